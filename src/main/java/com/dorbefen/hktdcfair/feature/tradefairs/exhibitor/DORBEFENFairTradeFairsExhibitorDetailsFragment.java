/*
 * Shows one exhibitor's details, taken from the Parcelable argument that newInstance stores, and
 * lets the user bookmark, take notes, open the floor plan, company profile, product list or
 * enquiry form, dial the phone, or share by email. onCreate reads the bean and builds the title.
 * onViewCreated fills the text views, looks up the buttons and then attaches their listeners, in
 * that order. Child pages started with a request code send their result back through
 * onActivityResult, which may replace the held bean. onStart redraws the toolbar icons from that
 * bean, and onStop passes it to the change listener. Sharing first requests the company's product
 * list and then builds the email.
 */
package com.dorbefen.hktdcfair.feature.tradefairs.exhibitor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.feature.shared.DORBEFENFairProductListFragment;
import com.dorbefen.hktdcfair.feature.shared.enquire.DORBEFENFairEnquireFragment;
import com.dorbefen.hktdcfair.feature.shared.floorplan.DORBEFENFairFloorPlanFragment;
import com.dorbefen.hktdcfair.feature.shared.takenote.DORBEFENFairTradeFairsExhibitorTakeNoteFragment;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairExhibitorBean;
import com.dorbefen.hktdcfair.model.enquire.DORBEFENFairEnquireData;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairBookmarkUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.content.DORBEFENFairContentUtils;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairBookmarkDatabaseHelper;
import com.dorbefen.hktdcfair.utils.fair.DORBEFENFairFairListDataStorageHelper;
import com.dorbefen.hktdcfair.view.buttons.DORBEFENFairDimableImageButton;
import com.dorbefen.hktdcfair.view.textviews.DORBEFENFairTitleWithTagTextView;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.QRCodeHelper;
import com.lanritro.content.product.Product;
import com.lanritro.content.product.ProductListHelper;
import com.lanritro.content.product.ShowRoom;
import com.lanritro.ioutil.EmailSharing;
import com.lanritro.ioutil.ShareUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 演出商家详情页面。
 * <br/>
 * 需要传递的参数：<br/><ul>
 * <li>参数Key：{@code ARGS_EXHIBITOR_DATA}，值： {@link DORBEFENFairExhibitorBean}类型实例。</li>
 * </ul>
 */
public class DORBEFENFairTradeFairsExhibitorDetailsFragment extends DORBEFENFairNavigationBaseFragment {
    
    /** 重定向的Request Code，从{@link DORBEFENFairTradeFairsExhibitorCompanyProfileFragment}重定向 */
    public static final int EXHIBITOR_COMPANY_PROFILE_FRAGMENT_REQUEST_CODE      = 101;
    /** 重定向的Request Code，从{@link DORBEFENFairTradeFairsExhibitorTakeNoteFragment}重定向 */
    public static final int EXHIBITOR_TAKE_NOTE_FRAGMENT_REQUEST_CODE            = 102;
    /** 重定向的Request Code，从{@link DORBEFENFairEnquireFragment}重定向 */
    public static final int EXHIBITOR_ENQUIRE_FRAGMENT_REQUEST_CODE              = 103;
    
    /** 传递{@link DORBEFENFairExhibitorBean}参数时所用的Key */
    public static final String          ARGS_EXHIBITOR_DATA = "ARGS_EXHIBITOR_DATA";

    /**
     * Handlers compare getTag() with these three values using equalsIgnoreCase to choose screen
     * names and analytics categories; when the tag matches none of them, the if/else chains set no
     * screen tracking.
     */
    public static final String          TRADEFAIR_FRAGMENT_TAG      = "TradeFairExhibitorDetail";
    public static final String          SEARCH_EXHIBITOR_FRAGMENT_TAG   = "SearchExhibitorDetail";
    public static final String          MYBOOKMARKS_FRAGMENT_TAG =      "MyBookmarksExhibitorDetail";
    

