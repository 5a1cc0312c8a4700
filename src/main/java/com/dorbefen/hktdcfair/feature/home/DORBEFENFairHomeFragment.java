/*
 * Runs the home tab: it shows a header banner, a recommended trade fairs grid, an online
 * marketplace banner and a what's new grid, and orders these sections by a list the server sends,
 * which is also cached in SharedPreferences. onCreate calls setContent to build the adapters,
 * listeners and banner callback. findViews later binds them to the views, and refreshData runs 500
 * ms after the view is created to fetch banners, news, the fair list and the section order. Each
 * network callback refills its adapter or re-chains the section containers on the UI thread.
 * onResume also handles a deep link on the launch intent, updates the account and notification
 * badges, shows or hides the eBadge float button, and redeems eBadges for logged-in users.
 * Observers are registered in onViewCreated and removed in onDestroyView; the badge listener is
 * added in onStart and removed in onStop.
 */
package com.dorbefen.hktdcfair.feature.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.percent.PercentFrameLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorbefen.fairutils.DORBEFENFairNotificationAccessHelper;
import com.dorbefen.fairutils.DORBEFENNotificaionCenterResultReceiver;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.account.DORBEFENFairLoginPopUpActivity;
import com.dorbefen.hktdcfair.feature.account.DORBEFENFairResetPasswordPopUpActivity;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;
import com.dorbefen.hktdcfair.feature.mypreference.DORBEFENFairMyPreferenceRepository;
import com.dorbefen.hktdcfair.feature.mypreference.model.MyPreferenceFirstLevelItem;
import com.dorbefen.hktdcfair.feature.search.DORBEFENFairUserSearchFragment;
import com.dorbefen.hktdcfair.feature.tradefairs.DORBEFENFairTradeFairsActivity;
import com.dorbefen.hktdcfair.feature.tradefairs.fairlist.DORBEFENFairTradeFairsListViewAdapter;
import com.dorbefen.hktdcfair.feature.whatsnews.DORBEFENFairNewsListFragment;
import com.dorbefen.hktdcfair.feature.whatsnews.WhatsNewListHelper;
import com.dorbefen.hktdcfair.model.DatabaseCreator;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.hktdcfair.model.news.DORBEFENFairNewsData;
import com.dorbefen.hktdcfair.model.promotionbanner.DORBEFENFairPromotionBannerInfo;
import com.dorbefen.hktdcfair.service.DORBEFENMyCouponDownloadResultReceiver;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairDeepLinkUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUrlSchemeUtils;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.coupon.DORBEFENCouponHelper;
import com.dorbefen.hktdcfair.utils.ebadge.DORBEFENEbadgeHelper;
import com.dorbefen.hktdcfair.utils.fair.DORBEFENFairFairListDataStorageHelper;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairHttpRequestHelper;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairNetworkUtils;
import com.dorbefen.hktdcfair.utils.network.callbacks.retrofit.DORBEFENRetrofitCallback;
import com.dorbefen.hktdcfair.utils.promotionbanner.DORBEFENFairPromotionBannerHelper;
import com.dorbefen.hktdcfair.utils.pushnotification.DORBEFENFairPushNotificationHelper;
import com.dorbefen.hktdcfair.view.gridviews.DORBEFENFairTradeFairsGridLayout;
import com.dorbefen.hktdcfair.view.gridviews.DORBEFENFairWhatsnewsGridLayout;
import com.dorbefen.hktdcfair.view.scrollview.DORBEFENFairObservableScrollView;
import com.lanritro.activity.CustomDialog;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.ContentStore;
import com.lanritro.helper.TealiumEventSender;
import com.lanritro.helper.TealiumScreenSender;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Besides being a bottom tab, it receives push badge changes, coupon download results,
 * notification centre results and scroll events from the home scroll view, which drive the eBadge
 * float button.
 */
