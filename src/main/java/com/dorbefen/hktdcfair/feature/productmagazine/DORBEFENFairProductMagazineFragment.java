/*
 * Builds the product magazine tab, which shows a featured gallery, a recommended grid, a
 * latest-issues grid and category buttons, and can pop up a banner ad. onCreate loads the book
 * issues from ContentStore into adapters before any view exists, and onViewCreated then binds
 * those adapters to the views and adds the category rows. A preference observer keeps the
 * recommended grid in step with the user's selections while the view exists; it is registered in
 * setViewContent and removed in onDestroyView. A banner ad is requested only when the last one was
 * shown at least four minutes ago, and showing one stores the new time. The scroll offset is saved
 * when the view is destroyed and restored after a delay on resume.
 */
package com.dorbefen.hktdcfair.feature.productmagazine;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.feature.home.DORBEFENFairBottomTabFragment;
import com.dorbefen.hktdcfair.feature.shared.webviewcontent.DORBEFENFairBannerAdsWebViewPageFragment;
import com.dorbefen.hktdcfair.model.adsbanner.DORBEFENAdsBannerData;
import com.dorbefen.hktdcfair.model.preference.DORBEFENFairPreferenceItem;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairHttpRequestHelper;
import com.dorbefen.hktdcfair.utils.network.callbacks.DORBEFENBannerAdsRequestCallBack;
import com.dorbefen.hktdcfair.utils.preference.DORBEFENFairUserPreferenceHelper;
import com.dorbefen.hktdcfair.utils.pushnotification.DORBEFENFairPushNotificationHelper;
import com.dorbefen.hktdcfair.view.gridviews.DORBEFENFairMagazineGridLayout;
import com.dorbefen.hktdcfair.view.viewslider.DORBEFENFairMagazineGalleryView;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.BookIssueData;
import com.lanritro.content.ContentStore;
import com.lanritro.content.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DORBEFENFairProductMagazineFragment extends DORBEFENFairBottomTabFragment implements DORBEFENFairPushNotificationHelper.BadgeStateListener{

    public static final String TAG = "DORBEFENFairProductMagazineFragment";
    /**
     * Used as both the section and the key of the session entry that holds the time the last
     * magazine banner ad was shown; bannerAdsExpired reads it and the banner callback writes it.
     */
    public static final String MAGAZINE_ADS_SESSION = "MAGAZINE_ADS_SESSION";

    private ScrollView mPageScrollView;
    private DORBEFENFairMagazineGalleryView mMagazineGallery;
    private DORBEFENFairMagazineGalleryView.GalleryAdapter mGalleryAdapter;

    private DORBEFENFairMagazineGridLayout.GridViewAdapter mRecommendListAdapter;
    private DORBEFENFairMagazineGridLayout.GridViewAdapter mLatestIssueListAdapter;

    private DORBEFENFairMagazineGridLayout.OnMoreButtonClickListener mMoreButtonClickListener;
    private DORBEFENFairMagazineGridLayout.OnGridItemClickListener mGridItemClickListener;
    private DORBEFENFairUserPreferenceHelper.PreferenceChangeObserver mPreferenceChangeObserver;

    private DORBEFENFairMagazineGridLayout mRecommendationIssuesGridLayout;
    private DORBEFENFairMagazineGridLayout mLatestIssuesGridLayout;

    private TextView               mCategoryTitleTextView;
    private LinearLayout          mCategoryLinearLayout;

    /**
     * -1 means nothing is saved yet. onDestroyView sets it, and onResume scrolls back only when
     * the value is above 0, so an offset of 0 also skips the restore.
     */
    private int savedScrollViewOffsetY = -1;
    private SparseArray<Parcelable> mPageViewStates;

    private DORBEFENBannerAdsRequestCallBack mRequestBannerAdsCallBack;
    /**
     * Found in bindLayoutWithToolBarActions and then shown or hidden through onBadgeFlagChange.
     */
    private View mMyAccountBadge;

    /**
     * These tags are set on the two grids and passed back through the more-button listener, so the
     * list fragment knows which list was asked for.
     */
    public static final String VIEW_TAG_RECOMMEND_FOR_YOU = "VIEW_TAG_RECOMMEND_FOR_YOU";
    public static final String VIEW_TAG_LATEST_ISSUES = "VIEW_TAG_LATEST_ISSUES";

    @Override
    protected String getDefaultFragmentTitle() {
        return getString(R.string.title_hktdcfair_productmagazine_fragment);
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_menu_and_account;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_product_magazine;
    }

    @Override
    protected void bindLayoutWithToolBarActions(View toolBarView){
        mMyAccountBadge = toolBarView.findViewById(R.id.hktdcfair_navbar_my_account_badge);
    }

    @Override
    public void onBadgeFlagChange(int flag) {
        // updateAccountBadgeState is inherited and toggles the account badge from the flag;
        // onResume also calls this with flag 1.
        updateAccountBadgeState(mMyAccountBadge, flag);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The key is the same string used for removal in onStop, so badge updates reach this
        // fragment only between onStart and onStop.
        DORBEFENFairPushNotificationHelper.getInstance().addBadgeListener("ProductMagazineFragment", this);
    }

    @Override
    public void onStop() {
        super.onStop();
        DORBEFENFairPushNotificationHelper.getInstance().removeBadgeListener("ProductMagazineFragment");
    }

    @Override
    public void addGAForMyAccountNavigate() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All list data is built here, before the view is created, because setViewContent binds
        // these adapters as soon as the views exist.
        List<Integer> itemIdList = ContentStore.getFeatureBookIssueIdList();
        List<BookIssueData> featuredBookIssues = ContentStore.getBookIssuesByItemIds(itemIdList);


        List<Integer> preferenceIdList = DORBEFENFairUserPreferenceHelper.getHelper(getContext()).getSelectedPreferenceIds();
        List<BookIssueData> preferenceBookIssues = ContentStore.getPreferenceBookIssues(preferenceIdList);

        // initial data

        mGalleryAdapter = new DORBEFENFairMagazineGalleryView.GalleryAdapter(getContext(), featuredBookIssues);
        mRecommendListAdapter = new DORBEFENFairMagazineGridLayout.GridViewAdapter(getContext(), preferenceBookIssues);

        // Up to 100 latest issues are fetched because recommended ones are removed below; if the
        // list holds fewer than five entries, only those present are checked.
        List<BookIssueData> latestMagazines = ContentStore.getTopLatestBookIssues(100);
        List<BookIssueData> filterIssueList;
        // Only the first five recommended issues take part in the filter. For example, 8
        // recommended issues give items 0 to 4, and 3 give all 3. The subList is a view backed by
        // preferenceBookIssues, not a copy.
        if(preferenceBookIssues.size() > 5){
            filterIssueList = preferenceBookIssues.subList(0,5);
        }else {
            filterIssueList = preferenceBookIssues;
        }
        // Drop recommended issues from the first five latest issues
        while(checkContainIssueFromIssueList1AndIssueList2(latestMagazines.subList(0,Math.min(5, latestMagazines.size())), filterIssueList)){
            for(BookIssueData preferenceBookIssue : filterIssueList){
                if(latestMagazines.subList(0,Math.min(5, latestMagazines.size())).contains(preferenceBookIssue)){
                    // remove(Object) drops the first element that equals the issue, using the same
                    // equals as contains.
                    latestMagazines.remove(preferenceBookIssue);
                }
            }
        }

        // The grid gets the filtered list, so the latest grid does not repeat recommendations near
        // its top.
        mLatestIssueListAdapter = new DORBEFENFairMagazineGridLayout.GridViewAdapter(getContext(), latestMagazines);

        mMoreButtonClickListener = new DORBEFENFairMagazineGridLayout.OnMoreButtonClickListener() {
            @Override
            public void onButtonClick(String viewTag) {
                // viewTag is one of the VIEW_TAG constants from the grid that was tapped.
                DORBEFENFairNavigationBaseFragment fragment = DORBEFENFairProductMagazineListFragment.newInstance(viewTag);
                pushToFragment(fragment);
            }
        };


        mGridItemClickListener = new DORBEFENFairMagazineGridLayout.OnGridItemClickListener() {
            @Override
            public void onItemClick(String viewTag, BookIssueData bookIssueData, int pos) {

                // Taps that carry no issue are ignored.
                if(bookIssueData != null){
                    DORBEFENFairNavigationBaseFragment fragment = DORBEFENFairProductMagazineLandingFragment.newInstance(bookIssueData);
                    pushToFragment(fragment);
                }
            }
        };


            // The observer is created once per fragment instance, but it is added and removed with
            // the view lifecycle, so callbacks only touch grids that exist.
            mPreferenceChangeObserver = new DORBEFENFairUserPreferenceHelper.PreferenceChangeObserver() {
                @Override
                public void onPreferenceChanged(List<DORBEFENFairPreferenceItem> selectedPreferences) {
                    updateRecommendationList(selectedPreferences);
                }
            };
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // findViews has to run first because setViewContent and initCategorySection dereference
        // the fields it sets.
        findViews(view);

        setViewContent();
        initCategorySection();
        // The callback is kept in a field and a network request is made only when bannerAdsExpired
        // allows one; otherwise no ad is shown on this visit.
        mRequestBannerAdsCallBack = getBannerAdsCallBack();
        if(bannerAdsExpired()) {
            requestForBannerAds(mRequestBannerAdsCallBack);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(savedScrollViewOffsetY > 0) {
            // The one-second delay gives the gallery and grids time to lay out first.
            // ScrollView.scrollTo is limited by the child's current height, so an earlier scroll
            // could stop short.
            mPageScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPageScrollView.scrollTo(0, savedScrollViewOffsetY);
                }
            }, 1000);
        }

        // A logged-in user with required account fields still incomplete gets the badge shown,
        // whatever the push helper last reported.
        if(DORBEFENFairUserAccountHelper.getInstance(getContext()).isLogin()){
            if(!DORBEFENFairUserAccountHelper.getInstance(getContext()).isCompleteRequiredFields()){
                onBadgeFlagChange(1);
            }
        }
    }

    private void findViews(View fragmentView){
        // Marks bottom tab "4" as the current tab.
        turnOnCurrentTab(fragmentView, "4");

        mPageScrollView = (ScrollView)fragmentView.findViewById(R.id.hktdcfair_productmagezine_scrollview);
        mMagazineGallery = (DORBEFENFairMagazineGalleryView) fragmentView.findViewById(R.id.hktdcfair_productmagezine_header_viewpager);
        mRecommendationIssuesGridLayout = (DORBEFENFairMagazineGridLayout)fragmentView.findViewById(R.id.hktdcfair_productmagezine_recommendation_gridlayout);
        mLatestIssuesGridLayout = (DORBEFENFairMagazineGridLayout)fragmentView.findViewById(R.id.hktdcfair_productmagezine_latest_issues_gridlayout);


        mCategoryTitleTextView = (TextView)fragmentView.findViewById(R.id.hktdcfair_magazine_category_gridview_title_textview);
        mCategoryLinearLayout = (LinearLayout)fragmentView.findViewById(R.id.hktdcfair_magazine_category_view);
        }

    private void setViewContent(){
        mMagazineGallery.setAdapter(mGalleryAdapter);
        // The gallery starts on index 2 only when it has at least three items, so the index is
        // always in range.
        if (mGalleryAdapter.getCount() > 2) {
            mMagazineGallery.setGalleryCurrentItem(2);
        }
        mMagazineGallery.setOnGalleryItemClickListener(new DORBEFENFairMagazineGalleryView.OnGalleryItemClickListener() {
            @Override
            public void onItemClick(int position, BookIssueData bookIssueData){
                DORBEFENFairNavigationBaseFragment fragment = DORBEFENFairProductMagazineLandingFragment.newInstance(bookIssueData);
                pushToFragment(fragment);
            }
        });

        // The tag is set before the listeners so that the callbacks report which grid was tapped.
        mRecommendationIssuesGridLayout.setLayoutTag(VIEW_TAG_RECOMMEND_FOR_YOU);
        mRecommendationIssuesGridLayout.setAdapter(mRecommendListAdapter);
        mRecommendationIssuesGridLayout.setOnGridItemClickListener(mGridItemClickListener);
        mRecommendationIssuesGridLayout.setOnMoreButtonClickListener(mMoreButtonClickListener);
        // The recommended grid is hidden when no issue matches the selected preferences.
        if (mRecommendListAdapter.getCount() == 0) {
            mRecommendationIssuesGridLayout.setVisibility(View.GONE);
        } else {
            mRecommendationIssuesGridLayout.setVisibility(View.VISIBLE);
        }

        mLatestIssuesGridLayout.setLayoutTag(VIEW_TAG_LATEST_ISSUES);
        mLatestIssuesGridLayout.setAdapter(mLatestIssueListAdapter);
        mLatestIssuesGridLayout.setOnGridItemClickListener(mGridItemClickListener);
        mLatestIssuesGridLayout.setOnMoreButtonClickListener(mMoreButtonClickListener);



       mCategoryTitleTextView.setText(getString(R.string.magazine_category_title));

        // Registration here is paired with removal in onDestroyView, and notifyObserver is called
        // straight after for this same observer instance.
        DORBEFENFairUserPreferenceHelper.getHelper(getContext()).addPreferenceListObserver(mPreferenceChangeObserver);
        DORBEFENFairUserPreferenceHelper.getHelper(getContext()).notifyObserver(mPreferenceChangeObserver);
    }




    /**
     * Turns the selected preference items into ids, gets the matching issues from ContentStore,
     * and then replaces the adapter contents. The replacement is posted to the grid view so that
     * clear, addAll and the visibility change run on the UI thread. An empty selection gives an
     * empty id list, and if ContentStore returns no issues the grid is hidden.
     */
    private void updateRecommendationList(List<DORBEFENFairPreferenceItem> selectedPreferences){

        List<Integer> preferenceIdList = new ArrayList<>();
        for(DORBEFENFairPreferenceItem item : selectedPreferences){
            preferenceIdList.add(item.getId());
        }

        final List<BookIssueData> bookIssues = ContentStore.getPreferenceBookIssues(preferenceIdList);

        mRecommendationIssuesGridLayout.post(new Runnable() {
            @Override
            public void run() {
                mRecommendListAdapter.clear();
                mRecommendListAdapter.addAll(bookIssues);
                if (mRecommendListAdapter.getCount() == 0) {
                    mRecommendationIssuesGridLayout.setVisibility(View.GONE);
                } else {
                    mRecommendationIssuesGridLayout.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The same observer instance must be passed to remove the one added in setViewContent. The
        // scroll position is read here, while the view is still available, and onResume uses it
        // after the view is recreated.
        DORBEFENFairUserPreferenceHelper.getHelper(getContext()).removePreferenceListObserver(mPreferenceChangeObserver);
        savedScrollViewOffsetY = mPageScrollView.getScrollY();
    }

    /**
     * Returns true as soon as any element of list2 equals an element of list1, and false when
     * list2 is empty or nothing matches. The boxed result is unboxed in the while condition in
     * onCreate.
     */
    private Boolean checkContainIssueFromIssueList1AndIssueList2(List<BookIssueData> list1, List<BookIssueData> list2){
        for(BookIssueData bookIssueData : list2){
            if(list1.contains(bookIssueData)){
                return true;
            }
        }
        return false;
    }


    /**
     * Adds one row per two preferences. For example, 5 preferences give i = 0, 2 and 4, which
     * makes three rows; the last row fills only its left button, and its right half keeps the
     * inflated layout's default state. Rows are added to the current view's container each time
     * the view is created.
     */
    private void initCategorySection() {

        List<DORBEFENFairPreferenceItem> preferenceList = DORBEFENFairUserPreferenceHelper.getHelper(getContext()).getAllPreferenceList();

        for (int i = 0; i < preferenceList.size(); i += 2) {


            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View twoColView = inflater.inflate(R.layout.listcell_hktdcfair_magazine_category_button_2, null);

            categoryButtonSetup(twoColView, R.id.hktdcfair_button_magazine_category_button_image_left, R.id.hktdcfair_button_magazine_category_button_textview_left, preferenceList.get(i));
            // Guards the right-hand cell for an odd count, so get(i + 1) never goes past the end
            // of the list.
            if (i + 1 < preferenceList.size()) {
                categoryButtonSetup(twoColView, R.id.hktdcfair_button_magazine_category_button_image_right, R.id.hktdcfair_button_magazine_category_button_textview_right, preferenceList.get(i + 1));
            }

            mCategoryLinearLayout.addView(twoColView);
            }

        }

    /**
     * Fills one half of a category row. The image and text are made visible, the name is taken in
     * the current language, and the image is loaded through Picasso. The first Picasso call only
     * fetches the URL into its cache, and the second loads it into the ImageView.
     */
    private void categoryButtonSetup(View parentView, int imageRes, int textRes, DORBEFENFairPreferenceItem preferenceItem) {
        ImageView categoryImageView = (ImageView) parentView.findViewById(imageRes);
        TextView categoryTextView = (TextView) parentView.findViewById(textRes);
        categoryImageView.setVisibility(View.VISIBLE);
        categoryTextView.setVisibility(View.VISIBLE);

        String preferenceName = preferenceItem.getName(DORBEFENFairLanguageSettingHelper.getCurrentLanguageCode());
        categoryTextView.setText(preferenceName);

        Picasso.with(getContext()).load(preferenceItem.getMagazineImageUrl()).fetch();
        Picasso.with(getContext()).load(preferenceItem.getMagazineImageUrl()).into(categoryImageView);

        categoryImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Query preference by preferenceItemId
                List<Integer> preferenceIdList = new ArrayList<>();
                preferenceIdList.add(preferenceItem.getId());
                List<BookIssueData> bookIssues = ContentStore.getPreferenceBookIssues(preferenceIdList);
                if(bookIssues.size() > 0) {
                    // Have book issue(s): open landing page with the first item
                    DORBEFENFairNavigationBaseFragment fragment = DORBEFENFairProductMagazineLandingFragment.newInstance(Integer.parseInt(bookIssues.get(0).getItemId()), preferenceIdList);
                    pushToFragment(fragment);
                } else {
                    // No book issue: show message dialog.
                    DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(), getString(R.string.coming_soon), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }


    /**
     * Shows the banner as a dialog with no title and a transparent background. The dialog can't be
     * cancelled, so it closes only through the close button or a tap on the banner. Tapping the
     * banner logs the screen, opens the link page as a pop-over, reports the click to the CMS and
     * analytics, and then dismisses the dialog.
     */
    public void showMagazineBannerAdsDialog(final DORBEFENAdsBannerData bannerData){

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
        // With setCancelable(false), the back key and outside touches do not close the dialog.
        dialog.setCancelable(false);

        // Set the layout
        dialog.setContentView(R.layout.alertdialog_hktdcfair_magazine_ads);

        ImageView bannerImg = (ImageView)dialog.findViewById(R.id.ads_banner_image);
        String imageUrl = bannerData.getBannerImgUrl();

        // The check ignores case, so ".GIF" also goes through Glide as an animated GIF with the
        // news placeholder. Any other URL is shown through Universal Image Loader's shared
        // instance. The banner callback has already checked that the URL is not null.
        if(imageUrl.toLowerCase().endsWith(".gif")){
            Glide.with(getContext())
                    .asGif()
                    .load(imageUrl)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.hktdcfair_news_placeholder)
                            .error(R.drawable.hktdcfair_news_placeholder)
                    ).into(bannerImg);
        }else{
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(imageUrl, bannerImg);
        }

        bannerImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticLogger.gaOpenScreenWithScreenName("ProductMagazines_Advertisement");
                DORBEFENFairBannerAdsWebViewPageFragment bannerAdsFragment = DORBEFENFairBannerAdsWebViewPageFragment.newInstance(bannerData.getBannerLinkTo());
                showPopOverFragment(bannerAdsFragment);
                // The banner id is sent as text to the CMS, and the response goes to a simple
                // callback that does nothing with the result.
                DORBEFENFairAnalyticsUtils.sendClickBannerAdsRateToCMS(String.valueOf(bannerData.getId()), new DORBEFENFairHttpRequestHelper.HttpRequestSimpleCallBack());
                DORBEFENFairAnalyticsUtils.sendClickEventOnAdvertisement("ProductMagazines", bannerData.getId());
                dialog.dismiss();
            }
        });

        ImageView closeBtn = (ImageView)dialog.findViewById(R.id.ads_close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    protected void requestForBannerAds(DORBEFENFairHttpRequestHelper.HttpRequestCallBack callBack){
        // The request sends an empty parameter map to the magazine banner ad URL.
        HashMap<String, String> params = new HashMap<>();
        DORBEFENFairHttpRequestHelper.requestForBannerAds(getContext(), ContentStore.URL_MAGAZINE_BANNER_ADS, params, callBack);
    }

    /**
     * Returns false only when a stored time parses and is less than 240000 ms (4 minutes) old. For
     * example, a time stored at 10:00:00 is still valid at 10:03:30 (210000 ms), so no request is
     * made, but at 10:05:00 (300000 ms) it has expired. A missing entry or text that doesn't match
     * yyyyMMddHHmmss counts as expired. A stored time later than now gives a negative difference,
     * which also counts as not expired.
     */
    private boolean bannerAdsExpired() {
        String timeString = ContentStore.getSessionInfoString(MAGAZINE_ADS_SESSION, MAGAZINE_ADS_SESSION);
        if(timeString != null) {
            SimpleDateFormat curFormater = new SimpleDateFormat("yyyyMMddHHmmss");
            long expireLimit = 4 * 60000;     // 4min
            try {
                Date expiredDate = curFormater.parse(timeString);
                Date now = new Date();
                long timeDiff = now.getTime() - expiredDate.getTime();
                if(timeDiff < expireLimit){
                    return false;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * On success with a non-null image URL, the dialog is shown on the UI thread and the current
     * time is then saved under MAGAZINE_ADS_SESSION, so the four-minute window starts when an ad
     * is actually shown. Failures are ignored, and no time is saved, so the next view creation
     * requests again.
     */
    protected DORBEFENBannerAdsRequestCallBack getBannerAdsCallBack(){
        return new DORBEFENBannerAdsRequestCallBack() {
            @Override
            public void onBannerAdsRequestSuccess(final DORBEFENAdsBannerData bannerData) {
                if(DORBEFENFairProductMagazineFragment.this != null && bannerData.getBannerImgUrl() != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showMagazineBannerAdsDialog(bannerData);
                            ContentStore.saveSessionInfo(MAGAZINE_ADS_SESSION, MAGAZINE_ADS_SESSION, Utils.getStandardCurrentTimeString());
                        }
                    });
                }
            }

            @Override
            public void onFailure(String responseCode) {

            }
        };
    }
}