    /** 产品/服务的Fragment导航栏的标题 */
    private        String       mProductServiceTitle;

    /**
     * Built in onCreate as the resource title plus the fair year in brackets: a year value Y gives
     * "Title (Y)".
     */
    private        String       mPageTitle;
    /**
     * The bean being shown. The bookmark callback and onActivityResult replace it, child fragments
     * are created from it, and onStop hands it to the change listener.
     */
    private DORBEFENFairExhibitorBean mExhibitorData;
    /**
     * Looked up in onCreate from the fair's identifier, code and fiscal year. It is used in the
     * page title, in the trade-fair screen names and in the fair name in the share body.
     */
    private        String       mFairYear;
    /**
     * onCreate resets this to an empty string, so a value passed to setSourcePage before onCreate
     * runs is lost.
     */
    private        String       mLastPageName;


    /**
     * Bound in bindLayoutWithToolBarActions; updateToolBarButtons swaps their icons to match the
     * bean's bookmark and note flags.
     */
    private ImageButton mBookmarkButton;
    private ImageButton mTakenoteButton;

    /**
     * Looked up in findViews; bindViewEvents attaches their listeners, so findViews must run
     * first.
     */
    private Button              mCompanyProfileButton;
    private Button              mProductServiceButton;
    private ImageButton         mFloorPlanButton;
    private ImageButton         mPhoneButton;
    private Button              mEnquireButton;
    private Button              mShareButton;

    /**
     * Null-checked in onStop before it is given the current bean.
     */
    private OnSingleItemDataChangeListener mOnSingleItemDataChangeListener;

    /**
     * Created in onCreate. Both success and failure end in shareViaEmail, so a share always
     * follows a product-list request; on failure the email simply has no product.
     */
    private ProductListHelper.ProductListCallback mProductListCallback;
    /**
     * Set to the first product of a successful product-list response. It stays null when the list
     * is empty or every request fails, and it is not cleared between shares.
     */
    private Product mShareProduct;

    /**
     * 获取实例
     * @param exhibitorBean {@link DORBEFENFairExhibitorBean}类型的参数实例。如果为null，则返回null
     * @return 本Fragment实例
     */
    public static DORBEFENFairTradeFairsExhibitorDetailsFragment newInstance(DORBEFENFairExhibitorBean exhibitorBean) {
        DORBEFENFairTradeFairsExhibitorDetailsFragment fragment;
        // A null bean yields a null fragment, so callers must check the result before adding it.
        if(exhibitorBean == null) {
            fragment = null;
        } else {
            fragment = new DORBEFENFairTradeFairsExhibitorDetailsFragment();
            Bundle args = new Bundle();
            // onCreate reads the bean back from this key, so the fragment only works when created
            // through newInstance.
            args.putParcelable(ARGS_EXHIBITOR_DATA, exhibitorBean);
            fragment.setArguments(args);
        }

        return fragment;
    }

    @Override
    protected String getDefaultFragmentTitle() {
        return mPageTitle;
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_bookmark_note;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_tradefairs_exhibitordetail;
    }