public class DORBEFENFairHomeFragment extends DORBEFENFairBottomTabFragment
        implements DORBEFENFairPushNotificationHelper.BadgeStateListener,
        DORBEFENMyCouponDownloadResultReceiver.OnReceiveDownloadResultListener,
        DORBEFENNotificaionCenterResultReceiver.OnReceiveNotificationResultListener, DORBEFENFairObservableScrollView.ScrollViewListener {

    /**
     * Used as the screen-tracking name, the Tealium screen name and a log tag.
     */
    public static final String FRAGMENT_TAG = "Home";
    /**
     * Set as the layout tag on the recommended fairs grid, so grid callbacks can tell which grid
     * they came from.
     */
    public static final String VIEW_TAG_RECOMMEND_FOR_YOU = "VIEW_TAG_RECOMMEND_FOR_YOU"; // 我们推荐展会

    /**
     * Shared singleton; setContent gives it the banner update callback, and onDestroy clears that
     * callback again.
     */
    private DORBEFENFairPromotionBannerHelper mPromotionBannerHelper;

    // Observers
    private DORBEFENFairFairListDataStorageHelper.FairListObserver mFairListObserver;
    private DORBEFENFairMyPreferenceRepository.PreferenceChangeObserver mPreferenceChangeObserver;

    // UI components
    private TextView searchBarAlertTextView;
    /**
     * Both badge views come from the toolbar through bindLayoutWithToolBarActions, not from
     * findViews.
     */
    private View mMyAccountBadge;
    private View mMyNotificationCenterBadge;
    /**
     * Shown only while showBadgeFloatButton is true; onScrollChanged animates it in and out.
     */
    private ImageView eBadgeFloatButton;

    /**
     * Its spinner is turned on by pull-to-refresh and turned off by stopIndicators when the
     * section order request finishes.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private DORBEFENFairObservableScrollView mScrollView;

    /**
     * These four containers are the sections that refreshHomeOrder stacks one below another,
     * through containerLayoutList.
     */
    private LinearLayout headerbannerContainer;
    private LinearLayout tradefairsContainer;
    private LinearLayout onlineMarketplaceBannerContainer;
    private LinearLayout whatsnewsContainer;

    /**
     * Each banner view carries two tags: its banner type string, set in findViews, and its banner
     * info, set in updatePromotionBanner; mBannerClickListener reads both.
     */
    private ImageView mHeaderBannerImageView;
    private ImageView mOnlineMarketplaceBannerImageView;

    private ImageButton mMyAccountButton;
    private ImageButton mNotificationCenterButton;

    private LinearLayout searchBarLineraLayout;
    // My preference recommend for you
    private DORBEFENFairTradeFairsGridLayout mTradeFairsGridLayout;
    /**
     * Built in setContent over the local fair list before any view exists; the fair list observer
     * clears and refills it.
     */
    private DORBEFENFairTradeFairsListViewAdapter mRecommendFairsListViewAdapter;
    private DORBEFENFairTradeFairsGridLayout.OnGridItemClickListener mTradeFairsGridItemClickListener;
    private DORBEFENFairTradeFairsGridLayout.OnMoreButtonClickListener mTradeFairsMoreButtonClickListener;

    // Fairs data
    private List<DORBEFENFairFairData> mDorbefenFairFairDataArrayList;

    // News list
    private List<DORBEFENFairNewsData> mDorbefenFairNewsDataArrayList;
    private DORBEFENFairWhatsnewsGridLayout mWhatsnewsGridLayout;
    /**
     * Starts out empty and is filled only by the news callback, up to 8 items.
     */
    private DORBEFENFairWhatsnewsGridLayout.GridViewAdapter mWhatsnewsGridViewAdapter;
    private DORBEFENFairWhatsnewsGridLayout.OnGridItemClickListener mWhatsnewsGridItemClickListener;
    private DORBEFENFairWhatsnewsGridLayout.OnMoreButtonClickListener mWhatsnewsMoreButtonClickListener;

    /**
     * Built in onCreate and passed to WhatsNewListHelper on each refresh.
     */
    private WhatsNewListHelper.WhatsNewListener mNewsDataRequestCallBack;

    /**
     * Kept so that a second network-unavailable dialog is not stacked on one that is already
     * showing.
     */
    private CustomDialog checkNetworkDialog;

    /**
     * Stored as the banner type tag and compared in the click listener to choose the tracking
     * labels.
     */
    private static final String HEAD_BANNER_STRING = "HeadBanner";
    private static final String ONLINE_MARKETPLACE_STRING = "OnlineMarketplace";

    private View.OnClickListener mBannerClickListener;
    private View.OnClickListener searchBarOnClicklistener;
    private DORBEFENMyCouponDownloadResultReceiver mCouponDownloadResultReceiver;
    private DORBEFENNotificaionCenterResultReceiver mNotificationCenterResultReceiver;

    /**
     * All three flags are recomputed in updateEBadgeFairButtonStatus on each resume.
     */
    private Boolean existAvailableEbadgeFair = false;
    private Boolean existOfflineBadge = false;
    private Boolean showBadgeFloatButton = false;

    /**
     * The list index is the section slot: 0 header banner, 1 trade fairs, 2 online marketplace, 3
     * what's new; refreshHomeOrder relies on this order.
     */
    private ArrayList<LinearLayout> containerLayoutList = new ArrayList<LinearLayout>();

    private Boolean isFirstCreateView = true;

    /**
     * Layout inflated by the base tab fragment as the page content.
     */
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_home;
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_home;
    }

    @Override
    protected String getDefaultFragmentTitle() {
        return "DORBEFEN";
    }

    @Override
    protected void bindLayoutWithToolBarActions(View parentView) {
        mMyAccountBadge = parentView.findViewById(R.id.hktdcfair_navbar_my_account_badge);
        mMyNotificationCenterBadge = parentView.findViewById(R.id.hktdcfair_navbar_notification_center_badge);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableScreenTracking(FRAGMENT_TAG);

        // Callbacks and listeners are created before any view exists, so findViews can attach them
        // as soon as the view is made.
        mNewsDataRequestCallBack = getNewsDataListCallBack();
        mHomeSessionOrderRequestCallBack = getHomeSessionOrderCallBack();
        mPromotionBannerHelper = DORBEFENFairPromotionBannerHelper.getInstance(getContext());
        mBannerClickListener = getBannerClickListener();
        // setContent must run here, before onViewCreated: findViews reads
        // mDorbefenFairFairDataArrayList and attaches the adapters and listeners that setContent
        // creates.
        setContent();

        // Both receivers are given a Handler on the thread running onCreate; onResume installs
        // them into the coupon and notification helpers each time.
        mCouponDownloadResultReceiver = new DORBEFENMyCouponDownloadResultReceiver(new Handler(), this);
        mNotificationCenterResultReceiver = new DORBEFENNotificaionCenterResultReceiver(new Handler(), this);
        // The runnable is posted with a delay in onViewCreated, so the first network refresh
        // starts after the view is set up.
        mLoadHandler = new Handler();
        mLoadRunnable = new Runnable() {
            @Override
            public void run() {
                refreshData();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = super.onCreateView(inflater, container, savedInstanceState);
        // Keeps the toolbar parent view in a field the base class declares.
        toolBarContainer = ((PercentFrameLayout) parentView.findViewById(R.id.hktdcfair_navbar_my_message_parent));
        return parentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before observers are notified: onUpdate touches the fairs adapter
        // and tradefairsContainer.
        findViews(view);
        DORBEFENFairFairListDataStorageHelper.getHelper(getContext()).addObserver(mFairListObserver);
        // Pushes the current stored state to this one observer at once, so the grid fills from
        // local data before any request returns.
        DORBEFENFairFairListDataStorageHelper.getHelper(getContext()).notifyObserver(mFairListObserver);

        DORBEFENFairMyPreferenceRepository.getRepository(getContext()).addPreferenceListObserver(mPreferenceChangeObserver);
        DORBEFENFairMyPreferenceRepository.getRepository(getContext()).notifyObserver(mPreferenceChangeObserver);
        // Schedules refreshData 500 ms later on the main looper.
        mLoadHandler.postDelayed(mLoadRunnable, 500);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Refreshes the side menu items and its login state each time the tab becomes visible.
        mNavigationListener.updateMenuItemListAdapter();
        mNavigationListener.updateMenuLoginStatus(
                DORBEFENFairUserAccountHelper.getInstance(getContext()).isLogin(),
                DORBEFENFairUserAccountHelper.getInstance(getContext()).getAccountInfo());

        // findViews runs again here after onViewCreated, rebinding listeners and rebuilding
        // containerLayoutList against the current view.
        findViews(getView());
        // Registered under the key "HomeFragment"; onStop removes it with the same key.
        DORBEFENFairPushNotificationHelper.getInstance().addBadgeListener("HomeFragment", this);
    }

    /**
     * The button shows when the helper reports an available eBadge fair or when the offline badge
     * table has at least one row, and is GONE otherwise.
     */
    private void updateEBadgeFairButtonStatus(){
        this.existAvailableEbadgeFair = DORBEFENEbadgeHelper.getInstance(getContext()).existAvailableEbadgeFair();
        this.existOfflineBadge = DatabaseCreator.getAppDatabase(getContext()).offlineBadgeDao().getCount() > 0;
        this.showBadgeFloatButton = (existAvailableEbadgeFair || existOfflineBadge);
        if (this.showBadgeFloatButton){
            this.eBadgeFloatButton.setVisibility(View.VISIBLE);
        }
        else {
            this.eBadgeFloatButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A Tealium screen view is sent on every resume, not only on the first one.
        TealiumScreenSender screenSender = new TealiumScreenSender(getContext());
        screenSender.setTypeHome();
        screenSender.sendTrackDataWithScreenName(FRAGMENT_TAG);

        updateEBadgeFairButtonStatus();

        searchBarAlertTextView.setHint(R.string.main_search_bar_hint_text);



        // getActivity can be null while detached, so the intent and its data are read defensively.
        Intent launchIntent = null;
        if (getActivity() != null) {
            launchIntent = getActivity().getIntent();
        }

        Uri data = launchIntent != null ? launchIntent.getData() : null;
        if (data != null) {
            // Three branches: links the deep-link utility can open natively, email verification
            // links, and any other URL, which is treated as a password reset link.
            if (DORBEFENFairDeepLinkUtils.getInstance(getContext()).shouldOpenNativeAccordingLink(data.toString())) {
                DORBEFENFairDeepLinkUtils.getInstance(getContext()).openNativeFromDeepLink(getNavigationListener(), data.toString(), (isErrorHappened, errorCode) -> {
                    if (isErrorHappened) {
                        DORBEFENFairDeepLinkUtils.getInstance(getContext()).showFailedDialog(getActivity(), errorCode);
                    }
                });
            } else if (data.toString().contains("/verify-email.html")) {
                tealiumDeepLinkTrackEvent("Login_EmailVerification");
                // The token comes from the verifyToken query parameter and is passed to the login
                // pop-up.
                String verifyToken = data.getQueryParameter("verifyToken");
                DORBEFENFairLoginPopUpActivity.popUpLoginDialog(getActivity(), verifyToken);
            } else {
                tealiumDeepLinkTrackEvent("Login_ResetPassword");
                String resetPasswordToken = data.getQueryParameter("resetPasswordToken");
                DORBEFENFairResetPasswordPopUpActivity.popUpResetPasswordDialog(getActivity(), resetPasswordToken);
            }
            // Clearing the data stops the same link from being handled again on the next resume.
            launchIntent.setData(null);
        }

        // The receivers are installed on every resume so that coupon and notification centre
        // results reach this fragment.
        DORBEFENCouponHelper.getInstance(getContext()).setsReceiver(mCouponDownloadResultReceiver);
        DORBEFENFairNotificationAccessHelper.getHelper(getContext()).setNCReceiver(mNotificationCenterResultReceiver);
        // A logged-in user with required profile fields still missing gets the account badge.
        if (DORBEFENFairUserAccountHelper.getInstance(getContext()).isLogin()
                && !DORBEFENFairUserAccountHelper.getInstance(getContext()).isCompleteRequiredFields()) {
            onBadgeFlagChange(1);
        }

        // The notification centre badge follows the helper's stored flag: true shows it, false
        // hides it.
        if (DORBEFENFairNotificationAccessHelper.getHelper(getContext()).getNotificationCenterBadge()) {
            onNCBadgeFlagChange(1);
        } else {
            onNCBadgeFlagChange(0);
        }

        // The cached order is applied at once; the network callback replaces it only when the
        // server sends a different array.
        mHomeSessionOrder = getHomeSessionOrderFromSharePreferences();
        refreshHomeOrder();

        // Users who are not logged in stop here, so eBadge redemption runs only for logged-in
        // users.
        if (!DORBEFENFairUserAccountHelper.getInstance(getContext()).isLogin()){
            return;
        }

        DORBEFENEbadgeHelper helper = DORBEFENEbadgeHelper.getInstance(getContext());
        // Runs only when at least one badge config is known. It redeems all enabled configs with
        // the account info and hands a success response to downloadBadgeCreateOrUpdate; failures
        // are ignored.
        if  (helper.getAllBadgeConfigMap().size() > 0){
            DORBEFENFairAccountInfo info = DORBEFENFairUserAccountHelper.getInstance(getContext()).getAccountInfo();
            helper.redeemEbadgeWithEmail(helper.getAllEnableBadgeConfigList(), info, new DORBEFENRetrofitCallback() {
                @Override
                public void onSuccess(String responseString, String urlString) throws IOException, XmlPullParserException, JSONException {
                    helper.downloadBadgeCreateOrUpdate(responseString);
                }

                @Override
                public void onFailure(String errorMessage) {

                }
            });
        }

    }


    /**
     * Sends an "mpapp_launch" event tagged with the deep-link type and the given event name.
     */
    private void tealiumDeepLinkTrackEvent(String trackEventName){
        TealiumEventSender sender = new TealiumEventSender(getContext());
        sender.addExtraData(TealiumEventSender.getDeepLinkTypeMap());
        sender.addExtraData(TealiumEventSender.getDeepLinkTrackEventName(trackEventName));
        sender.sendTrackData("mpapp_launch");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Uses the same key as addBadgeListener in onStart, so the listener lives only between
        // onStart and onStop.
        DORBEFENFairPushNotificationHelper.getInstance().removeBadgeListener("HomeFragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors the registration in onViewCreated, so the observers never outlive the view they
        // update.
        DORBEFENFairFairListDataStorageHelper.getHelper(getContext()).removeObserver(mFairListObserver);
        DORBEFENFairMyPreferenceRepository.getRepository(getContext()).removePreferenceListObserver(mPreferenceChangeObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The banner helper is a singleton, so its callback is cleared with this fragment.
        mPromotionBannerHelper.setUpdataPromotionBanner(null);
    }


    /**
     * Acts only while the float button is allowed to show.
     */
    @Override
    public void onScrollChanged(DORBEFENFairObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
        if (this.showBadgeFloatButton) {
            // moveDistance is negative when y grows, that is, when the content scrolls up.
            // Example: oldY 100, y 140 gives -40, so the button hides; at y 0 it always shows.
            int moveDistance = oldY - y;

            // move up
            if (moveDistance < 0 && y > 0) {
                hideFloatButtonWithAnimation(eBadgeFloatButton);
            } else {
                showFloatButtonWithAnimation(eBadgeFloatButton);
            }
        }
    }


    /**
     * The animation starts only if the button is not already GONE, so repeated scroll events do
     * not restart it; the visibility is set either way.
     */
    private void hideFloatButtonWithAnimation(ImageView floatButton) {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.hktdcfair_home_floatbutton_hide);
        if (floatButton.getVisibility() != View.GONE) {
            floatButton.startAnimation(animation);
        }
        floatButton.setVisibility(View.GONE);
    }

    /**
     * Same guard as hideFloatButtonWithAnimation, so the show animation plays once per transition
     * to VISIBLE.
     */
    private void showFloatButtonWithAnimation(ImageView floatButton) {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.hktdcfair_home_floatbutton_show);
        if (floatButton.getVisibility() != View.VISIBLE) {
            floatButton.startAnimation(animation);
        }
        floatButton.setVisibility(View.VISIBLE);
    }




    @Override
    public void addGAForMyAccountNavigate() {
        DORBEFENFairAnalyticsUtils.sendClickEventOnHomePage("MyAccount");
        TealiumEventSender sender = new TealiumEventSender(getContext());
        sender.addExtraData(TealiumEventSender.getHomeClickTypeMap());
        sender.addExtraData(TealiumEventSender.getTrackDataWithEventNames("MyAccount", "MyAccount", "MyAccount", "MyAccount"));
        sender.sendTrackData("mpapp_click");

    }

    /**
     * Binds all views, attaches the listeners and adapters created in setContent, rebuilds
     * containerLayoutList and sizes the banners. It runs from both onViewCreated and onStart, so
     * every step here must be safe to repeat.
     */
    private void findViews(final View parent) {
        turnOnCurrentTab(parent, HomeTag);
        mSwipeRefreshLayout = (SwipeRefreshLayout) parent.findViewById(R.id.hktdcfair_tradefairs_fairlist_swipe_refresh_layout);
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i("HomeLog", "pull to refresh");
                // The spinner stays on until stopIndicators turns it off from the session order
                // callback.
                mSwipeRefreshLayout.setRefreshing(true);
                pullToRefreshData();
            }
        });
        mScrollView = (DORBEFENFairObservableScrollView) parent.findViewById(R.id.hktdcfair_home_scrollview);
        mScrollView.setScrollViewListener(this);

        eBadgeFloatButton = (ImageView) parent.findViewById(R.id.avaliable_ebadgefair_float_button);
        eBadgeFloatButton.setOnClickListener(view -> {
            // An offline badge takes priority over an available eBadge fair. The eBadge path needs
            // a login: a logged-out user gets the login pop-up and the badge screen type.
            if (existOfflineBadge) {
                pushToActivity(DORBEFENFairBaseActivity.TYPE_OFFLINE_BADGE);
            } else if (existAvailableEbadgeFair) {
                AnalyticLogger.gaHomeTrackEvent("FloatingButton", "eBadge");
                this.setTealiumHomeClickBasicEventTrack("FloatingButton", "eBadge", "eBadge", "eBadge");
                if (!DORBEFENFairUserAccountHelper.getInstance(getContext()).isLogin()) {
                    DORBEFENFairLoginPopUpActivity.popUpLoginDialog(getActivity(), DORBEFENFairBaseActivity.TYPE_MY_BADGE);
                    return;
                }
                pushToActivity(DORBEFENFairBaseActivity.TYPE_MY_BADGE);
            }
            else {
                // Reached only if the button stays visible while both flags are false.
                Log.e(FRAGMENT_TAG, "when existOfflineBadge==false & existAvailableEbadgeFair==false, should hide eBadgeFloatButton");
            }
        });


        // 我们推荐展会
        mTradeFairsGridLayout = parent.findViewById(R.id.hktdcfair_tradefairs_recommendation_gridlayout);
        // This tag comes back as layoutTag in the grid's item click callback.
        mTradeFairsGridLayout.setLayoutTag(VIEW_TAG_RECOMMEND_FOR_YOU);
        mTradeFairsGridLayout.setAdapter(mRecommendFairsListViewAdapter);
        mTradeFairsGridLayout.setOnGridItemClickListener(mTradeFairsGridItemClickListener);
        mTradeFairsGridLayout.setOnMoreButtonClickListener(mTradeFairsMoreButtonClickListener);

        // Search bar
        searchBarLineraLayout = (LinearLayout) parent.findViewById(R.id.hktdcfair_main_search_bar_click_field);
        searchBarAlertTextView = (TextView) parent.findViewById(R.id.hktdcfair_navbar_search_default_message);
        searchBarLineraLayout.setOnClickListener(searchBarOnClicklistener);

        mWhatsnewsGridLayout = parent.findViewById(R.id.hktdcfair_whatsnews_gridlayout);
        mWhatsnewsGridLayout.setAdapter(mWhatsnewsGridViewAdapter);
        mWhatsnewsGridLayout.setOnMoreButtonClickListener(mWhatsnewsMoreButtonClickListener);
        mWhatsnewsGridLayout.setOnGridItemClickListener(mWhatsnewsGridItemClickListener);


        mNotificationCenterButton = (ImageButton) parent.findViewById(R.id.hktdcfair_navbar_notification_center);
        mNotificationCenterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DORBEFENFairAnalyticsUtils.sendClickEventOnHomePage("NotificationCentre");
                setTealiumHomeClickBasicEventTrack("NotificationCentre", "NotificationCentre", "Notification", "NotificationCentre");

                if (!DORBEFENFairUserAccountHelper.getInstance(getContext()).isLogin()) {
                    // A logged-out user gets the login pop-up instead of the notification centre.
                    DORBEFENFairLoginPopUpActivity.popUpLoginDialog(getActivity(), false, true);
                } else {
                    pushToActivity(DORBEFENFairBaseActivity.TYPE_NOTIFICATION_CENTER);
                }
            }
        });

        headerbannerContainer = parent.findViewById(R.id.hktdcfair_home_header_banner_container);
        tradefairsContainer = parent.findViewById(R.id.hktdcfair_home_tradefairs_recommendation_container);
        onlineMarketplaceBannerContainer = parent.findViewById(R.id.hktdcfair_home_online_marketplace_container);
        whatsnewsContainer = parent.findViewById(R.id.hktdcfair_home_whatsnews_container);

        // Cleared first because findViews runs more than once; without the clear, indexes 0 to 3
        // would still point at the views from the first call.
        containerLayoutList.clear();
        containerLayoutList.add(headerbannerContainer);
        containerLayoutList.add(tradefairsContainer);
        containerLayoutList.add(onlineMarketplaceBannerContainer);
        containerLayoutList.add(whatsnewsContainer);

        // The initial visibility comes from the local fair list loaded in setContent; the observer
        // updates it later.
        if (mDorbefenFairFairDataArrayList.size() > 0) {
            tradefairsContainer.setVisibility(View.VISIBLE);
        } else {
            tradefairsContainer.setVisibility(View.GONE);
        }

        mHeaderBannerImageView = (ImageView) parent.findViewById(R.id.header_banner);
        mOnlineMarketplaceBannerImageView = (ImageView) parent.findViewById(R.id.online_marketplace_banner);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Banner height: screen width minus 32dp margin, at a 1146:699 aspect ratio
        double height = (dm.widthPixels / dm.density - 32) * dm.density * 699.0 / 1146.0;

        mHeaderBannerImageView.getLayoutParams().height = (int) height;
        mHeaderBannerImageView.requestLayout();

        mOnlineMarketplaceBannerImageView.getLayoutParams().height = (int) height;
        mOnlineMarketplaceBannerImageView.requestLayout();

        // The type tag lets the shared click listener pick the tracking labels for each banner.
        mHeaderBannerImageView.setTag(R.id.TAG_BANNER_TYPE_ID, HEAD_BANNER_STRING);
        mOnlineMarketplaceBannerImageView.setTag(R.id.TAG_BANNER_TYPE_ID, ONLINE_MARKETPLACE_STRING);

        mHeaderBannerImageView.setOnClickListener(mBannerClickListener);
        mOnlineMarketplaceBannerImageView.setOnClickListener(mBannerClickListener);

        Button onlinemarketplaceMorebutton = (Button) parent.findViewById(R.id.hktdcfair_home_onlinemarketplace_more_button);
        // Opens the online marketplace through the host activity's side menu navigation, so the
        // host must be a DORBEFENFairBaseActivity.
        onlinemarketplaceMorebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticLogger.gaHomeTrackEvent(ONLINE_MARKETPLACE_STRING, "More");
                setTealiumHomeClickBasicEventTrack("OnlineMarketplace", "eMP_More", "OnlineMarketplace", "More");
                ((DORBEFENFairBaseActivity) getActivity()).onSideMenuNavigationToActivity(DORBEFENFairBaseActivity.TYPE_ONLINE_MARKETPLACE);
            }
        });

    }

    /**
     * When online, it fires four requests: banners, what's new, the fair list and the section
     * order. When offline, it shows the stored banners and a dialog, but only while attached.
     */
    private void refreshData() {
        if (DORBEFENFairNetworkUtils.checkNetworkCondition(getActivity())) {
            refreshBannerData();
            Log.i("HomeLog", "refresh data");
            WhatsNewListHelper.getWhatsNewList(mNewsDataRequestCallBack);
            DORBEFENFairFairListDataStorageHelper.getHelper(getContext()).requestForFairList();
            DORBEFENFairHttpRequestHelper.requestHomeSessionOrder(mHomeSessionOrderRequestCallBack);
        } else {
            if (getActivity() == null || !isAdded()) {
                return;
            }
            refreshBannerData();
            showNetworkUnavailableDialog();
        }
    }

    private void showNetworkUnavailableDialog() {
        // Returns early if the dialog is already showing, so repeated offline refreshes show just
        // one dialog.
        if (checkNetworkDialog != null && checkNetworkDialog.isShowing()) {
            return;
        }

        CustomDialog.Builder customBuilder = new CustomDialog.Builder(getContext());
        customBuilder.setTitle(getString(R.string.messages_hktdcfair_network_unavailable));
        customBuilder.setPositiveButton(R.string.text_hktdcfair_seminar_register_popup_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        checkNetworkDialog = customBuilder.create();
        // Not cancelable and not closed by an outside touch, so only the OK button dismisses it.
        checkNetworkDialog.setCancelable(false);
        checkNetworkDialog.setCanceledOnTouchOutside(false);
        checkNetworkDialog.show();
    }

    /**
     * Checks the network again on its own: when online it fetches banners from the API; when
     * offline it asks the helper to update banners from what it already holds, provided the
     * fragment is still attached.
     */
    private void refreshBannerData() {
        if (DORBEFENFairNetworkUtils.checkNetworkCondition(getActivity())) {
            mPromotionBannerHelper.getPromotionBannerFromApi();
        } else {
            if (getActivity() == null || !isAdded()) {
                return;
            }
            mPromotionBannerHelper.updatePromotionBanner(true);
        }
    }

    /**
     * Requests the section order outside refreshData's network check as well, so its callback's
     * stopIndicators gets a chance to end the spinner whichever branch refreshData took; when
     * online, the order is requested twice.
     */
    private void pullToRefreshData() {
        refreshData();
        DORBEFENFairHttpRequestHelper.requestHomeSessionOrder(mHomeSessionOrderRequestCallBack);
    }


    /**
     * Shared by both banners. It blocks repeat clicks for 3000 ms, requires a network, reads the
     * view's type and info tags, sends tracking, then acts on the banner's source type.
     */
    protected View.OnClickListener getBannerClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DORBEFENFairUIUtils.avoidDoubleClicks(view, 3000);

                if (!DORBEFENFairNetworkUtils.checkNetworkCondition(getActivity())) {
                    DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(),
                            getContext().getString(R.string.messages_hktdcfair_network_unavailable));
                    return;
                }
                String sPosition = (String) view.getTag(R.id.TAG_BANNER_TYPE_ID);
                DORBEFENFairPromotionBannerInfo bannerInfo = (DORBEFENFairPromotionBannerInfo) view.getTag(R.id.TAG_BANNER_INFO_ID);

                // The info tag is null while no banner has loaded, because updatePromotionBanner
                // stores null info alongside the error image, so a click on the placeholder does
                // nothing.
                if (bannerInfo == null) {
                    return;
                }

                AnalyticLogger.gaHomeTrackEvent(sPosition, "" + bannerInfo.getBannerId());

                TealiumEventSender sender = new TealiumEventSender(getContext());
                sender.addExtraData(TealiumEventSender.getTypeMap("Home", "click_banner"));
                // Stays an empty map if the type tag matches neither banner string.
                HashMap keyNameMap = new HashMap<>();
                String bannerId = String.valueOf(bannerInfo.getBannerId());
                if (sPosition.equals(HEAD_BANNER_STRING)) {
                    keyNameMap = TealiumEventSender.getTrackDataWithEventNames("HeadBanner", "Head_" + bannerId, "Banner", bannerId);
                } else if (sPosition.equals(ONLINE_MARKETPLACE_STRING)) {
                    keyNameMap = TealiumEventSender.getTrackDataWithEventNames(
                            "OnlineMarketplace", "eMP_" + bannerId, "OnlineMarketplace", bannerId);
                }
                sender.addExtraData(keyNameMap);
                sender.sendTrackData("mpapp_click");

                // Source types: 0 opens a web URL, natively when the deep-link utility accepts it
                // and otherwise through URL scheme resolution; 1 opens news; 2 opens the product
                // magazine; 3 opens a trade fair by fair code; any other value does nothing.
                int type = bannerInfo.getSourceType();
                Bundle bundle = new Bundle();
                switch (type) {
                    case 0:
                        String deepLinkUrl = bannerInfo.getWebUrl();

                        if (DORBEFENFairDeepLinkUtils.getInstance(getContext()).shouldOpenNativeAccordingLink(deepLinkUrl)){
                            // Stops here if the network check fails, before attempting the native
                            // deep link.
                            if (DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity()) == false){
                                return;
                            }
                            DORBEFENFairDeepLinkUtils.getInstance(getContext()).openNativeFromDeepLink(getNavigationListener(), deepLinkUrl, (isErrorHappened, errorCode) -> {
                                if (isErrorHappened) {
                                    DORBEFENFairDeepLinkUtils.getInstance(getContext()).showFailedDialog(getActivity(), errorCode);
                                }
                            });
                        } else {
                            bundle.putString("PUSH_ARGS_WEB_URL", deepLinkUrl);
                            DORBEFENFairUrlSchemeUtils.resolveNotificationData(getActivity(), bundle, false);
                        }
                        break;
                    case 1:
                        DORBEFENFairNewsListFragment fragment = DORBEFENFairNewsListFragment.getInstanceForPushNewsNotification(bannerInfo.getNewsInfo());
                        pushToFragment(fragment);
                        break;
                    case 2:
                        pushToActivity(DORBEFENFairBaseActivity.TYPE_PRODUCT_MAGAZINE);
                        break;
                    case 3:
                        // The result is null when the fair code is not in the local list, and
                        // turnToTradeFairPage ignores null.
                        DORBEFENFairFairData fairData = DORBEFENFairFairListDataStorageHelper.getHelper(getActivity()).getFairDataByFairCode(bannerInfo.getFairCode());
                        turnToTradeFairPage(fairData);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Copies items in list order until the copy reaches limit. Example: 20 news items with limit 8
     * give the first 8, and 3 items give all 3. The check comes after the add, so a non-empty list
     * yields at least one item.
     */
    private List<DORBEFENFairNewsData> getTopNewsWithLimit(List<DORBEFENFairNewsData> newsDataList, int limit) {
        List<DORBEFENFairNewsData> namelist = new ArrayList<>();
        for (DORBEFENFairNewsData newsData : newsDataList) {
            namelist.add(newsData);
            if (namelist.size() >= limit) {
                break;
            }
        }
        return namelist;
    }

    /**
     * Returns true as soon as any string of list2 is found in list; an empty list2 gives false.
     */
    private Boolean checkListContain(List<String> list, List<String> list2) {

        for (String str : list2) {
            if (list.contains(str)) {
                return true;
            }
        }
        return false;
    }

    protected WhatsNewListHelper.WhatsNewListener getNewsDataListCallBack() {
        return new WhatsNewListHelper.WhatsNewListener() {
            @Override
            public void onNewsListRequestSuccess(List<DORBEFENFairNewsData> newsDataList) {
                // A response that arrives after the fragment has detached is dropped.
                if (getActivity() == null) {
                    return;
                }
                // Trimmed to 8 items on the callback thread; the UI runnable then reads the field.
                mDorbefenFairNewsDataArrayList = getTopNewsWithLimit(newsDataList, 8);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter is cleared and refilled rather than replaced, so the grid
                        // keeps the same adapter object; the section hides when no news came back.
                        mWhatsnewsGridViewAdapter.clear();
                        mWhatsnewsGridViewAdapter.addAll(mDorbefenFairNewsDataArrayList);
                        mWhatsnewsGridViewAdapter.notifyDataSetChanged();

                        if (mDorbefenFairNewsDataArrayList.size() > 0) {
                            whatsnewsContainer.setVisibility(View.VISIBLE);
                        } else {
                            whatsnewsContainer.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onNewsListRequestFailure() {
                // On failure the grid keeps whatever it already shows.
                if (getActivity() == null) {
                    return;
                }
                Log.i("HomeLog", "hide UI");
            }
        };
    }

    private Handler mLoadHandler;
    private Runnable mLoadRunnable;
    private DORBEFENFairHttpRequestHelper.HttpRequestCallBack mHomeSessionOrderRequestCallBack;
    /**
     * JSON array of 1-based section numbers, read in refreshHomeOrder; it is loaded from
     * preferences on each resume and replaced by server responses.
     */
    private JSONArray mHomeSessionOrder;

    protected DORBEFENFairHttpRequestHelper.HttpRequestCallBack getHomeSessionOrderCallBack() {
        return new DORBEFENFairHttpRequestHelper.HttpRequestCallBack() {
            @Override
            public void onSuccess(String responseString, String urlString) throws IOException, XmlPullParserException, JSONException {
                // Acts only when status equals "success", ignoring case. A different
                // sections_order array is applied, then saved to preferences.
                JSONObject orderJSONObject = new JSONObject(responseString);
                if (orderJSONObject.getString("status").equalsIgnoreCase("success")) {
                    JSONArray homeSessionOrder = orderJSONObject.getJSONArray("sections_order");
                    if (!homeSessionOrder.equals(mHomeSessionOrder)) {
                        mHomeSessionOrder = homeSessionOrder;
                        refreshHomeOrder();
                        updateHomeSessionOrder();
                    }
                }
                // The spinner is stopped after a response, whatever its status.
                stopIndicators();
            }

            @Override
            public void onFailure(String errorMessage) {
                stopIndicators();

            }
        };
    }

    /**
     * Reads the cached order text. A missing key yields the empty string, which fails to parse,
     * and like any malformed text this falls back to ContentStore.defaultHomeSessionOrder.
     */
    private JSONArray getHomeSessionOrderFromSharePreferences()
    {
        SharedPreferences prefs = getContext().getSharedPreferences("home_session_order", Context.MODE_PRIVATE);
        String homeSessionOrder = prefs.getString("home_session_order", "");
        JSONArray orderJsonArray = ContentStore.defaultHomeSessionOrder;
        try {
            orderJsonArray = new JSONArray(homeSessionOrder);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orderJsonArray;
    }

    private void updateHomeSessionOrder() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("home_session_order", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Concatenating with an empty string stores the array's JSON text, which
        // getHomeSessionOrderFromSharePreferences parses back.
        editor.putString("home_session_order", mHomeSessionOrder + "");
        editor.apply();
    }

    /**
     * May be called from a network callback thread, so the spinner change is posted to the UI
     * thread, and skipped when detached.
     */
    private void stopIndicators() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }


    @Override
    public void onBadgeFlagChange(int remoteBadgeFlagValue) {
        // Delegates to the base class with the account badge view from the toolbar.
        updateAccountBadgeState(mMyAccountBadge, remoteBadgeFlagValue);
    }

    public void onNCBadgeFlagChange(final int badgeFlagValue) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 0 hides the badge and any other value shows it; the change is posted to the UI
                // thread because receivers may call this from elsewhere.
                mMyNotificationCenterBadge.setVisibility((badgeFlagValue == 0) ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onPostMessage(int resultCode, boolean updatedCoupon) {
        // Only a result that reports an updated coupon, received while attached, turns on the
        // account badge.
        if (getActivity() == null || !updatedCoupon) {
            return;
        }
        onBadgeFlagChange(1);
    }

    @Override
    public void onPostNCMessage(final boolean updatedCoupon, final Bundle resultData) {
        Log.d("notification-center ", "run: NS home");
        onNCBadgeFlagChange(1);
    }

    private void updateRecommendationList(List<MyPreferenceFirstLevelItem> firstLevelItems) {
        List<Integer> idList = new ArrayList<>();
        for (MyPreferenceFirstLevelItem firstLevelItem : firstLevelItems) {
            idList.add(firstLevelItem.getId());
        }
    }

    /**
     * Walks mHomeSessionOrder and chains each listed container BELOW the one before it; the first
     * has its BELOW rule removed, so it sits at the top. Containers not listed keep their old
     * rules.
     */
    private void refreshHomeOrder()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                LinearLayout currentLayoutObject = null;
                for (int i = 0; i < mHomeSessionOrder.length(); i++) {
                    int currentLayoutSequenceNum = 0;
                    try {
                        // A non-integer entry leaves 0, which picks the header banner container.
                        currentLayoutSequenceNum = mHomeSessionOrder.getInt(i) - 1;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Number v maps to index v - 1. Entries 4 and 5 are skipped and 6 maps to
                    // index 3, what's new. Example: [2,1,6,3] stacks trade fairs, header, what's
                    // new, then online marketplace. Entries must be 1 to 3 or 6 to stay inside the
                    // four-item list.
                    if (currentLayoutSequenceNum == 3 || currentLayoutSequenceNum == 4) {
                        continue;
                    }
                    else if (currentLayoutSequenceNum == 5)
                    {
                        currentLayoutSequenceNum = 3;
                    }

                    LinearLayout containerLayout = containerLayoutList.get(currentLayoutSequenceNum);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) containerLayout.getLayoutParams();
                    if (currentLayoutObject != null) {
                        layoutParams.addRule(RelativeLayout.BELOW, currentLayoutObject.getId());
                        containerLayout.setLayoutParams(layoutParams);
                    } else {
                        layoutParams.removeRule(RelativeLayout.BELOW);
                        containerLayout.setLayoutParams(layoutParams);
                    }
                    currentLayoutObject = containerLayout;
                }
            }
        });

    }


    /**
     * Runs from onCreate before any view exists. It loads data and builds the adapters, listeners
     * and banner callback, which findViews attaches later.
     */
    private void setContent() {
        // 推荐展会
        mDorbefenFairFairDataArrayList = DORBEFENFairFairListDataStorageHelper.getHelper(getActivity()).getFairListFromLocal(true);

        mRecommendFairsListViewAdapter =
                new DORBEFENFairTradeFairsListViewAdapter(
                        getContext(),
                        R.layout.itemview_hktdcfair_tradefairs_gridview,
                        mDorbefenFairFairDataArrayList);

        mTradeFairsMoreButtonClickListener = new DORBEFENFairTradeFairsGridLayout.OnMoreButtonClickListener() {
            @Override
            public void onButtonClick(String buttonTag) {
                AnalyticLogger.gaHomeTrackEvent("TradeFairs", "More");
                setTealiumHomeClickBasicEventTrack("Exhibitions", "Exhibition_More", "Exhibitions", "More");
                goToFragment("3");
            }
        };

        mTradeFairsGridItemClickListener = new DORBEFENFairTradeFairsGridLayout.OnGridItemClickListener() {
            @Override
            public void onItemClick(String layoutTag, DORBEFENFairFairData fairData) {
                // Null fair data is ignored, so no tracking or navigation happens.
                if (fairData == null) return;
                AnalyticLogger.gaHomeTrackEvent("TradeFairs",
                        String.format("%s_%s", fairData.getFairCode(), fairData.getComingFiscalyear()));

                TealiumEventSender sender = new TealiumEventSender(getContext());
                // The event name joins the fair code and the coming fiscal year; the label uses
                // the fair's CMS order.
                String trackedEventName = String.format("Exhibition_%s_%s", fairData.getFairCode(), fairData.getComingFiscalyear());
                String trackedEventLabel = "Exhibition_" + fairData.getCmsOrder();
                sender.addExtraData(TealiumEventSender.getHomeClickFairCodeYearTypeMap(fairData.getFairCode(), fairData.getComingFiscalyear()));
                sender.addExtraData(TealiumEventSender.getTrackDataWithEventNames(
                        "Exhibitions", trackedEventName,
                        "Exhibitions", trackedEventLabel));
                sender.sendTrackData("mpapp_click");

                turnToTradeFairPage(fairData);
            }
        };

        mFairListObserver = new DORBEFENFairFairListDataStorageHelper.FairListObserver() {
            @Override
            public void onUpdate() {
                // Re-reads the local list, then refills the adapter and sets the section's
                // visibility on the UI thread.
                mDorbefenFairFairDataArrayList = DORBEFENFairFairListDataStorageHelper.getHelper(getActivity()).getFairListFromLocal(true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRecommendFairsListViewAdapter.clear();
                        mRecommendFairsListViewAdapter.addAll(mDorbefenFairFairDataArrayList);

                        if (mDorbefenFairFairDataArrayList.size() > 0) {
                            tradefairsContainer.setVisibility(View.VISIBLE);
                        } else {
                            tradefairsContainer.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onError(String errorMessage) {

            }
        };

        ContentStore.getPreferenceBookIssues(
                DORBEFENFairMyPreferenceRepository
                        .getRepository(getContext()).getPrefFirstLevelSelectedIdsList());


        // On a preference change, the new first-level items are passed to
        // updateRecommendationList.
        mPreferenceChangeObserver = new DORBEFENFairMyPreferenceRepository.PreferenceChangeObserver() {
            @Override
            public void onPreferenceChanged(List<MyPreferenceFirstLevelItem> firstLevelItemList) {
                updateRecommendationList(firstLevelItemList);
            }
        };

        searchBarOnClicklistener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends a Tealium click and both GA and Tealium screen views for "Home_Search"
                // before opening the search fragment.
                TealiumEventSender sender = new TealiumEventSender(getContext());
                sender.addExtraData(TealiumEventSender.getHomeClickTypeMap());
                sender.addExtraData(TealiumEventSender.getTrackDataWithEventNames(
                        "SearchBar", "Search",
                        "OnlineMarketplace", "Search"));
                sender.sendTrackData("mpapp_click");

                String home_search_tag = "Home_Search";
                AnalyticLogger.gaOpenScreenWithScreenName(home_search_tag);

                TealiumScreenSender screenSender = new TealiumScreenSender(getContext());
                screenSender.setTypeHomeSearch();
                screenSender.sendTrackDataWithScreenNames(home_search_tag, "Search");

                DORBEFENFairUserSearchFragment mUserSearchFragment =
                        DORBEFENFairUserSearchFragment.newInstance(null, DORBEFENFairUserSearchFragment.SearchType.HOME_PRODUCT);
                pushToFragment(mUserSearchFragment);
            }
        };

        // whatsnews
        mDorbefenFairNewsDataArrayList = new ArrayList<>();
        mWhatsnewsGridViewAdapter =
                new DORBEFENFairWhatsnewsGridLayout.GridViewAdapter(getContext(), mDorbefenFairNewsDataArrayList);

        mWhatsnewsMoreButtonClickListener = new DORBEFENFairWhatsnewsGridLayout.OnMoreButtonClickListener() {
            @Override
            public void onButtonClick(String buttonTag) {
                AnalyticLogger.gaHomeTrackEvent("WhatsNew", "More");
                setTealiumHomeClickBasicEventTrack("WhatsNew", "WhatsNew_More", "WhatsNew", "More");
                goToFragment("2");
            }
        };

        mWhatsnewsGridItemClickListener = new DORBEFENFairWhatsnewsGridLayout.OnGridItemClickListener() {
            @Override
            public void onItemClick(String id, DORBEFENFairNewsData newsData, int layoutPosition) {
                // Null news data is ignored; otherwise the item's content is used for tracking and
                // its URL opens the news page.
                if (newsData == null) {
                    return;
                }
                AnalyticLogger.gaHomeTrackEvent("WhatsNew", newsData.getContent());
                String trackedEventName = "WhatsNew_" + newsData.getContent();
                setTealiumHomeClickBasicEventTrack("WhatsNew", trackedEventName, "WhatsNew", newsData.getContent());
                DORBEFENFairNewsListFragment newsListFragment =
                        DORBEFENFairNewsListFragment.getInstanceForPushNewsNotification(newsData.getUrl());
                pushToFragment(newsListFragment);
            }
        };

        // The helper reports three banners, but only the header and online marketplace banners are
        // shown; the product innovation banner is not used here.
        mPromotionBannerHelper.setUpdataPromotionBanner(new DORBEFENFairPromotionBannerHelper.UpdatePromotionBanner() {
            @Override
            public void update(
                    DORBEFENFairPromotionBannerInfo headBanner,
                    DORBEFENFairPromotionBannerInfo onlineMarketplace,
                    DORBEFENFairPromotionBannerInfo productInnovation) {

                updatePromotionBanner(headerbannerContainer, mHeaderBannerImageView, headBanner, R.drawable.headbanner);
                updatePromotionBanner(onlineMarketplaceBannerContainer, mOnlineMarketplaceBannerImageView, onlineMarketplace, R.drawable.onlinemarketplace);

            }
        });

    }

    /**
     * Null fair data, such as an unknown fair code from a banner, does nothing.
     */
    private void turnToTradeFairPage(DORBEFENFairFairData fairData) {
        if (fairData == null) {
            return;
        }
        DORBEFENFairTradeFairsActivity.startActivityWithFairData(getActivity(), fairData);
    }

    /**
     * Runs on the UI thread. It stores the banner info as the view tag that the click listener
     * reads, shows errorResId when the info is null, and otherwise loads the image with Glide,
     * using errorResId as the error image.
     */
    private void updatePromotionBanner(LinearLayout layout,
                                       final ImageView iv,
                                       final DORBEFENFairPromotionBannerInfo promotionBannerInfo,
                                       final int errorResId) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The callback can arrive before findViews has bound the image views, so a null
                // view is skipped.
                if (iv == null) {
                    return;
                }

                iv.setTag(R.id.TAG_BANNER_INFO_ID, promotionBannerInfo);

                if (promotionBannerInfo == null) {
                    iv.setImageResource(errorResId);
                    return;
                }

                String image = promotionBannerInfo.getImage();
                // Glide.with needs a context, so the load is skipped once the fragment has
                // detached.
                if (getContext() == null) {
                    return;
                }

                // Lower-casing first means an extension such as ".GIF" also takes the GIF path,
                // which loads as an animated GIF with a blank placeholder and skips the memory
                // cache.
                if (image.toLowerCase().endsWith(".gif")) {
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.drawable.none)
                            .skipMemoryCache(true)
                            .error(errorResId);

                    Glide.with(getContext())
                            .asGif()
                            .load(image)
                            .apply(options)
                            .into(iv);
                } else {
                    RequestOptions options = new RequestOptions().error(errorResId);
                    Glide.with(getContext())
                            .load(image)
                            .apply(options)
                            .into(iv);
                }
            }
        });


    }

    /**
     * Common Tealium "mpapp_click" event with the home click type and the four given names.
     */
    private void setTealiumHomeClickBasicEventTrack(String value, String trackEventName, String trackEventLabel, String eventValue) {
        TealiumEventSender sender = new TealiumEventSender(getContext());
        sender.addExtraData(TealiumEventSender.getHomeClickTypeMap());
        sender.addExtraData(TealiumEventSender.getTrackDataWithEventNames(value, trackEventName, trackEventLabel, eventValue));
        sender.sendTrackData("mpapp_click");
    }

}