    /**
     * Binds the bookmark and take-note toolbar buttons. Their handlers read mExhibitorData, so
     * they rely on onCreate having loaded it.
     */
    @Override
    protected void bindLayoutWithToolBarActions(View toolBarView) {

        mBookmarkButton     = toolBarView.findViewById(R.id.hktdcfair_navbar_bookmark);
        mTakenoteButton     = toolBarView.findViewById(R.id.hktdcfair_navbar_takenote);


        mTakenoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendClickEventAnalytics("Notes");
                // The GA screen name depends on the tag. For the trade-fair tag, fair code F and
                // fiscal year Y give "F_Y_Exhibitors_Notes"; the other two tags use the fascia
                // name instead.
                if (getTag().equalsIgnoreCase(TRADEFAIR_FRAGMENT_TAG)) {
                    AnalyticLogger.gaOpenScreenWithScreenName(String.format("%s_%s_Exhibitors_Notes", mExhibitorData.getFairCode(), mExhibitorData.getFiscalyear()));
                } else if (getTag().equalsIgnoreCase(SEARCH_EXHIBITOR_FRAGMENT_TAG)) {
                    AnalyticLogger.gaOpenScreenWithScreenName(String.format("SearchExhibitors_%s_Notes", mExhibitorData.getFasciaName()));
                } else if (getTag().equalsIgnoreCase(MYBOOKMARKS_FRAGMENT_TAG)) {
                    AnalyticLogger.gaOpenScreenWithScreenName(String.format("MyBookmark_%s_Notes", mExhibitorData.getFasciaName()));
                }
                DORBEFENFairNavigationBaseFragment fragment = DORBEFENFairTradeFairsExhibitorTakeNoteFragment.newInstance(mExhibitorData);
                // Request code 102 sends the note page's result to onActivityResult, which reads
                // the updated bean from the note fragment's RETURN_DATA_KEY.
                fragment.setTargetFragment(DORBEFENFairTradeFairsExhibitorDetailsFragment.this, EXHIBITOR_TAKE_NOTE_FRAGMENT_REQUEST_CODE);
                pushToFragment(fragment);
            }
        });
        mBookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendClickEventAnalytics("Bookmark");
                // The requested state is the opposite of the current flag: a bookmarked exhibitor
                // is unbookmarked and the reverse.
                boolean newBookmarkState = !mExhibitorData.isBookmarked();
                DORBEFENFairBookmarkUtils.setExhibitorBookmark(getActivity(), mExhibitorData, newBookmarkState, new DORBEFENFairBookmarkUtils.BookmarkSuccessCallBack<DORBEFENFairExhibitorBean>() {
                    @Override
                    public void updateView(DORBEFENFairExhibitorBean data) {
                        // The callback's bean replaces the held one before the icons are redrawn,
                        // so later toggles start from the new flag.
                        mExhibitorData = data;
                        updateToolBarButtons(mExhibitorData);
                    }
                });
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mProductServiceTitle =  getString(R.string.title_hktdcfair_productservice_fragment);
        
        // getArguments() must carry the bean; the next lines read it without a null check, so
        // creating the fragment any other way fails here.
        mExhibitorData = getArguments().getParcelable(ARGS_EXHIBITOR_DATA);

        mPageTitle  = getResources().getString(R.string.title_hktdcfair_tradefairs_exhibitor_detail_fragment);
        // The lookup uses the bean's fair identifier, code and fiscal year; the result is appended
        // to the title and reused in analytics and the share body.
        mFairYear   = DORBEFENFairFairListDataStorageHelper.getHelper(getContext()).getFairYear(mExhibitorData.getFairIdentifier(), mExhibitorData.getFairCode(), mExhibitorData.getFiscalyear());
        mPageTitle  += String.format(" (%s)", mFairYear);

        mLastPageName = "";

        mProductListCallback = new ProductListHelper.ProductListCallback() {
            @Override
            public void onSuccess(int responseCode, ShowRoom showroom) {
                ArrayList<Product> products = showroom.getProducts();
                // Only the first product is kept for the email. An empty showroom leaves
                // mShareProduct as it was.
                if (products.size() > 0) {
                    mShareProduct = products.get(0);
                }
                shareViaEmail();
            }

            @Override
            public void onFailed(int responseCode) {
                // Failure still shares, using only the exhibitor details and any product kept from
                // an earlier request.
                shareViaEmail();
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results that carry an intent are used, and only while a bean is held;
        // cancelled results change nothing.
        if(resultCode == Activity.RESULT_OK && data != null && mExhibitorData != null) {
            DORBEFENFairExhibitorBean newExhibitorData = null;
            // The company-profile result is read under the literal key "RETURN_DATA_KEY", while
            // the note result uses the note fragment's constant.
            if(requestCode == EXHIBITOR_COMPANY_PROFILE_FRAGMENT_REQUEST_CODE) {
                // CompanyProfile 页面
                newExhibitorData = data.getParcelableExtra("RETURN_DATA_KEY");
            } else if(requestCode == EXHIBITOR_TAKE_NOTE_FRAGMENT_REQUEST_CODE) {
                // 笔记页面
                newExhibitorData = data.getParcelableExtra(DORBEFENFairTradeFairsExhibitorTakeNoteFragment.RETURN_DATA_KEY);
            } else if(requestCode == EXHIBITOR_ENQUIRE_FRAGMENT_REQUEST_CODE) {
                // enquire页面
                boolean enquireState = data.getBooleanExtra("ENQUIRE_SUBMIT_STATE_KEY", false);
                // Epoch time in whole seconds; integer division drops the remainder, so 1234567 ms
                // becomes 1234.
                long time = System.currentTimeMillis() / 1000L;
                // eb refers to the same object as mExhibitorData, so the enquire time is set on
                // the held bean itself. It is then passed to setExhibitorBeanBookmarked with the
                // submit flag, which is false when the extra is missing.
                DORBEFENFairExhibitorBean eb = mExhibitorData;
                eb.setEnquireTime(time);
                DORBEFENFairBookmarkDatabaseHelper.getHelper(getContext()).setExhibitorBeanBookmarked(eb, enquireState);
            }
            
            // The enquire branch leaves newExhibitorData null, so only the company-profile and
            // note results replace the held bean.
            if(newExhibitorData != null) {
                mExhibitorData = newExhibitorData;
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: content is rendered, then the buttons are looked up, then bindViewEvents
        // attaches listeners to those buttons.
        renderLayoutContent(view);
        findViews(view);
        bindViewEvents();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Redraws the toolbar icons from whatever bean is held when the fragment starts, including
        // one replaced by onActivityResult.
        updateToolBarButtons(mExhibitorData);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Reports the current bean, including any bookmark, note or child-page changes, when the
        // fragment stops.
        if(mOnSingleItemDataChangeListener != null) {
            mOnSingleItemDataChangeListener.onSingleItemExhibitorDateChanged(mExhibitorData);
        }
    }

    /**
     * 设置来源页面
     * @param pageName
     *      来源页面名称
     */
    public void setSourcePage(String pageName) {
        mLastPageName = pageName;
    }

    private void updateToolBarButtons(DORBEFENFairExhibitorBean exhibitorData) {
        // Each icon has a "done" drawable picked from the bean's flag, so the bookmark and note
        // icons change independently.
        mBookmarkButton.setImageResource(exhibitorData.isBookmarked() ? R.drawable.hktdcfair_navbar_bookmark_done : R.drawable.hktdcfair_navbar_bookmark);
        mTakenoteButton.setImageResource(exhibitorData.isTakenNote() ? R.drawable.hktdcfair_navbar_takenote_done : R.drawable.hktdcfair_navbar_takenote);
    }

    /**
     * 渲染Layout，给Layout中的内容赋值
     * @param view      整个fragment页面的View Container
     */
    private void renderLayoutContent(View view) {

        // With no bean, the views keep their layout defaults.
        if(mExhibitorData != null){
            DORBEFENFairTitleWithTagTextView tagTextView = view.findViewById(R.id.hktdcfair_exhibitor_detail_company_info_group);
            TextView boothTextView = view.findViewById(R.id.hktdcfair_exhibitor_detail_boothinfo);

            TextView countryTextView = view.findViewById(R.id.hktdcfair_exhibitor_detail_country);
            TextView telTextView = view.findViewById(R.id.hktdcfair_tradefairs_exhibitor_detail_tel_textview);
            TextView faxTextView = view.findViewById(R.id.hktdcfair_tradefairs_exhibitor_detail_fax_textview);
            TextView addressTextView = view.findViewById(R.id.hktdcfair_tradefairs_exhibitor_detail_address_textview);

            if (TextUtils.isEmpty(mExhibitorData.getFasciaName())) {
                // 名字为空直接不显示了
                tagTextView.setVisibility(View.GONE);
            } else {
                // Caps the name at five lines, then passes the name and the bean's isSOZ flag to
                // the tag-aware title view.
                tagTextView.setMaxLines(5);
                tagTextView.setTitleAndTagVisibility(mExhibitorData.getFasciaName(), mExhibitorData.isSOZ(), false);
            }

            if (TextUtils.isEmpty(mExhibitorData.getBoothListString())) {
                // Booth list为空直接不显示了
                boothTextView.setVisibility(View.GONE);
            } else {
                // append keeps any text the layout already holds in front of the value, rather
                // than replacing it; the tel, fax and address fields work the same way.
                boothTextView.append(mExhibitorData.getBoothListString());
            }

            // Set unconditionally from the country id, unlike the other fields, which are hidden
            // when empty.
            countryTextView.setText(DORBEFENFairContentUtils.getCountryName(mExhibitorData.getCountryId()));

            if (TextUtils.isEmpty(mExhibitorData.getTel())) {
                telTextView.setVisibility(View.GONE);
            } else {
                telTextView.append(mExhibitorData.getTel());
            }

            if (TextUtils.isEmpty(mExhibitorData.getFax())) {
                faxTextView.setVisibility(View.GONE);
            } else {
                faxTextView.append(mExhibitorData.getFax());
            }

            // Newlines and spaces are stripped only for the emptiness test, so an address such as
            // " \n " hides the view; tabs are not stripped. The text shown is the original address
            // after a leading newline.
            String addressDenisty = mExhibitorData.getAddress().replace("\n", "").replace(" ", "");
            if (TextUtils.isEmpty(addressDenisty)) {
                addressTextView.setVisibility(View.GONE);
            } else {
                addressTextView.append("\n" + mExhibitorData.getAddress());
            }
        }
    }

    /**
     * 为fragment指定特定的元素查找ID
     * @param view  Fragment整体布局的View Container
     */
    private void findViews(View view) {

        mCompanyProfileButton = view.findViewById(R.id.hktdcfair_tradefairs_exhibitor_detail_profile_button);
        mProductServiceButton = view.findViewById(R.id.hktdcfair_tradefairs_exhibitor_detail_product_button);
        mFloorPlanButton = view.findViewById(R.id.hktdcfair_tradefairs_exhibitor_detail_floorplan_button);
        mPhoneButton = view.findViewById(R.id.hktdcfair_tradefairs_exhibitor_detail_phone_button);
        mEnquireButton = view.findViewById(R.id.hktdcfair_exhibitor_detail_enquire_button);
        mShareButton   = view.findViewById(R.id.hktdcfair_exhibitor_detail_shareorbuy_button);

        // With no booth string the floor-plan button is dimmed to half alpha and cannot be
        // clicked. The cast requires the layout to use DORBEFENFairDimableImageButton for this id.
        if(TextUtils.isEmpty(mExhibitorData.getBoothListString())){
            ((DORBEFENFairDimableImageButton)mFloorPlanButton).setAlpha(0.5f);
            mFloorPlanButton.setClickable(false);
            mFloorPlanButton.setEnabled(false);
        }else{
            ((DORBEFENFairDimableImageButton)mFloorPlanButton).setAlpha(1f);
            mFloorPlanButton.setClickable(true);
            mFloorPlanButton.setEnabled(true);
        }

        // Uses the same empty-tel test as the tel text view, so the phone button and number appear
        // or disappear together.
        mPhoneButton.setVisibility(TextUtils.isEmpty(mExhibitorData.getTel()) ? View.GONE : View.VISIBLE);
    }

    /**
     * 绑定相应元素的行为
     */
    private void bindViewEvents() {
        if(mExhibitorData != null) {
            // Attaches the dial handler only when the button is enabled; findViews changes this
            // button's visibility, not its enabled state.
            if(mPhoneButton.isEnabled()){
                mPhoneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_DIAL);
                        // ACTION_DIAL opens the dialer with "tel:" plus the raw number filled in;
                        // it does not place the call.
                        intent.setData(Uri.parse("tel:" + mExhibitorData.getTel()));
                        startActivity(intent);
                    }
                });
            }

            mFloorPlanButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendClickEventAnalytics("FloorPlan");
                    // Navigation happens only when the network check returns true; otherwise
                    // nothing is pushed.
                    if(DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                        try {
                            JSONObject mappingData = new JSONObject();

                            // Booth list, EMS order number, company URN, fair code and fiscal year
                            // go under QRCodeHelper's keys, and the floor-plan fragment is built
                            // from this object.
                            mappingData.put(QRCodeHelper.QR_URL_BOOTH, mExhibitorData.getBoothListString());
                            mappingData.put(QRCodeHelper.QR_URL_EMS, mExhibitorData.getEmsorderno());
                            mappingData.put(QRCodeHelper.QR_URL_CID, mExhibitorData.getCompanyurn());
                            mappingData.put(QRCodeHelper.QR_URL_FAIRCODE, mExhibitorData.getFairCode());
                            mappingData.put(QRCodeHelper.QR_URL_FISCAL_YEAR, mExhibitorData.getFiscalyear());

                            DORBEFENFairFloorPlanFragment floorPlanFragment = DORBEFENFairFloorPlanFragment.newInstance(mappingData);
                            pushToFragment(floorPlanFragment);
                        } catch (JSONException e) {
                            // A JSON failure is only logged at debug level; no page is opened and
                            // the user gets no message.
                            Log.d("Floor Plan", e.getMessage());
                        }
                    }
                }
            });

            mCompanyProfileButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendClickEventAnalytics("CompanyProfile");
                    if(DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                        DORBEFENFairNavigationBaseFragment fragment = DORBEFENFairTradeFairsExhibitorCompanyProfileFragment.newInstance(mExhibitorData);
                        if (getTag().equalsIgnoreCase(TRADEFAIR_FRAGMENT_TAG)) {
                            // The trade-fair screen name formats a string resource with the fair
                            // code and mFairYear, not the raw fiscal year used by the note and
                            // share screen names.
                            fragment.enableScreenTracking(String.format(getString(R.string.hktdcfair_analytics_screen_tradefair_fair_exhibitor_companyprofile), mExhibitorData.getFairCode(), mFairYear));
                        } else if (getTag().equalsIgnoreCase(SEARCH_EXHIBITOR_FRAGMENT_TAG)) {
                            fragment.enableScreenTracking(String.format("SearchExhibitors_%s_CompanyProfile", mExhibitorData.getFasciaName()));
                        } else if (getTag().equalsIgnoreCase(MYBOOKMARKS_FRAGMENT_TAG)) {
                            fragment.enableScreenTracking(String.format("MyBookmark_Exhibitors_%s_CompanyProfile", mExhibitorData.getFasciaName()));
                        }
                        // Request code 101 sends the profile page's result to the first branch of
                        // onActivityResult.
                        fragment.setTargetFragment(DORBEFENFairTradeFairsExhibitorDetailsFragment.this, EXHIBITOR_COMPANY_PROFILE_FRAGMENT_REQUEST_CODE);
                        pushToFragment(fragment);
                    }
                }
            });

            mProductServiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendClickEventAnalytics("ProductOrService");
                    if(DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                        DORBEFENFairProductListFragment fragment = DORBEFENFairProductListFragment.newInstanceForFairExhibitor(mExhibitorData);
                        // The product list factory may return null, in which case the click does
                        // nothing after the analytics event.
                        if (fragment != null) {
                            if (getTag().equalsIgnoreCase(TRADEFAIR_FRAGMENT_TAG)) {
                                fragment.enableScreenTracking(String.format(getString(R.string.hktdcfair_analytics_screen_tradefair_fair_exhibitor_productorservice), mExhibitorData.getFairCode(), mFairYear));
                                // The GA category is "TradeFair" for both the trade-fair and
                                // search tags and "MyBookmark_Exhibitors" for bookmarks; the
                                // enquire action is blank in every case.
                                fragment.mGaCategory = "TradeFair";
                                fragment.mGaEnquireActionTemp = "";
                            } else if (getTag().equalsIgnoreCase(SEARCH_EXHIBITOR_FRAGMENT_TAG)) {
                                fragment.enableScreenTracking(String.format("SearchExhibitors_%s_ProductOrService", mExhibitorData.getFasciaName()));
                                fragment.mGaCategory = "TradeFair";
                                fragment.mGaEnquireActionTemp = "";
                            } else if (getTag().equalsIgnoreCase(MYBOOKMARKS_FRAGMENT_TAG)) {
                                fragment.enableScreenTracking(String.format("MyBookmark_Exhibitors_%s_ProductOrService", mExhibitorData.getFasciaName()));
                                fragment.mGaCategory = "MyBookmark_Exhibitors";
                                fragment.mGaEnquireActionTemp = "";
                            }
                            pushToFragment(fragment);
                        }
                    }
                }
            });

            mEnquireButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same button is reported as "ContactExhibitor" from bookmarks and as
                    // "Enquire" from every other tag.
                    if (getTag().equalsIgnoreCase(MYBOOKMARKS_FRAGMENT_TAG)) {
                        sendClickEventAnalytics("ContactExhibitor");
                    } else {
                        sendClickEventAnalytics("Enquire");
                    }
                    if(DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                        try {
                            JSONObject enquireData = DORBEFENFairEnquireData.newObject(mExhibitorData);
                            DORBEFENFairEnquireFragment fragment = DORBEFENFairEnquireFragment.newInstanceForSingleCompany(enquireData);
                            if (getTag().equalsIgnoreCase(MYBOOKMARKS_FRAGMENT_TAG)) {
                                fragment.setGaCategoryNameAndActionName("MyBookmark_Exhibitors", "ContactExhibitor_Submit");
                            } else {
                                // The action is fair code and fiscal year joined with no
                                // separator: code "ABC" and fiscal year "2" give "ABC2".
                                fragment.setGaCategoryNameAndActionName("TradeFair", mExhibitorData.getFairCode() + mExhibitorData.getFiscalyear());
                            }

                            if (getTag().equalsIgnoreCase(TRADEFAIR_FRAGMENT_TAG)) {
                                fragment.enableScreenTracking(String.format(getString(R.string.hktdcfair_analytics_screen_tradefair_fair_exhibitor_enquire), mExhibitorData.getFairCode(), mFairYear));
                            } else if (getTag().equalsIgnoreCase(SEARCH_EXHIBITOR_FRAGMENT_TAG)) {
                                fragment.enableScreenTracking(String.format("SearchExhibitors_%s_Enquire", mExhibitorData.getFasciaName()));
                            } else if (getTag().equalsIgnoreCase(MYBOOKMARKS_FRAGMENT_TAG)) {
                                fragment.enableScreenTracking(String.format("MyBookmark_Exhibitors_%s_Enquire", mExhibitorData.getFasciaName()));
                            }

                            fragment.mEnquiryChannel = "android_emag_form";

                            // Request code 103 sends the enquiry result to onActivityResult, which
                            // stamps the enquire time and passes the submit flag to the bookmark
                            // database.
                            fragment.setTargetFragment(DORBEFENFairTradeFairsExhibitorDetailsFragment.this, EXHIBITOR_ENQUIRE_FRAGMENT_REQUEST_CODE);
                            pushToFragment(fragment);
                        } catch (JSONException e) {
                            // If the enquiry JSON cannot be built, the user sees a short toast and
                            // no page is opened.
                            DORBEFENFairUIUtils.backgroundThreadShortToast(getActivity(), "Invalid Enquire Data.");
                        }
                    }
                }
            });
            mShareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendClickEventAnalytics("ShareViaEmail");
                    // The screen name is logged before the network check, so it is recorded even
                    // when offline and nothing is shared.
                    if (getTag().equalsIgnoreCase(TRADEFAIR_FRAGMENT_TAG)) {
                        AnalyticLogger.gaOpenScreenWithScreenName(String.format("%s_%s_Exhibitors_ShareViaEmail", mExhibitorData.getFairCode(), mExhibitorData.getFiscalyear()));
                    } else if (getTag().equalsIgnoreCase(SEARCH_EXHIBITOR_FRAGMENT_TAG)) {
                        AnalyticLogger.gaOpenScreenWithScreenName(String.format("SearchExhibitors_%s_ShareViaEmail", mExhibitorData.getFasciaName()));
                    } else if (getTag().equalsIgnoreCase(MYBOOKMARKS_FRAGMENT_TAG)) {
                        AnalyticLogger.gaOpenScreenWithScreenName(String.format("MyBookmark_Exhibitors_%s_ShareViaEmail", mExhibitorData.getFasciaName()));
                    }

                    if(DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                        // The email is not sent here; it is built in mProductListCallback once the
                        // product list for the company URN arrives or fails.
                        ProductListHelper.requestProductList(getContext(), mExhibitorData.getCompanyurn(), "", true, mProductListCallback);
                    }
                }
            });
        }

    }

    private void shareViaEmail() {
        // The compose step is posted to the activity's UI thread. When the fragment is detached
        // and getActivity() is null, the response is dropped and nothing is shared.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    EmailSharing.getInstance().shareByEmail(getContext(), null, null
                            , genShareTitle() , genShareBody());
                }
            });
        }
    }

    /**
     * The email subject is the exhibitor's fascia name.
     */
    private String genShareTitle() {
        return mExhibitorData.getFasciaName();
    }

    /**
     * The fair name comes from the fair code and mFairYear, and the URL from the current language.
     * mShareProduct may be null when no product was found.
     */
    private String genShareBody() {
        return ShareUtils.genShareFairExhibitorContent(getContext()
                , DORBEFENFairContentUtils.getFairNameByFairCodeWithFairYear(getContext(), mExhibitorData.getFairCode(), mFairYear)
                , mExhibitorData.getUrl(DORBEFENFairLanguageSettingHelper.getCurrentLanguage())
                , mExhibitorData.getFasciaName()
                , mExhibitorData.getCountryId()
                , mExhibitorData.getNote()
                , mShareProduct);
    }

    /**
     * Only the bookmark tag reports by fascia name. The trade-fair and search tags, and any
     * unmatched tag, report by fair code and fiscal year.
     */
    private void sendClickEventAnalytics(String action) {

        if (getTag().equalsIgnoreCase(MYBOOKMARKS_FRAGMENT_TAG)) {
            DORBEFENFairAnalyticsUtils.sendClickEventOnExhibitorDetailFromBookmark(action, mExhibitorData.getFasciaName());
        } else {
            DORBEFENFairAnalyticsUtils.sendClickEventOnTradeFairFragments(mExhibitorData.getFairCode(), mExhibitorData.getFiscalyear(), action);
        }

    }

    /**
     * 用于通知数据变化的回调接口
     */
    public interface OnSingleItemDataChangeListener {
        /**
         * Called from onStop with the bean as it stands at that moment.
         */
        void onSingleItemExhibitorDateChanged(DORBEFENFairExhibitorBean newData);
    }
}
