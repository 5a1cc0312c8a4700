/*
 * Drives one trade fair's landing screen. The screen has a collapsing header, a three-column
 * function menu, registration and badge buttons, and sections for header banners, product
 * highlights, buying leads, highlighted events, industry news and middle and bottom banners. On
 * creation it shows section lists cached in local database helpers. One second later it fetches
 * the fair's site config, whose fiscal year drives a page-content request; that content is parsed,
 * written back to the database, reloaded and rendered, and industry news and product-highlight
 * details follow as chained requests. Menu tiles stay dimmed until their own requests report, and
 * click handlers recheck the same flags. Registration, e-badge redemption and profile completion
 * are routed through a registration helper listener, a view model and activity results.
 */
package com.dorbefen.hktdcfair.feature.tradefairs.fairlanding;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.account.DORBEFENFairLoginPopUpActivity;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.feature.eventseminar.EventSeminarHelper;
import com.dorbefen.hktdcfair.feature.mybadge.DORBEFENMyBadgeActivity;
import com.dorbefen.hktdcfair.feature.myprofile.DORBEFENFairEditProfileActivity;
import com.dorbefen.hktdcfair.feature.search.FairSearchExhibitorsListFragment;
import com.dorbefen.hktdcfair.feature.search.FairSearchProductBean;
import com.dorbefen.hktdcfair.feature.search.FairSearchProductsListFragment;
import com.dorbefen.hktdcfair.feature.search.DORBEFENFairUserSearchFragment;
import com.dorbefen.hktdcfair.feature.shared.webviewcontent.DORBEFENFairSharedWebViewContentFragment;
import com.dorbefen.hktdcfair.feature.tradefairs.BadgeNativeRegistrationFragment;
import com.dorbefen.hktdcfair.feature.tradefairs.BadgeNativeRegistrationViewModel;
import com.dorbefen.hktdcfair.feature.tradefairs.event.DORBEFENFairTradeFairsEventDetailFragment;
import com.dorbefen.hktdcfair.feature.tradefairs.event.DORBEFENFairTradeFairsEventScheduleFragment;
import com.dorbefen.hktdcfair.feature.tradefairs.fairlanding.productdetail.DORBEFENFairTradeFairProductDetailFragment;
import com.dorbefen.hktdcfair.feature.tradefairs.generalinformation.DORBEFENFairTradeFairsGeneralInformationFragment;
import com.dorbefen.hktdcfair.feature.tradefairs.whatson.DORBEFENFairTradeFairsWhatsOnFragment;
import com.dorbefen.hktdcfair.feature.whatsnews.DORBEFENFairNewsListFragment;
import com.dorbefen.hktdcfair.model.DORBEFENFairMenuListItemData;
import com.dorbefen.hktdcfair.model.DORBEFENFairTradeFairsLandingMenuContentUtils;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.model.badge.DORBEFENEbadgeConfigData;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairEventBean;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairLandingMoreButtonUrlBean;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairlandingBuyingLeadsBean;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairlandingHeaderBannerBean;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairlandingIndustryNewsBean;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairlandingMiddleAndBottomBannerBean;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairlandingProductsHighlightsBean;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairPackageData;
import com.dorbefen.hktdcfair.model.fair.fairyearandhallplancodemodel.ConcreteFairContext;
import com.dorbefen.hktdcfair.model.fair.fairyearandhallplancodemodel.FairLocation;
import com.dorbefen.hktdcfair.model.fair.menu.DORBEFENFairFairMenuData;
import com.dorbefen.hktdcfair.model.news.DORBEFENFairNewsData;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairDeepLinkUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairGlideUtil;
import com.dorbefen.hktdcfair.utils.DORBEFENFairJsonUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.DORBEFENFairTextUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairTimeFormatUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairMyBadgeDatabaseHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairTradeFairDatabaseHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairlandingBuyingLeadsHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairlandingHeaderBannerHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairlandingIndustryNewsHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairlandingMoreButtonUrlHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairlandingProductHighlightHelper;
import com.dorbefen.hktdcfair.utils.ebadge.BadgeOrsAndNativeRegistrationHelper;
import com.dorbefen.hktdcfair.utils.ebadge.DORBEFENEbadgeHelper;
import com.dorbefen.hktdcfair.utils.fair.DORBEFENFairApiHelper;
import com.dorbefen.hktdcfair.utils.fair.DORBEFENFairExhibitionsApiHelper;
import com.dorbefen.hktdcfair.utils.fair.DORBEFENFairFairListDataStorageHelper;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairHttpRequestHelper;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairNetworkUtils;
import com.dorbefen.hktdcfair.utils.network.callbacks.DORBEFENNewsBannerAdsRequestCallBack;
import com.dorbefen.hktdcfair.utils.network.callbacks.DORBEFENNewsDataRequestCallBack;
import com.dorbefen.hktdcfair.utils.network.callbacks.retrofit.DORBEFENRetrofitCallback;
import com.dorbefen.hktdcfair.utils.packagemanager.DORBEFENFairPackageManager;
import com.dorbefen.hktdcfair.utils.pushnotification.DORBEFENFairPushNotificationHelper;
import com.dorbefen.hktdcfair.view.buttons.DORBEFENFairImageTextButton;
import com.dorbefen.hktdcfair.view.dialogs.DORBEFENFairProgressDialog;
import com.dorbefen.hktdcfair.view.gridviews.FairLandingBuyingLeadsGridView;
import com.dorbefen.hktdcfair.view.gridviews.FairLandingHighlightedEventsGridView;
import com.dorbefen.hktdcfair.view.gridviews.FairLandingIndustryNewsGridView;
import com.dorbefen.hktdcfair.view.gridviews.FairLandingProductsHighlightsGridView;
import com.dorbefen.hktdcfair.view.gridviews.DORBEFENExpandableHeightGridView;
import com.dorbefen.hktdcfair.view.observers.DORBEFENFairBookIssueDataChangeObserver;
import com.dorbefen.hktdcfair.view.toolbars.DORBEFENFairToolBar;
import com.dorbefen.hktdcfair.view.viewslider.DORBEFENFairViewSliderView;
import com.lanritro.activity.CustomDialog;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.BookIssueData;
import com.lanritro.content.ContentStore;
import com.lanritro.content.QRCodeHelper;
import com.lanritro.content.util.Language;
import com.lanritro.helper.TealiumEventSender;
import com.lanritro.helper.TealiumScreenSender;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The fragment is its own listener in three roles: menu grid item clicks, account badge flag
 * changes from the push helper, and app bar offset changes for the header fade. Most state lives
 * in fields that asynchronous callbacks fill in. The show and visibility methods touch views that
 * findViews assigns, so they rely on onViewCreated having run first.
 */
public class DORBEFENFairTradeFairsLandingFragment extends DORBEFENFairNavigationBaseFragment implements AdapterView.OnItemClickListener, DORBEFENFairPushNotificationHelper.BadgeStateListener, AppBarLayout.OnOffsetChangedListener {

    private static final String TAG = "FairsLandingFragment";
    /**
     * Passed to startActivityForResult by goToEditProfilePage. onActivityResult compares against
     * it to resume native registration once the profile is complete. The badge scan result uses
     * the literal request code 100 instead.
     */
    private static final int REQUEST_CODE_EDIT_PROFILE = 1;
    private DORBEFENFairTradeFairsLandingMenuListViewAdapter mMenuAdapter;
    
    private Context context;
    private DORBEFENFairToolBar mToolBar;
    private DORBEFENFairFairData mFairData;
    private BookIssueData mBookIssueData;
    /**
     * Holds at most one registered observer. downloadHighestPriorityMagazine removes the previous
     * one before adding a new one, and onStop removes the current one from mBookIssueData.
     */
    private FairCatalogueDownloadObserver mCurrentFairCatalogueDownloadObserver;

    private DORBEFENFairImageTextButton mPreRegistrationButton;
    private DORBEFENFairImageTextButton mMyBadgeButton;
    private DORBEFENFairImageTextButton mBesButton;

    private DORBEFENExpandableHeightGridView mMenuGridView;
    /**
     * Taken from the toolbar layout in bindLayoutWithToolBarActions and updated through
     * onBadgeFlagChange.
     */
    private View mMyAccountBadge;

    /**
     * Both news lists stay null until their fair-update callbacks arrive. updateNewsListData
     * undims the fair update tile when either list has at least one item.
     */
    private List<DORBEFENFairNewsData> mNewsList = null;
    private List<DORBEFENFairNewsData> mNewsBannerAdsList = null;

    private String mRegistrationCode;

    /**
     * Created in onCreate before mRegistrationBadge, which receives it and reports progress,
     * failures and registration routing back through it.
     */
    private BadgeOrsAndNativeRegistrationHelper.BadgeOrsAndNativeRegistrationListener progressListener;
    private BadgeOrsAndNativeRegistrationHelper mRegistrationBadge;

    private DORBEFENFairProgressDialog mDownloadBadgeProgressDialog;
    private DORBEFENFairUserAccountHelper mAccountHelper;
    /**
     * A value of -1 means no badge was found for this fair. updateRegistrationButton refreshes it,
     * and the My Badge button passes it to the badge activity as the position to open.
     */
    private int mPositionInBadgeList = -1;

    /**
     * Filled from the CMS response in getBESLinkFromCMS, which onResume calls. The BES button
     * becomes visible only when this is non-null and the fair window is open, so the button's
     * handler reads it only after it has been set.
     */
    private String mBESLink;
    /**
     * Stays true until the seminar request in updateEventSchedule finishes. While it is true, an
     * EVENT_SCHEDULE menu tap sends analytics but opens nothing.
     */
    private boolean mNeedDimEventIcon = true;
    /**
     * Set by the menu items request. It is true only after a parsed success, and it gates the
     * General Information menu item together with the list itself.
     */
    private boolean isGetMenuItemDataSuccessful = false;

    /**
     * Menu grid child 0. It is assigned in the first global layout pass of dimGridViewButton, so
     * it is null before that pass runs.
     */
    private View catalogueView;
    /**
     * Catalogue issue id returned by myCatalogueCallback. checkFairCatalogueAvailable treats null
     * as unavailable.
     */
    private String issueId;
    private BadgeNativeRegistrationViewModel viewModel;

    private List<DORBEFENFairlandingBuyingLeadsBean> buyingLeadsList;
    private List<DORBEFENFairlandingHeaderBannerBean> headerBannerList;
    private List<DORBEFENFairlandingIndustryNewsBean> industryNewsBeanList;

    private List<DORBEFENFairlandingProductsHighlightsBean> productsHighlightsList;
    /**
     * Comma-joined product URNs with no trailing comma, built in saveDataToDatabase.
     * seqAndProductIdAndNameCallBack sends it and uses its comma count plus one as the page size.
     */
    private String includeProductIds;
    /**
     * Replaced with an empty bean and then with the first cached row in getDataFromDatabase.
     * Responses update its fields, and the buying-lead and industry-news "more" handlers read
     * their URLs from it.
     */
    private DORBEFENFairLandingMoreButtonUrlBean fairLandingMoreButtonUrlBean;
    /**
     * Comma-joined category ids parsed from the site config. The same string is stored on
     * mFairData, where the Products and Exhibitors items require it to be non-empty.
     */
    private String dfcIds;

    /**
     * The scroll offsets are saved in onPause and reapplied to the scroll view 100 ms into
     * onResume.
     */
    private int currentScrollPositionY;
    private int currentScrollPositionX;
    private List<DORBEFENFairEventBean> highlightedEventsList;
    /**
     * Built as "<fairCode>_<comingFiscalYear>" in initData. Used as the link-name value in most
     * click events sent through TealiumEventSender.
     */
    private String mTealiumLinkNameFirebaseString;
    /**
     * Fair identifier from initData. It keys every cached section list together with the lowercase
     * current language.
     */
    private String identifier;
    private View mGeneralInformationView, eventScheduleView, mFairupdateView;
    private DORBEFENFairFairPackageData mLocalPackageData;
    private FairLandingBuyingLeadsGridView.GridViewAdapter buyingLeadsAdapter;
    private FairLandingHighlightedEventsGridView.GridViewAdapter highlightEventsAdapter;
    private FairLandingIndustryNewsGridView.GridViewAdapter industryNewsAdapter;
    private FairLandingProductsHighlightsGridView.GridViewAdapter productHighLightAdapter;
    private DORBEFENFairViewSliderView headerBanner;
    private FairLandingBuyingLeadsGridView buyingLeadsGridView;
    private FairLandingHighlightedEventsGridView highlightEventsGridView;
    private FairLandingIndustryNewsGridView industryNewsGridView;
    private DORBEFENFairlandingMiddleAndBottomBannerBean bottomBannerBean;
    private DORBEFENFairlandingMiddleAndBottomBannerBean middleBannerBean;
    /**
     * Header slider page saved in onPause and on a banner tap. showViewUsingMobileApi restores it
     * only when the new adapter has more pages than this index.
     */
    private int currentHeadBannerPosition;
    /**
     * Only the latest seminar error dialog is kept. A new failure dismisses the previous dialog
     * first, and onDestroy dismisses whatever remains.
     */
    private CustomDialog mEventErrorConfirmAlertDialog;
    private NestedScrollView mScrollView;
    private AppBarLayout mHeadEffectAppBarLayout;
    private TextView mHeadEffectTitle;
    /**
     * Ranges from 0 with the header expanded to 1 with it fully collapsed. onResume reapplies it
     * because the title view's alpha is set only on offset changes.
     */
    private float mHeadEffectTitleAlpha = 0;
    private FairLandingProductsHighlightsGridView productHighLightsGridView;
    private DORBEFENFairFairTopAdPagerAdapter topAdSliderAdapter;
    private View middleBannerView;
    private ImageView middleBannerImageView;
    private ImageView bottomBannerImageView;
    /**
     * The fair travels as a parcelable under "fair_data". onCreate and initData both read it and
     * then reload the stored fair by its code.
     */
    public static DORBEFENFairTradeFairsLandingFragment newInstance(DORBEFENFairFairData fairData) {
        DORBEFENFairTradeFairsLandingFragment fragment = new DORBEFENFairTradeFairsLandingFragment();

        Bundle args = new Bundle();
        args.putParcelable("fair_data", fairData);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_fairlanding_bar;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_tradefairs_landing_eo;
    }

    @Override
    protected void bindLayoutWithToolBarActions(View toolBarReference) {
        // Called from onCreateView with the toolbar that was just inflated. The search symbol may
        // be absent from the navigation layout, so its listener is attached only when the view
        // exists.
        mMyAccountBadge = toolBarReference.findViewById(R.id.hktdcfair_navbar_my_account_badge);

        LinearLayout searchSymbol = toolBarReference.findViewById(R.id.hktdcfair_search_symbol);

        if (searchSymbol != null) {
            searchSymbol.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The search opens only when the network check returns true. Otherwise the tap
                    // sends no analytics and pushes nothing.
                    if (DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                        AnalyticLogger.gaOpenScreenWithScreenName("TradeFair_Search");


                        TealiumScreenSender tealiumScreenSender = new TealiumScreenSender(getActivity());
                        tealiumScreenSender.setTypeSearch();
                        tealiumScreenSender.setFairInfo(mFairData.getFairCode(), mFairData.getComingFiscalyear());
                        tealiumScreenSender.sendTrackDataWithScreenNames(String.format("Exhibitions_%s_%s_Search",
                                        mFairData.getFairCode(), mFairData.getComingFiscalyear()),
                                "Exhibition_Search");


                        // Opens the user search already scoped to this fair's products. The GA
                        // screen name is formatted with the fair code and coming fiscal year.
                        DORBEFENFairUserSearchFragment fragment = DORBEFENFairUserSearchFragment.newInstance(mFairData,
                                DORBEFENFairUserSearchFragment.SearchType.FAIR_PRODUCT);
                        pushToFragment(fragment);
                        AnalyticLogger.gaOpenScreenWithScreenName(String.format(getString(R.string.hktdcfair_ga_screen_search),
                                mFairData.getFairCode(), mFairData.getComingFiscalyear()));
                    }
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stored once here because later helpers and callbacks use this field rather than calling
        // getContext() again.
        context=getContext();
        mAccountHelper = DORBEFENFairUserAccountHelper.getInstance(getContext());
        mDownloadBadgeProgressDialog = new DORBEFENFairProgressDialog(getContext());

        // The registration helper drives these callbacks. Progress and fail-dialog work is moved
        // to the UI thread, and the registration outcomes re-enable the button disabled in
        // goToPreRegistrationForEnableBadge.
        progressListener = new BadgeOrsAndNativeRegistrationHelper.BadgeOrsAndNativeRegistrationListener() {
            @Override
            public void showProgressDialog() {
                showBadgeProgress();
            }

            @Override
            public void hideProgressDialog() {
                hideBadgeProgress();
            }

            @Override
            public void downloadSuccess() {
                // Looks up where this fair's badge sits in the stored badge list, using both the
                // legacy and current SSO ids, and opens the badge activity at that position.
                DORBEFENFairAccountInfo accountInfo = DORBEFENFairUserAccountHelper.getInstance(getContext()).getAccountInfo();

                int positionInList = DORBEFENFairMyBadgeDatabaseHelper.getHelper(getContext())
                        .getBadgePositionInMyBadgeListWithFairCode(accountInfo.getLegacySsoUid(), accountInfo.getSsoUid(), mFairData.getFairCode());

                DORBEFENMyBadgeActivity.startMyBadgeActivityWithPosition(getActivity(), positionInList);

            }

            @Override
            public void showFailDialog(final String message) {
                // Builds the dialog on the UI thread because the helper may report from elsewhere.
                // OK dismisses it and also hides the progress dialog.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());

                        builder.setMessage(message);
                        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                hideProgressDialog();
                            }
                        });

                        builder.create().show();
                    }
                });
            }

            @Override
            public void failPreRegistration() {
                enableRegistrationButton();
            }

            @Override
            public void goToRegistrationPage() {
                // Routing rule: during a native registration period, users with a complete profile
                // get the native form and everyone else gets the edit-profile prompt. Outside that
                // period, or without a badge config, the web form opens.
                enableRegistrationButton();

                DORBEFENEbadgeConfigData badgeConfigData = DORBEFENEbadgeHelper.getInstance(getActivity())
                        .getBadgeConfigByFairCodeAndFiscalYear(mFairData.getFairCode(), mFairData.getComingFiscalyear());

                if (badgeConfigData != null && badgeConfigData.isNativeRegistrationDuration()) {
                    if (DORBEFENFairUserAccountHelper.getInstance(getContext()).isCompleteRequiredFieldsForNativeBadge()) {
                        goToNativeRegistrationPage(badgeConfigData);
                    } else {
                        showEditProfileDialog();
                    }
                } else {
                    goToOrsRegistrationPage();
                }
            }
        };
        // The helper keeps the listener above. setFairData is called on it later in initData, once
        // the stored fair is known.
        mRegistrationBadge = new BadgeOrsAndNativeRegistrationHelper(getContext(), getActivity(), progressListener);

        Bundle argument = getArguments();

        DORBEFENFairFairData fairData = argument.getParcelable("fair_data");
        // The fair from the arguments supplies only its code. The full record comes from local
        // storage, and initData repeats this lookup.
        mFairData = DORBEFENFairFairListDataStorageHelper.getHelper(getContext()).getFairDataByFairCode(fairData.getFairCode());
        DORBEFENEbadgeConfigData badgeConfigData = DORBEFENEbadgeHelper.getInstance(getActivity())
                .getBadgeConfigByFairCodeAndFiscalYear(mFairData.getFairCode(), mFairData.getComingFiscalyear());

        // The observer is tied to this fragment's lifecycle. Only a non-null true result enables
        // the registration button; false or null leaves it in its current state.
        viewModel = new BadgeNativeRegistrationViewModel(getContext(), badgeConfigData);
        viewModel.getSuccessGetFormData().observe(this, success -> {
            if (success != null && success) {
                enableRegistrationButton();
            }
        });

        // initData must run first. It sets identifier, which keys every cache query in
        // getDataFromDatabase.
        initData();
        getDataFromDatabase();

        // Cached data is loaded synchronously above. The network refresh chain in dataCallback
        // starts one second later through a handler on the calling thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dataCallback();
            }
        }, 1 * 1000);

        DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity());

    }

    @Override
    public void onStart() {
        super.onStart();

        // Registers under a fixed key; onStop removes the listener under the same key, so the two
        // calls must stay paired.
        DORBEFENFairPushNotificationHelper.getInstance().addBadgeListener("TradeFairsFragment", this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // The base layout's toolbar container is hidden and the field is repointed at the landing
        // header container. Later uses such as the alpha change in onOffsetChanged therefore
        // affect the new container.
        toolBarContainer.setVisibility(View.GONE);
        toolBarContainer = (FrameLayout)rootView.findViewById(R.id.hktdcfair_fairlanding_header_container_eo);
        if (getNavigationBarRes() == 0) {
            toolBarContainer.setVisibility(View.GONE);
        } else {
            mToolBar = DORBEFENFairToolBar.getInstance(getContext(), getNavigationBarRes(), this);
            toolBarContainer.addView(mToolBar);
            bindLayoutWithToolBarActions(mToolBar);

            mHeadEffectTitle = rootView.findViewById(R.id.hktdcfair_headeffect_title_textview);
            String fairName = mFairData.getFairName();
            // Names longer than 45 characters are cut. A 50-character name shows its first 45
            // characters plus "...", 48 characters in total.
            mHeadEffectTitle.setText(fairName.length() <= 45 ? fairName : fairName.substring(0, 45) + "...");
            mHeadEffectAppBarLayout = rootView.findViewById(R.id.hktdcfair_fairlanding_appbar_eo);
            mHeadEffectAppBarLayout.addOnOffsetChangedListener(this);
        }
        return rootView;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // Offset events can arrive after the view is gone, and the method then does nothing.
        if (getView() == null) {
            return;
        }

        // The app bar's Y goes from 0 down to minus the total scroll range as it collapses. With a
        // range of 300 and Y of -150 the title alpha is 0.5 and the toolbar alpha is 0.5; at Y
        // -300 the title is fully shown and the toolbar is transparent.
        mHeadEffectTitleAlpha = appBarLayout.getY() / mHeadEffectAppBarLayout.getTotalScrollRange() * -1;
        mHeadEffectTitle.setAlpha(mHeadEffectTitleAlpha);
        toolBarContainer.setAlpha(1 - mHeadEffectTitleAlpha);

    }

    /**
     * Writes a row for this fair, identifier and lowercase language with empty link columns.
     * dataCallback calls it before industryNewsMoreButtonUrl and the page-content save update
     * columns for the same identifier.
     */
    private void createNewMoreButtonUrlTable() {
        DORBEFENFairLandingMoreButtonUrlBean dao = new DORBEFENFairLandingMoreButtonUrlBean(mFairData.getFairCode(), null, null,
                null, mFairData.getIdentifier(), DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toLowerCase());
        DORBEFENFairlandingMoreButtonUrlHelper.getHelper(context).addOrUpdateUserMoreButtonUrl(dao, mFairData.getIdentifier(),
                DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toLowerCase());
    }

    /**
     * Renders the header slider, product highlights and buying leads from the current field lists
     * on the UI thread. It runs both for cached data in onViewCreated and after each database
     * reload.
     */
    private void showViewUsingMobileApi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty or null banner list leaves the slider's existing adapter in place
                // instead of hiding it.
                if (headerBannerList != null && headerBannerList.size() > 0) {

                    topAdSliderAdapter = new DORBEFENFairFairTopAdPagerAdapter(context, headerBannerList, mFairData);

                    topAdSliderAdapter.setmItemClickListener(new DORBEFENFairFairTopAdPagerAdapter.ItemClickListener() {
                        @Override
                        public void bannerUrl(String url) {


                            currentHeadBannerPosition = headerBanner.getCurrentItem();
                            String bannerName = "Banner_" + currentHeadBannerPosition;
                            String bannerLabel = "Banner_" + currentHeadBannerPosition;
                            tealiumClickBannerTrackEvent("Exhibition_HeadBanner", "HeadBanner", bannerName, bannerLabel);
                            sendGaClickEventTrack("HeadBanner_" + url);
                            startWebviewWithWebScreen(url, "NO_TITLE");
                        }
                    });

                    headerBanner.setContentAdapter(topAdSliderAdapter);
                    // With three pages and a saved index of 2 the slider returns to page 2. With a
                    // saved index of 3 it stays at the adapter's default page.
                    if (topAdSliderAdapter.getCount()>currentHeadBannerPosition){

                        headerBanner.setCurrentItem(currentHeadBannerPosition);
                    }

                }

                // An empty section hides its grid, and a non-empty one gets a fresh adapter over
                // the list field.
                if (productsHighlightsList != null && productsHighlightsList.size() > 0) {
                    productHighLightAdapter = new FairLandingProductsHighlightsGridView.GridViewAdapter(
                            context, productsHighlightsList);

                    productHighLightsGridView.setAdapter(productHighLightAdapter);
                    productHighLightsGridView.setVisibility(View.VISIBLE);
                } else {
                    productHighLightsGridView.setVisibility(View.GONE);
                }

                if (buyingLeadsList == null || buyingLeadsList.size() == 0) {
                    buyingLeadsGridView.setVisibility(View.GONE);
                } else {
                    buyingLeadsAdapter = new FairLandingBuyingLeadsGridView.GridViewAdapter(
                            context, buyingLeadsList);

                    buyingLeadsGridView.setAdapter(buyingLeadsAdapter);
                    buyingLeadsGridView.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * Loads a banner URL with no-cache options. A missing context means the fragment has detached,
     * so nothing is loaded.
     */
    private void setBannerImageToTheView(ImageView imageView, String imageUrl) {

        if (getContext() == null) {
            return;
        }

        // The suffix test is case-insensitive, so both "ad.gif" and "AD.GIF" load as animated
        // GIFs. GIFs get only an error drawable, while other images also get a placeholder.
        if (imageUrl.toLowerCase().endsWith(".gif")){

            RequestOptions gifRequestOptions = DORBEFENFairGlideUtil.getNoCacheOptionsWithErrorSource(R.drawable.default_image);

            Glide.with(getContext()).asGif()
                    .load(imageUrl)
                    .apply(gifRequestOptions)
                    .into(imageView);

        } else {
            RequestOptions requestOptions = DORBEFENFairGlideUtil.getNoCacheOptionsWithPlaceHolderAndErrorSource(R.drawable.default_image
                    , R.drawable.default_image);

            Glide.with(getContext()).load(imageUrl).apply(requestOptions).into(imageView);
        }
    }
    /**
     * A null middle banner, meaning none was fetched yet, hides both the container and its image.
     * Otherwise the image is loaded and both are shown, which also makes the container clickable
     * in practice.
     */
    private void setMiddleBannerVisibility(){
        runOnUiThread(() -> {
            if (middleBannerBean==null){
                middleBannerView.setVisibility(View.GONE);
                middleBannerImageView.setVisibility(View.GONE);
            } else {
                setBannerImageToTheView(middleBannerImageView,middleBannerBean.getImageUrl());
                middleBannerView.setVisibility(View.VISIBLE);
                middleBannerImageView.setVisibility(View.VISIBLE);
            }
        });


    }
    /**
     * Only the image view is toggled here, and its click handler reads bottomBannerBean.
     */
    private void setBottomBannerVisibility(){
        runOnUiThread(() -> {
            if (bottomBannerBean == null ){


                bottomBannerImageView.setVisibility(View.GONE);
            } else {
                setBannerImageToTheView(bottomBannerImageView,bottomBannerBean.getImageUrl());


                bottomBannerImageView.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Shows highlighted events once updateEventSchedule has queried them, and hides the grid when
     * there are none.
     */
    private void showViewHighlightEvents() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (highlightedEventsList == null || highlightedEventsList.size() == 0) {
                    highlightEventsGridView.setVisibility(View.GONE);
                } else {
                    highlightEventsAdapter = new FairLandingHighlightedEventsGridView.GridViewAdapter(
                            context, highlightedEventsList);

                    highlightEventsGridView.setAdapter(highlightEventsAdapter);
                    highlightEventsGridView.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * Same empty-hides rule for industry news. The grid is made visible before its new adapter is
     * attached.
     */
    private void showViewIndustryNews() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (industryNewsBeanList == null || industryNewsBeanList.size() <= 0) {
                    industryNewsGridView.setVisibility(View.GONE);
                } else {
                    industryNewsGridView.setVisibility(View.VISIBLE);

                    industryNewsAdapter = new FairLandingIndustryNewsGridView.GridViewAdapter(
                            context, industryNewsBeanList);

                    industryNewsGridView.setAdapter(industryNewsAdapter);
                }

            }
        });
    }

    /**
     * A null URL does nothing. Links the deep-link helper recognises open native screens, which
     * needs a connection. All other links open in the shared web view fragment with the given
     * title.
     */
    private void startWebview(String url, String title) {
        if (url == null) {
            return;
        }

        if (DORBEFENFairDeepLinkUtils.getInstance(getContext()).shouldOpenNativeAccordingLink(url)) {
            if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                return;
            }

            // On failure the helper's dialog is shown with the screen id it reports.
            DORBEFENFairDeepLinkUtils.getInstance(getContext()).openNativeFromDeepLink(getNavigationListener(), url,
                    (openFailed, vcId) -> {
                        if (openFailed) {
                            DORBEFENFairDeepLinkUtils.getInstance(getContext()).showFailedDialog(getActivity(), vcId);
                        }
                    });

        } else {
            pushToFragment(DORBEFENFairSharedWebViewContentFragment.newInstance(title, url));
        }
    }

    /**
     * Same deep-link branch as startWebview. For plain web links it first sends a web view screen
     * event and then hands off to startWebview to push the page.
     */
    private void startWebviewWithWebScreen(String url, String title) {
        if (url == null) {
            return;
        }

        if (DORBEFENFairDeepLinkUtils.getInstance(getContext()).shouldOpenNativeAccordingLink(url)) {
            if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                return;
            }

            DORBEFENFairDeepLinkUtils.getInstance(getContext()).openNativeFromDeepLink(getNavigationListener(), url,
                    (openFailed, vcId) -> {
                        if (openFailed) {
                            DORBEFENFairDeepLinkUtils.getInstance(getContext()).showFailedDialog(getActivity(), vcId);
                        }
                    });

        } else {

            String webviewScreenName =  String.format("Webview_%1$s", url);
            TealiumScreenSender tealiumScreenSender = new TealiumScreenSender(getContext());

            tealiumScreenSender.setTypeWebView();
            tealiumScreenSender.setUrlInfo(url);

            tealiumScreenSender.sendTrackDataWithScreenNames(webviewScreenName , "Webview");
            startWebview(url, title);
        }
    }

    /**
     * Attaches every section's item and "more" handlers. It must run after findViews, because it
     * dereferences each grid, the banner views and the BES button.
     */
    private void initClickListener() {

        productHighLightsGridView.setOnMoreButtonClickListener(moreView -> {
            pushToFragment(FairSearchProductsListFragment.newInstance(mFairData));
            tealiumExhibitionMoreBtnClickEvent("ProductHighlights");

        });

        productHighLightsGridView.setOnGridItemClickListener((layoutTag, bean, position) -> {

            if (bean != null) {
                // A product id wins over the product link for tracking. A bean with id "123" is
                // tracked as "ProductHighlights_123"; without an id its URL is used.
                String productUrl = bean.getProductId() != null ?bean.getProductId() : bean.getProductUrlLink();
                sendGaClickEventTrack("ProductHighlights_"+productUrl);
                TealiumEventSender sender =new TealiumEventSender(getContext());

                sender.addExtraData(TealiumEventSender.getExhibitionContainFairCodeYearTypeMap("Exhibition_ProductHighlights", "click",
                        mFairData.getFairCode(),mFairData.getComingFiscalyear()));
                sender.addExtraData(TealiumEventSender.getTrackDataWithEventNames("Product_"+
                        position,String.format("%s_%s",mFairData.getFairCode(),mFairData.getComingFiscalyear()),"ProductHighlights","Product_"+position));
                Map<String,String> params =new HashMap<>();
                params.put("product_sku",productUrl);

                // The id, auto and hybrid modes open the native product detail built from the
                // bean, with an empty company URN and the id parsed as an integer. Any other mode
                // opens the bean's product link in a web view.
                if ("id".equals(bean.getProductInfoMode()) || "auto".equals(bean.getProductInfoMode()) || "hybrid".equals(bean.getProductInfoMode())) {

                params.put("product_name",bean.getProductName());

                FairSearchProductBean productBean = new FairSearchProductBean();
                productBean.setCompanyIdUrn("");
                productBean.setFairSymbol(bean.getFairCode());

                    productBean.setProductIdUrn(bean.getProductURN());

                if (bean.getProductId()!=null){
                    productBean.setProductId(Integer.parseInt(bean.getProductId()));

                }
                productBean.setProductName(bean.getProductName());

                pushToFragment(DORBEFENFairTradeFairProductDetailFragment.newInstance(productBean, mFairData));
            } else {
                startWebviewWithWebScreen(bean.getProductUrlLink(),getString(R.string.text_tradefair_landing_product_highlights));
            }
                // Tracking is sent after navigation. The product_sku parameter is always included,
                // and product_name only in the native modes.
                sender.addExtraData(params);
                sender.sendTrackData("mpapp_click");


            }
        });

        // A buying lead opens its URL through the tracked web view path and records its grid index
        // and company name.
        buyingLeadsGridView.setOnGridItemClickListener((layoutTag, bean, i) -> {
            if (bean != null) {
                sendGaClickEventTrack("BuyingLeads_"+bean.getCompanyName());

                startWebviewWithWebScreen(bean.getUrl(),getString(R.string.text_tradefair_landing_buying_leads) );
                final TealiumEventSender sender = initExhibitionTypeForTealiumEventData("Exhibition_BuyingLeads");

                sender.addExtraData(TealiumEventSender.getTrackDataWithEventNames("BuyingLead_"+i,mTealiumLinkNameFirebaseString,
                        "BuyingLeads",bean.getCompanyName()));
                sender.sendTrackData("mpapp_click");

            }
        });

        // The "more" target comes from the buying-lead URL that saveDataToDatabase stores in the
        // shared URL bean.
        buyingLeadsGridView.setOnMoreButtonClickListener(view -> {

            sendGaClickEventTrack("BuyingLeads_More");
            tealiumExhibitionMoreBtnClickEvent("BuyingLeads");
            startWebviewWithWebScreen(fairLandingMoreButtonUrlBean.getBuyingLead(),
                    (getString(R.string.text_tradefair_landing_buying_leads)));
        });

        highlightEventsGridView.setOnMoreButtonClickListener(view -> {
            sendGaClickEventTrack("HighlightedEvents_More");
            tealiumExhibitionMoreBtnClickEvent("HighlightedEvents");

            pushToFragment(DORBEFENFairTradeFairsEventScheduleFragment.newInstance(mFairData));
        });
        highlightEventsGridView.setOnGridItemClickListener((layoutTag, bean, i) -> {
            if (bean != null) {
                sendGaClickEventTrack("HighlightedEvents_"+bean.getEventTitle());
                final TealiumEventSender sender = initExhibitionTypeForTealiumEventData("Exhibition_HighlightedEvents");

                sender.addExtraData(TealiumEventSender.getTrackDataWithEventNames("Event_"+i,mTealiumLinkNameFirebaseString,
                        "HighlightedEvents",bean.getEventId()));
                sender.sendTrackData("mpapp_click");

                // The detail fragment is pushed under the tag "TRADEFAIR_EVENT_DETAIL" and
                // receives 0 and false along with the event bean.
                pushToFragment(DORBEFENFairTradeFairsEventDetailFragment.newInstance(0, bean, false), "TRADEFAIR_EVENT_DETAIL", null);

            }
        });

        // Sends its own market-news list screen event, then calls startWebview directly, so no
        // extra web view screen event is sent.
        industryNewsGridView.setOnMoreButtonClickListener(view -> {
            sendGaClickEventTrack("MarketNews_More");
            tealiumExhibitionMoreBtnClickEvent("MarketNews");

            TealiumScreenSender sender =new TealiumScreenSender(getContext());
            sender.setTypeExhibitions();
            sender.setFairInfo(mFairData.getFairCode(),mFairData.getComingFiscalyear());
            sender.sendTrackDataWithScreenNames(String.format("Exhibitions_MarketNews_List_%1$s_%2$s", mFairData.getFairCode(),
                    mFairData.getComingFiscalyear()), "MarketNews_List");

            startWebview(fairLandingMoreButtonUrlBean.getIndustryNews(), (getString(R.string.text_tradefair_landing_industry_news)));
        });
        // A news tap records a screen named after the article title, for example
        // "Exhibitions_MarketNews_<title>_<fairCode>_<year>", then opens the article URL.
        industryNewsGridView.setOnGridItemClickListener((layoutTag, bean, i) -> {
            if (bean != null) {
                String title =bean.getTitle();
                sendGaClickEventTrack("MarketNews_" + title);
                TealiumScreenSender sender =new TealiumScreenSender(getContext());
                sender.setTypeExhibitions();

                sender.setFairInfo(mFairData.getFairCode(),mFairData.getComingFiscalyear());
                sender.setPageName(title);
                sender.sendTrackDataWithScreenNames(String.format("Exhibitions_MarketNews_%s_%s_%s",title,mFairData.getFairCode(),mFairData.getComingFiscalyear()),
                        "MarketNews");
                startWebview(bean.getDocUrl(),  getString(R.string.text_tradefair_landing_industry_news));
                final TealiumEventSender eventSender = initExhibitionTypeForTealiumEventData("Exhibition_MarketNews");

                eventSender.addExtraData(TealiumEventSender.getTrackDataWithEventNames("MarketNews_"+i,mTealiumLinkNameFirebaseString,
                        "MarketNews",bean.getTitle()));
                eventSender.sendTrackData("mpapp_click");

            }
        });

        bottomBannerImageView.setOnClickListener(v -> {

            //Prevent Multiple Click Events
            DORBEFENFairUIUtils.avoidDoubleClicks(v, 3000);
            // The banner bean is read without a null check. The image is shown only after
            // setBottomBannerVisibility has loaded a non-null bean.
            sendGaClickEventTrack("BottomBanner_" + bottomBannerBean.getImageUrl());


            tealiumClickBannerTrackEvent("Exhibition_BottomBanner","BottomBanner","Banner","Banner");

            AnalyticLogger.gaOpenScreenWithScreenName(mFairData.getFairCode() + "_" + mFairData.getComingFiscalyear() + "_Advertisement");
            startWebviewWithWebScreen(bottomBannerBean.getLink(), "NO_TITLE");

        });

        middleBannerView.setOnClickListener(v -> {

            //Prevent Multiple Click Events
            DORBEFENFairUIUtils.avoidDoubleClicks(v, 3000);
            // Same pattern as the bottom banner. The middle container becomes visible only once
            // middleBannerBean is non-null.
            sendGaClickEventTrack("MiddleBanner_" + middleBannerBean.getImageUrl());

            tealiumClickBannerTrackEvent("Exhibition_MiddleBanner","MiddleBanner","Banner","Banner");

            AnalyticLogger.gaOpenScreenWithScreenName(mFairData.getFairCode() + "_" + mFairData.getComingFiscalyear() + "_Advertisement");
            startWebviewWithWebScreen(middleBannerBean.getLink(), "NO_TITLE");

        });
        // A logged-in user opens the BES web view directly. Otherwise the login pop-up is tagged
        // with BES_WEBVIEW so the host activity can continue afterwards.
        mBesButton.setOnClickListener(v -> {
            sendGaClickEventTrack("GetExhibitorList");
            TealiumEventSender sender = initExhibitionTypeForTealiumEventData("Exhibition_BES");
            sender.addExtraData(TealiumEventSender.getTrackDataWithEventNames(
                    "Exhibition_BES",mTealiumLinkNameFirebaseString,"BES","BES"));
            sender.sendTrackData("mpapp_click");

            if (DORBEFENFairUserAccountHelper.getInstance(getContext()).isLogin()) {
                goToBESWebView();
            } else {
                DORBEFENFairLoginPopUpActivity.popUpLoginDialog(getActivity(), DORBEFENFairBaseActivity.BES_WEBVIEW);
            }
        });
    }

    /**
     * Banner clicks are sent as the "click_banner" type with explicit fair_code and fair_year
     * values and a link name of "<fairCode>_<year>".
     */
    private void tealiumClickBannerTrackEvent(String eventName, String sectionName, String bannerName, String bannerLabel) {

        TealiumEventSender tealiumEventSender =new TealiumEventSender(getContext());
        tealiumEventSender.addExtraData(TealiumEventSender.getTypeMap(eventName
                ,"click_banner","Exhibitions"));
        Map<String,String> params =new HashMap<>();
        params.put("fair_code",mFairData.getFairCode());
        params.put("fair_year",mFairData.getComingFiscalyear());
        tealiumEventSender.addExtraData(params);
        tealiumEventSender.addExtraData(TealiumEventSender.getTrackDataWithEventNames(
                bannerName,String.format("%1$s_%2$s",mFairData.getFairCode() ,
                        mFairData.getComingFiscalyear()),sectionName,bannerLabel));
        tealiumEventSender.sendTrackData("mpapp_click");

    }

    /**
     * Fetches the landing page content for one fiscal year, fair code and language. Both the
     * database save and the industry news chain run on the UI thread, in that order.
     */
    private void callBackforPageContent(final String fiscalYear) {


        try {
            String url = String.format(ContentStore.DORBEFEN_FAIR_FAIRLANNDING_LIST_API, fiscalYear,
                    mFairData.getFairCode(), DORBEFENFairLanguageSettingHelper.getCurrentLanguage());

            DORBEFENFairHttpRequestHelper.getInstance().httpGet(url, new DORBEFENFairHttpRequestHelper.HttpRequestCallBack() {
                @Override
                public void onSuccess(String result, String requestUrl) throws IOException, XmlPullParserException, JSONException {

                    final JSONObject jsonObject = new JSONObject(result);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // saveDataToDatabase must finish first. It fills the shared URL bean
                            // and the section lists that the later industry news rendering sits
                            // beside.
                            saveDataToDatabase(jsonObject, fiscalYear);
                            industryNewsCall(jsonObject);


                        }
                    });

                }

                @Override
                public void onFailure(String message) {

                    // A failure only logs, so the cached sections stay on screen.
                    Log.d(TAG, "onFailure: getFairLandingFragment");
                }


            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the site config's fairCategory.dfcIds array with commas; ["a","b","c"] becomes
     * "a,b,c". A parse error leaves both dfcIds and the fair's stored value unchanged.
     */
    private void contructDfcPathId(JSONObject jsonObject) {

        try {
            StringBuilder dfcIdBuilder = new StringBuilder();

            JSONObject fairCategory = new JSONObject(jsonObject.getString("fairCategory"));
            JSONArray dfcPathId = new JSONArray(fairCategory.getString("dfcIds"));
            for (int j = 0; j < dfcPathId.length(); j++) {
                dfcIdBuilder.append(dfcPathId.getString(j));
                if (j < (dfcPathId.length() - 1)) {
                    dfcIdBuilder.append(",");
                }
            }
            dfcIds = dfcIdBuilder.toString();
            mFairData.setmDfcIds(dfcIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the fair name for the current language from the fairName object, URL-encodes it, and
     * formats it into the industry news "more" URL with the fair code and language. The result is
     * written to the database and to the shared URL bean.
     */
    private void industryNewsMoreButtonUrl(JSONObject jsonObject) {


        try {

            // Returns early when the fragment has detached, before touching the database or the
            // bean.
            if (getContext()==null){
                return;
            }
            String buttonLink = jsonObject.getString(DORBEFENFairLanguageSettingHelper.getCurrentLanguage());
            String moreButtonUrl = String.format(ContentStore.INDUSTRYNEWS_MORE, mFairData.getFairCode(),
                    DORBEFENFairLanguageSettingHelper.getCurrentLanguage(),
                    encodeUrl(buttonLink));
            updateMoreButtonUrlToDatabase("industryNews", moreButtonUrl);
            fairLandingMoreButtonUrlBean.setIndustryNews(moreButtonUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Called on every resume. A failure keeps the previous bean, so the banner's visibility stays
     * as it was.
     */
    private void getMiddleBanner(){
        DORBEFENFairApiHelper.getInstance().getFairLandingMiddleBanner(mFairData.getFairCode(), new DORBEFENRetrofitCallback() {
            @Override
            public void onSuccess(String result, String message) throws IOException, XmlPullParserException, JSONException {
                Gson gson =new Gson();
                // The JSON maps straight onto the banner bean, and the visibility update then runs
                // on the UI thread.
                middleBannerBean=gson.fromJson(result,DORBEFENFairlandingMiddleAndBottomBannerBean.class);
                setMiddleBannerVisibility();

            }

            @Override
            public void onFailure(String message) {

            }
        });
    }
    /**
     * Mirrors getMiddleBanner for the bottom banner slot.
     */
    private void getBottomBanner() {
        DORBEFENFairApiHelper.getInstance().getFairLandingBottomBanner(mFairData.getFairCode(), new DORBEFENRetrofitCallback() {
            @Override
            public void onSuccess(String result, String message) throws IOException, XmlPullParserException, JSONException {
                Gson gson =new Gson();
                bottomBannerBean=gson.fromJson(result,DORBEFENFairlandingMiddleAndBottomBannerBean.class);
                setBottomBannerVisibility();

            }

            @Override
            public void onFailure(String message) {

            }
        });

    }

    /**
     * Entry point of the refresh chain. The site config supplies the category ids, the fiscal year
     * and the localized fair names, and the page-content request only starts after it succeeds.
     */
    private void dataCallback() {
        try {
            DORBEFENFairHttpRequestHelper.getInstance().httpGet(
                    String.format(ContentStore.DORBEFEN_FAIR_SITE_CONFIG, mFairData.getFairCode(), DORBEFENFairLanguageSettingHelper.getCurrentLanguage()),
                    new DORBEFENFairHttpRequestHelper.HttpRequestCallBack() {
                        @Override
                        public void onSuccess(String result, String requestUrl)
                                throws IOException, XmlPullParserException, JSONException {


                            final JSONObject jsonObject = new JSONObject(result);

                            // Category ids are parsed before the fiscal year. A site config
                            // without fiscalYear still updates the Products and Exhibitors gating
                            // but then throws before the page content is requested.
                            contructDfcPathId(jsonObject);

                            // The fiscal year is nested as a JSON string under "fiscalYear", and
                            // its "fair" entry is the one used.
                            JSONObject fiscalYearJSON = new JSONObject(jsonObject.getString("fiscalYear"));
                            final String fiscalYear = fiscalYearJSON.getString("fair");

                            JSONObject fairNameJSon = new JSONObject(jsonObject.getString("fairName"));

                            // The URL row for this fair is created before the industry news URL
                            // and the page-content section URLs are written into its columns.
                            createNewMoreButtonUrlTable();
                            industryNewsMoreButtonUrl(fairNameJSon);
                            callBackforPageContent(fiscalYear);

                        }

                        @Override
                        public void onFailure(String message) {
                            // A failure only logs, and the screen keeps the cached data loaded in
                            // onCreate.
                            Log.d(TAG, "onFailure: getFairSiteConfig");
                        }
                    });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //CMS API to get BES Link
    private void getBESLinkFromCMS() {

        // Asks the CMS for this fair's BES link. The response's "url" value replaces mBESLink, and
        // the button's visibility is recomputed on the UI thread.
        DORBEFENFairApiHelper.getInstance().getBesLinkFromApi(mFairData, new DORBEFENRetrofitCallback() {
            @Override
            public void onSuccess(String result, String message) throws IOException, XmlPullParserException, JSONException {
                JSONObject jsonObject = new JSONObject(result);
                mBESLink = jsonObject.getString("url");
                runOnUiThread(() -> {
                    // The button appears only when a link exists and the current time lies in the
                    // window computed by isDuringFair.
                    if (mBESLink != null && isDuringFair()) {

                        mBesButton.setVisibility(View.VISIBLE);
                    } else {

                        mBesButton.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onFailure(String message) {


            }
        });
    }

    /**
     * Rebuilds the industry news list from the response's "hits" array, writes it with flag 1,
     * reloads the list from the database and renders it. A JSON error partway through skips the
     * write and the redraw.
     */
    private void saveIndustryNewsToDataBase(JSONObject jObject) {
        try {

            if (industryNewsBeanList != null && industryNewsBeanList.size() > 0) {
                industryNewsBeanList.clear();
            }
            String hits = jObject.getString("hits");
            JSONArray jsonListArray = new JSONArray(hits);
            for (int i = 0; i < jsonListArray.length(); i++) {
                String title = jsonListArray.getJSONObject(i).getString("title");
                String docAbstract = jsonListArray.getJSONObject(i).getString("docAbstract");
                String image = null;
                // The photo is optional; without "photoUrl" the bean's image stays null. The
                // title, abstract, URL and webcast indicator must all be present, or the whole
                // parse stops.
                if (jsonListArray.getJSONObject(i).has("photoUrl")) {
                    image = ContentStore.proIndustryNewsDomainNumber()
                            + jsonListArray.getJSONObject(i).getString("photoUrl");
                }
                String docUrl = jsonListArray.getJSONObject(i).getString("docUrl");
                String webCastIndicator = jsonListArray.getJSONObject(i).getString("webcastIndicator");
                DORBEFENFairlandingIndustryNewsBean bean = new DORBEFENFairlandingIndustryNewsBean(image, docAbstract, title,
                        docUrl, webCastIndicator, identifier, DORBEFENFairLanguageSettingHelper.getCurrentLanguage(),
                        mFairData.getFiscalyear(), mFairData.getFairCode(), 1);
                industryNewsBeanList.add(bean);
            }


            // The write is scoped by identifier, lowercase language and the flag 1, while
            // addPecAndExhNewsToDatabase uses flag 0 for the same table helper.
            DORBEFENFairlandingIndustryNewsHelper.getHelper(context).addOrUpdateUserIndustryNews(industryNewsBeanList,
                    identifier, DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toLowerCase(), 1);

            getIndustryNews();
            showViewIndustryNews();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the landing page's own news items with flag 0. An empty array clears the in-memory
     * list and writes nothing.
     */
    private void addPecAndExhNewsToDatabase(JSONArray jsonListArray) {

        if (industryNewsBeanList.size() > 0) {
            industryNewsBeanList.clear();
        }
        try {
            if (jsonListArray.length() > 0) {
                for (int i = 0; i < jsonListArray.length(); i++) {
                    String title = jsonListArray.getJSONObject(i).getString("newsTitle");
                    String docAbstract = jsonListArray.getJSONObject(i).getString("abstract");
                    // Image paths from this source are always prefixed with the landing domain.
                    String image = ContentStore.DORBEFEN_FAIR_FAIRLANDING_DOMAIN_HTTP
                            + jsonListArray.getJSONObject(i).getString("imageUrl");
                    String docUrl = jsonListArray.getJSONObject(i).getString("url");
                    String webCastIndicator = jsonListArray.getJSONObject(i).getString("mediaType");
                    DORBEFENFairlandingIndustryNewsBean bean = new DORBEFENFairlandingIndustryNewsBean(image, docAbstract, title,
                            docUrl, webCastIndicator, identifier, DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toLowerCase(),
                            mFairData.getFiscalyear(), mFairData.getFairCode(), 0);
                    industryNewsBeanList.add(bean);
                }
                DORBEFENFairlandingIndustryNewsHelper.getHelper(context).addOrUpdateUserIndustryNews(
                        industryNewsBeanList, identifier, DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toLowerCase(), 0);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * URL-encodes each element and the separator with UTF-8. ["a b","c"] joined with "," gives
     * "a+b%2Cc".
     */
    public String join(JSONArray jsonStringArray, String joinString) throws JSONException {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < jsonStringArray.length(); i++) {
            try {
                builder.append(URLEncoder.encode(jsonStringArray.getString(i), "UTF-8"));
                if (i != jsonStringArray.length() - 1)
                    builder.append(URLEncoder.encode(joinString, "UTF-8"));

            } catch (UnsupportedEncodingException e) {
                builder.append(jsonStringArray.getString(i));
                e.printStackTrace();
            }
        }
        return builder.toString();
    }

    /**
     * Reads the industry news settings from the page content. A visible section builds a filtered
     * news request, and a hidden one hides the grid.
     */
    private void industryNewsCall(final JSONObject jsonObject) {
        try {
            if (jsonObject.getString("industryNews") != null) {
                String industryNews = jsonObject.getString("industryNews");
                JSONObject jsonIndustry = new JSONObject(industryNews);
                if (!"true".equals(jsonIndustry.getString("hidden"))) {
                    JSONArray industryRegionArray = new JSONArray(jsonIndustry.getString("industryNewsRegionValue"));
                    JSONArray industrycityArray = new JSONArray(jsonIndustry.getString("industryNewsCityValue"));
                    JSONArray industryExcludeArray = new JSONArray(jsonIndustry.getString("industryExcludeArticle"));
                    JSONArray industryArray = new JSONArray(jsonIndustry.getString("industryNewsIndustryValue"));
                    JSONArray industryProvinceArray = new JSONArray(jsonIndustry.getString("industryNewsProvinceValue"));
                    JSONArray industryCountryArray = new JSONArray(jsonIndustry.getString("industryNewsCountryValue"));

                    // Region, city, exclusion and province filters are joined with commas, while
                    // country and industry filters are joined with semicolons.
                    String industryNewsRegionValue = DORBEFENFairJsonUtils.join(industryRegionArray,",",true);
                    String industryNewsCityValue = DORBEFENFairJsonUtils.join(industrycityArray,",",true);
                    String pecNews = jsonIndustry.getString("pecNews");
                    String industryExcludeArticle = DORBEFENFairJsonUtils.join(industryExcludeArray,",",true);
                    String industryNewsProvinceValue = DORBEFENFairJsonUtils.join(industryProvinceArray,",",true);
                    String exhNews = jsonIndustry.getString("exhNews");
                    String industryNewsCountryValue = DORBEFENFairJsonUtils.join(industryCountryArray,";",true);
                    String industryNewsIndustryValue = DORBEFENFairJsonUtils.join(industryArray,";",true);
                    String media;
                    JSONArray pecJsonListArray = new JSONArray(pecNews);
                    JSONArray exhJsonListArray = new JSONArray(exhNews);
                    if (pecJsonListArray.length() < 1 && exhJsonListArray.length() < 1) {
                        // The media value is "4" when neither local news array has items and "3"
                        // otherwise; in the "3" case one array is stored first.
                        media = "4";
                    } else {
                        media = "3";
                        // Pick one of the two news sources at random when both have items
                        boolean useExhNews = pecJsonListArray.length() > 0 & exhJsonListArray.length() > 0
                                ? !(Math.random() * 10 > 5) : pecJsonListArray.length() <= 0;
                        // Worked trace: with both arrays non-empty, Math.random() of 0.3 gives 3 >
                        // 5 false, negated to true, so exhibition news is used; 0.7 selects the
                        // other array. With only one array non-empty, exhibition news is used
                        // exactly when the other array is empty.
                        addPecAndExhNewsToDatabase(useExhNews ? exhJsonListArray : pecJsonListArray);
                    }

                    // Math.random() produces a different string on each call, so each industry
                    // news request URL ends with a new value.
                    String random = "" + Math.random();
                    String url = String.format(ContentStore.DORBEFEN_FAIR_INDUSTRY_NEWS,
                            0, media, DORBEFENFairLanguageSettingHelper.getCurrentLanguageForWebView(),
                            industryExcludeArticle, industryNewsIndustryValue, industryNewsCountryValue,
                            industryNewsRegionValue, industryNewsCityValue, industryNewsProvinceValue, random);
                    DORBEFENFairHttpRequestHelper.getInstance().httpGet(url, new DORBEFENFairHttpRequestHelper.HttpRequestCallBack() {
                        @Override
                        public void onSuccess(String result, String requestUrl) throws IOException, XmlPullParserException, JSONException {
                            final JSONObject jObject = new JSONObject(result);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The JSON is parsed in the callback, but the database write
                                    // and the grid update run on the UI thread.
                                    saveIndustryNewsToDataBase(jObject);
                                }
                            });


                        }

                        @Override
                        public void onFailure(String message) {
                            Log.e("INDUSTRY_NEWS", "" + message);
                        }
                    });

                } else {
                    // A hidden industry news section hides the grid on the UI thread and makes no
                    // request.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            industryNewsGridView.setVisibility(View.GONE);
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Enriches stored product highlights from the search response. For each outer hit it takes the
     * first product and that product's first media entry, then builds the landing product URL and
     * image URL keyed by the product URN.
     */
    private void seqAndProductidAndNameMap(JSONObject jObject) {
        try {
            String hits = jObject.getString("hits");
            JSONArray jsonInputArray = new JSONArray(hits);
            for (int i = 0; i < jsonInputArray.length(); i++) {
                String productHits = jsonInputArray.getJSONObject(i).getString("hits");
                JSONArray jsonProductHitsArray = new JSONArray(productHits);
                JSONObject productObject = jsonProductHitsArray.getJSONObject(0);
                String productId = productObject.getString("productId");
                String productURN = productObject.getString("productIdUrn");
                String companyIdUrn = encodeUrl(productObject.getString("companyIdUrn"));
                String productName = productObject.getString("name");
                // Slashes become spaces before encoding, so "Bag/Case" is sent as "Bag+Case".
                if (productName.contains("/")) {
                    productName = productName.replace("/", " ");
                }
                productName = encodeUrl(productName);
                String productMediaDetail = productObject.getString("productMediaDetail");
                JSONArray jsonListArray = new JSONArray(productMediaDetail);
                String seq = jsonListArray.getJSONObject(0).getString("seq");

                String fairCode = encodeUrl(mFairData.getFairCode());
                String fairName = encodeUrl(mFairData.getFairName());
                String productUrl = ContentStore.DORBEFEN_FAIR_FAIRLANDING_DOMAIN_HTTP
                        + String.format(ContentStore.PRODUCTHIGHLIGHT_LINK_URL, fairCode,
                        DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toLowerCase(),
                        fairName, productName, companyIdUrn, productURN);
                // Three separate column updates write the link, the image and the product id for
                // the row matching this URN.
                DORBEFENFairlandingProductHighlightHelper.getHelper(context).updateProductHighlight("productUrlLink", productUrl, productURN);

                String imageUrl = ContentStore.proIndustryNewsDomainNumber()
                        + String.format(ContentStore.DORBEFEN_FAIR_SEARH_PRODUCT_MEDIA, seq, productURN);
                DORBEFENFairlandingProductHighlightHelper.getHelper(context).updateProductHighlight("imageUrl", imageUrl, productURN);
                DORBEFENFairlandingProductHighlightHelper.getHelper(context).updateProductHighlight("productId", productId, productURN);
                // The list is reloaded and redrawn after each product, so the grid fills in row by
                // row.
                getDateOfProductHighLight();
                showViewUsingMobileApi();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests details for every highlighted product URN in one page. The request uses the fixed
     * values "en" and "1" along with the fair code and category ids.
     */
    private void seqAndProductIdAndNameCallBack() {
        // The page size is the number of ids: "u1,u2,u3" has two commas, giving "3".
        String length = Integer.toString(StringUtils.countMatches(includeProductIds, ",") + 1);
        String url = String.format(ContentStore.PRODUCTHIGHLIGHT_SEQ_ID_NAME, "en", mFairData.getFairCode(),
                "1", length, includeProductIds, dfcIds);
        try {
            DORBEFENFairHttpRequestHelper.getInstance().httpGet(url, new DORBEFENFairHttpRequestHelper.HttpRequestCallBack() {
                @Override
                public void onSuccess(String result, String requestUrl) throws IOException, XmlPullParserException, JSONException {
                    final JSONObject jObject = new JSONObject(result);
                    // The map step writes to the database and redraws, so it runs on the UI
                    // thread.
                    runOnUiThread(() -> seqAndProductidAndNameMap(jObject));
                }

                @Override
                public void onFailure(String message) {
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates one named column in the "more" URL row for this fair's identifier.
     */
    private void updateMoreButtonUrlToDatabase(String columnName, String url) {
        DORBEFENFairlandingMoreButtonUrlHelper.getHelper(context).updateMoreButtonUrl(columnName, url, mFairData.getIdentifier());
    }

    /**
     * Parses four sections of the page content: product highlights, buying leads, slide banners
     * and fair highlights. Each has its own try, so a missing or malformed section skips only
     * itself. A detached fragment, however, returns early and skips the rest.
     */
    private void saveDataToDatabase(JSONObject jsonObject, String fiscalYear) {
        String lang = DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toLowerCase();
        Gson gson = new Gson();
        try {
            StringBuilder productIdBuilder = new StringBuilder();
            if (jsonObject.getString("productHighlight") != null) {
                String productHighlight = jsonObject.getString("productHighlight");
                JSONObject jsonBody = new JSONObject(productHighlight);
                String productInfoExh = jsonBody.getString("productInfoExh");
                String productInfoPec = jsonBody.getString("productInfoPec");
                String productInfoHybrid = jsonBody.getString("productInfoHybrid");
                String moreButtonUrl = jsonBody.getString("fullProductListButtonLink");
                String isHidden = jsonBody.getString("hidden");
                // The "more" URL reaches the database before the detach check; only the in-memory
                // bean update is skipped when the context is gone.
                updateMoreButtonUrlToDatabase("productHighlight", moreButtonUrl);
                if(getContext() == null){
                    return;
                }

                fairLandingMoreButtonUrlBean.setProductHighlight(moreButtonUrl);
                JSONArray productInfoPecArray = new JSONArray(productInfoPec);
                JSONArray productInfoExhArray = new JSONArray(productInfoExh);
                JSONArray productInfoHybridArray = new JSONArray(productInfoHybrid);

                // All three product sources are merged into one array in a fixed order: the first
                // source's items, then the exhibitor items, then the hybrid items.
                for (int i = 0; i < productInfoExhArray.length(); i++) {

                    productInfoPecArray.put(productInfoExhArray.getJSONObject(i));
                }

                for (int i = 0; i < productInfoHybridArray.length(); i++) {

                    productInfoPecArray.put(productInfoHybridArray.getJSONObject(i));
                }

                List<DORBEFENFairlandingProductsHighlightsBean> productDataList = productsHighlightsList;
                if (!gson.toJson(productDataList).equals(productInfoPecArray)) {

                    if (productsHighlightsList != null) {
                        productsHighlightsList.clear();
                    }
                    if (!"true".equals(isHidden)) {

                        if (productInfoPecArray.length() > 0) {
                            for (int i = 0; i < productInfoPecArray.length(); i++) {
                                String productName = productInfoPecArray.getJSONObject(i).getString("productName");
                                String productInfoMode = productInfoPecArray.getJSONObject(i).getString("productInfoMode");
                                String emsOrderNoURN = productInfoPecArray.getJSONObject(i).getString("emsOrderNoURN");
                                JSONObject dataList = productInfoPecArray.getJSONObject(i);
                                String productUrlLink = dataList.getString("productUrlLink");
                                String productURN = productInfoPecArray.getJSONObject(i).getString("productURN");
                                String imageUrl = productInfoPecArray.getJSONObject(i).getString("imageUrl");
                                // Keeps the text between the first "(" and the first ")", so a
                                // value of url(/img/p.jpg) becomes /img/p.jpg.
                                imageUrl = imageUrl.substring(imageUrl.indexOf("(") + 1, imageUrl.indexOf(")"));
                                if (imageUrl.contains("http")) {
                                    // An absolute address is used as it is.
                                } else {

                                    // The literal "NULL" means no image was given, and the URL
                                    // falls back to the enlarged product image path built from the
                                    // URN. Other relative paths get the landing domain prefix.
                                    if ("NULL".equals(imageUrl)) {
                                        imageUrl = String.format("%s/product-images/1/enlarge/%s",
                                                ContentStore.proIndustryNewsDomainNumber(),
                                                productURN);
                                    } else {
                                        imageUrl = ContentStore.DORBEFEN_FAIR_FAIRLANDING_DOMAIN_HTTP + imageUrl;
                                    }
                                }

                                // In auto and hybrid modes the stored link is rebuilt from the
                                // encoded fair code, fair name, product name, order URN and
                                // product URN. The encoded name and URNs are also what the bean
                                // stores.
                                if ("auto".equals(productInfoMode) || "hybrid".equals(productInfoMode)) {
                                    String fairCode = encodeUrl(mFairData.getFairCode());
                                    String fairName = encodeUrl(mFairData.getFairName());
                                    productName = encodeUrl(productName);
                                    emsOrderNoURN = encodeUrl(emsOrderNoURN);
                                    productURN = encodeUrl(productURN);
                                    productUrlLink = ContentStore.DORBEFEN_FAIR_FAIRLANDING_DOMAIN_HTTP + String.format(ContentStore.PRODUCTHIGHLIGHT_LINK_URL,
                                            fairCode, lang, fairName, productName, emsOrderNoURN, productURN);

                                }
                                // These three modes add their URN to the id list that
                                // seqAndProductIdAndNameCallBack later sends.
                                if ("id".equals(productInfoMode) || "auto".equals(productInfoMode) || "hybrid".equals(productInfoMode)) {
                                    productIdBuilder.append(productURN);
                                    productIdBuilder.append(",");
                                }

                                DORBEFENFairlandingProductsHighlightsBean bean = new DORBEFENFairlandingProductsHighlightsBean(productName, imageUrl,
                                        productInfoMode, emsOrderNoURN,
                                        productUrlLink, productURN, fiscalYear,
                                        mFairData.getFairCode(), identifier, lang);
                                productsHighlightsList.add(bean);
                            }
                            // Drops the trailing comma, so "u1,u2," becomes "u1,u2". With no
                            // id-based products the previous includeProductIds value is kept.
                            if (!productIdBuilder.toString().isEmpty()) {
                                includeProductIds = productIdBuilder.toString().substring(0, productIdBuilder.length() - 1);
                            }
                            // The detail request starts only when the merged array has items and
                            // the section is not hidden.
                            seqAndProductIdAndNameCallBack();
                        }
                    }

                    // The list is written even when the section is hidden, and in that case it is
                    // the emptied list.
                    DORBEFENFairlandingProductHighlightHelper.getHelper(context).addOrUpdateUserProductHighlight(
                            productsHighlightsList, identifier, lang);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            // The buying leads "more" URL is stored in the database, in the shared bean and as the
            // grid's layout tag.
            if (jsonObject.getString("buyingLead") != null) {
                String buyingLead = jsonObject.getString("buyingLead");
                JSONObject jsonBody = new JSONObject(buyingLead);
                String buyingLeadResults = jsonBody.getString("results");
                String moreButton = jsonBody.getString("buyingLeadsButtonUrl");
                String isHidden = jsonBody.getString("hidden");
                updateMoreButtonUrlToDatabase("buyingLead", moreButton);
                if(getContext() == null){
                    return;
                }

                fairLandingMoreButtonUrlBean.setBuyingLead(moreButton);

                buyingLeadsGridView.setLayoutTag(moreButton);
                JSONArray jArray = new JSONArray(buyingLeadResults);


                List<DORBEFENFairlandingBuyingLeadsBean> buyingLeadData = buyingLeadsList;
                if (!gson.toJson(buyingLeadData).equals(buyingLeadResults)) {
                    if (buyingLeadsList != null) {
                        buyingLeadsList.clear();
                    }
                    if (!"true".equals(isHidden)) {
                        if (jArray.length() > 0) {
                            for (int i = 0; i < jArray.length(); i++) {
                                String country = jArray.getJSONObject(i).getString("country");
                                String imageUrl = ContentStore.DORBEFEN_FAIR_FAIRLANDING_DOMAIN_HTTP
                                        + jArray.getJSONObject(i).getString("imageUrl");
                                String buyingLeadUrl = jArray.getJSONObject(i).getString("url");
                                String companyName = jArray.getJSONObject(i).getString("companyName");
                                String description = jArray.getJSONObject(i).getString("description");
                                DORBEFENFairlandingBuyingLeadsBean bean = new DORBEFENFairlandingBuyingLeadsBean(country, imageUrl,
                                        buyingLeadUrl, companyName, description, fiscalYear, mFairData.getFairCode(), identifier, lang);
                                buyingLeadsList.add(bean);


                            }
                            // Buying leads are written to the database when the section is
                            // visible and has at least one result. A hidden section writes the
                            // emptied list.
                            DORBEFENFairlandingBuyingLeadsHelper.getHelper(context).addOrUpdateUserBuyingLeads(buyingLeadsList,
                                    identifier, lang);

                        }

                    } else {
                        DORBEFENFairlandingBuyingLeadsHelper.getHelper(context).addOrUpdateUserBuyingLeads(buyingLeadsList,
                                identifier, lang);
                    }

                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            // Slide banners replace the header banner list outright; every image path gets the
            // landing domain prefix.
            if (jsonObject.getString("slideBanner") != null) {
                String slideBanner = jsonObject.getString("slideBanner");
                JSONObject jsonBody = new JSONObject(slideBanner);
                String results = jsonBody.getString("results");
                if (headerBannerList != null) {
                    headerBannerList.clear();
                }
                JSONArray jArray = new JSONArray(results);
                for (int i = 0; i < jArray.length(); i++) {

                    String imageUrl = ContentStore.DORBEFEN_FAIR_FAIRLANDING_DOMAIN_HTTP +
                            jArray.getJSONObject(i).getString("imageUrl");
                    String url = jArray.getJSONObject(i).getString("url");
                    String description = jArray.getJSONObject(i).getString("description");
                    String altTag = jArray.getJSONObject(i).getString("altTag");
                    DORBEFENFairlandingHeaderBannerBean bean = new DORBEFENFairlandingHeaderBannerBean(imageUrl, url, description, altTag, fiscalYear,
                            mFairData.getFairCode(), identifier, lang);
                    headerBannerList.add(bean);
                }
                DORBEFENFairlandingHeaderBannerHelper.getHelper(context).addOrUpdateUserHeaderBanner(headerBannerList, identifier, lang);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            // Fair highlights are appended to the same header banner list after the slide banners,
            // with the title stored where slide banners keep their alt text. The combined list is
            // saved again.
            if (jsonObject.getString("fairHighlight") != null) {
                String fairHighLight = jsonObject.getString("fairHighlight");
                JSONObject jsonBody = new JSONObject(fairHighLight);
                String results = jsonBody.getString("results");
                String isHidden = jsonBody.getString("hidden");
                JSONArray jArray = new JSONArray(results);
                if (!isHidden.equals("true")) {
                    for (int i = 0; i < jArray.length(); i++) {

                        String imageUrl = ContentStore.DORBEFEN_FAIR_FAIRLANDING_DOMAIN_HTTP +
                                jArray.getJSONObject(i).getString("imageUrl");
                        String url = jArray.getJSONObject(i).getString("url");
                        String description = jArray.getJSONObject(i).getString("description");
                        String title = jArray.getJSONObject(i).getString("title");
                        DORBEFENFairlandingHeaderBannerBean bean = new DORBEFENFairlandingHeaderBannerBean(imageUrl, url, description, title, fiscalYear, mFairData.getFairCode(), identifier, lang);
                        headerBannerList.add(bean);
                    }
                    DORBEFENFairlandingHeaderBannerHelper.getHelper(context).addOrUpdateUserHeaderBanner(headerBannerList, identifier, lang);

                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The section lists are reloaded from the database so the views render the stored rows,
        // then redrawn.
        getDateOfProductHighLight();
        getheaderBannersAndBuyingLead();
        showViewUsingMobileApi();


    }

    @Override
    public void onStop() {
        super.onStop();

        // Detaches the catalogue observer and the badge listener that onStart registered.
        if (mBookIssueData != null && mCurrentFairCatalogueDownloadObserver != null) {
            mBookIssueData.deleteObserver(mCurrentFairCatalogueDownloadObserver);
        }

        DORBEFENFairPushNotificationHelper.getInstance().removeBadgeListener("TradeFairsFragment");
    }

    /**
     * The view setup order matters. Views are found first, handlers attached next, cached lists
     * drawn immediately, and then the menu and registration buttons are built.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        findViews(view);
        initClickListener();
        showViewIndustryNews();
        showViewUsingMobileApi();
        initLayoutContent();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 100 carries a badge QR scan result. A cancel only logs.
        if (requestCode == 100) {
            // Scanned for "User Badge"
            if (resultCode == Activity.RESULT_CANCELED) {
                // Handle cancel
                Log.d("TradeFair Landing", "Scanned for user badge canceled.");

            } else {
                Log.d("TradeFair Landing", "Receive scan result and verify if valid user badge");
                verifyUserBadgeIdScanResult(data.getStringExtra("SCAN_RESULT"));
            }
        }

        // Runs for every result, for example after returning from login, so the badge and
        // registration buttons reflect the current account.
        updateRegistrationButton();

        // After the edit-profile screen, native registration resumes only if the required badge
        // fields are now complete.
        if (requestCode == REQUEST_CODE_EDIT_PROFILE &&
                DORBEFENFairUserAccountHelper.getInstance(getContext()).isCompleteRequiredFieldsForNativeBadge()) {

            DORBEFENEbadgeConfigData badgeConfigData = DORBEFENEbadgeHelper.getInstance(getActivity())
                    .getBadgeConfigByFairCodeAndFiscalYear(mFairData.getFairCode(), mFairData.getComingFiscalyear());

            goToNativeRegistrationPage(badgeConfigData);


        }
    }

    /**
     * Only a non-empty visitor code that is not an exhibitor badge is accepted. It is stored, the
     * email is reset to an empty string, and the release notice chain starts while an activity is
     * attached.
     */
    private void verifyUserBadgeIdScanResult(String scanResult) {
        if (!TextUtils.isEmpty(scanResult) && QRCodeHelper.isDORBEFENVisitorQRCode(scanResult) && !QRCodeHelper.isDORBEFENExhibitorBadgeQRCode(scanResult)) {
            QRCodeHelper.setVisitorCode(scanResult);
            QRCodeHelper.setVisitorEmail("");

            if (getActivity() != null) {
                showUserBadgeReleaseInfoDialog();
            }
        } else {

            // Any other code shows the invalid-badge message from the array entry for the current
            // language index.
            DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(),
                    getString(ContentStore.string_invalid_visitor_badge[Language.getInstance().getLanguage()]));
        }
    }

    /**
     * Reloads the stored fair and starts the menu and fair-year requests. It then derives the
     * values that depend on the fair: the analytics link name, the identifier and the local
     * package data.
     */
    private void initData() {

        Bundle args = getArguments();

        DORBEFENFairFairData fairInfo = args.getParcelable("fair_data");
        if (fairInfo == null) {
            return;
        }
        mFairData = DORBEFENFairFairListDataStorageHelper.getHelper(context).getFairDataByFairCode(fairInfo.getFairCode());
        // Both calls start network requests, and their callbacks update mFairData and the stored
        // fair list later.
        setFairMenuItems();
        setFairYearAndHallPlanCode();

        if (mFairData == null) {
            return;
        }

        mTealiumLinkNameFirebaseString = mFairData.getFairCode() + "_" + mFairData.getComingFiscalyear();
        mRegistrationBadge.setFairData(mFairData);
        mRegistrationCode = String.format("1234567%1$s90%2$s", mFairData.getFiscalyear(), mFairData.getCmsOrder());
        identifier = mFairData.getIdentifier();
        // The locally stored package data feeds the related catalogue downloads; when it is null
        // those downloads are skipped.
        mLocalPackageData = DORBEFENFairPackageManager.getInstance(context).loadPackageDataFromLocal(mFairData.getFairPackageIdentifier().getFairIdentifier());
    }

    /**
     * Fetches the fair's exhibitor year and location. It updates mFairData and the stored fair
     * list, then refreshes the registration button.
     */
    private void setFairYearAndHallPlanCode() {

        // The list is read before the request, and the callback writes this snapshot back with the
        // updated fair swapped in.
        final List<DORBEFENFairFairData> fairDataList = DORBEFENFairFairListDataStorageHelper.getHelper(context).getFairListFromLocal();

        DORBEFENRetrofitCallback retrofitCallback = new DORBEFENRetrofitCallback() {
            @Override
            public void onSuccess(String result, String message) throws IOException, XmlPullParserException, JSONException {
                Log.d(TAG, "setFairYearAndHallPlanCode onSuccess: ");

                Gson gson = new Gson();
                ConcreteFairContext concreteFairContext =
                        gson.fromJson(result, ConcreteFairContext.class);

                FairLocation fairLocation = concreteFairContext.getFairLocation();

                // A missing location or year becomes an empty string rather than null.
                String locationSymbol = fairLocation != null && fairLocation.getLocationSymbol() != null ? fairLocation.getLocationSymbol() : "";
                String fairYear = concreteFairContext.getOeFairYear() != null ? concreteFairContext.getOeFairYear().getExhibitor() : "";

                mFairData.setFairyear(fairYear);
                mFairData.setHallPlanCode(locationSymbol);
                mFairData.formatHallPlanCode();

                // Only the first entry with the same CMS order is replaced, and an unmatched fair
                // leaves the list unchanged.
                for (int i = 0; i < fairDataList.size(); i++) {
                    if (fairDataList.get(i).getCmsOrder() == mFairData.getCmsOrder()) {
                        fairDataList.set(i, mFairData);
                        break;
                    }
                }
                DORBEFENFairFairListDataStorageHelper.getHelper(context).updateFairList(fairDataList);
                updateRegistrationButton();
            }

            @Override
            public void onFailure(String message) {
                Log.d(TAG, "setFairYearAndHallPlanCode onFailure: ");
            }
        };

        DORBEFENFairExhibitionsApiHelper.getInstance(context).getFairYearAndHallPlanCode(mFairData.getFairCode(), retrofitCallback);
    }

    /**
     * Fetches menu data and stores it on the fair. The outcome sets isGetMenuItemDataSuccessful
     * and the dimming of the General Information tile.
     */
    private void setFairMenuItems() {

        final List<DORBEFENFairFairData> fairDataList = DORBEFENFairFairListDataStorageHelper.getHelper(context).getFairListFromLocal();

        DORBEFENRetrofitCallback retrofitCallback = new DORBEFENRetrofitCallback() {
            @Override
            public void onSuccess(String result, String message) throws IOException, XmlPullParserException, JSONException {
                Log.d(TAG, "setFairMenuItems onSuccess: ");

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String results = jsonObject.getString("results");

                    JSONArray jsonArray = new JSONArray(results);
                    ArrayList<DORBEFENFairFairMenuData> dataList =
                            DORBEFENFairExhibitionsApiHelper.getInstance(context).getMenuDataList(jsonArray);
                    mFairData.setMenuList(dataList);
                    // Layout info is generated from the menu list just set, so the two calls must
                    // stay in this order.
                    mFairData.generateLayoutInfo();

                    isGetMenuItemDataSuccessful = true;

                    Log.d(TAG, "fairDataList.size(): " + fairDataList.size());

                    for (int i = 0; i < fairDataList.size(); i++) {
                        if (fairDataList.get(i).getCmsOrder() == mFairData.getCmsOrder()) {
                            fairDataList.set(i, mFairData);
                            break;
                        }
                    }

                    DORBEFENFairFairListDataStorageHelper.getHelper(context).updateFairList(fairDataList);
                    // The tile may not exist yet if the first grid layout has not run;
                    // dimGridViewButton then sets its dimming itself.
                    if (mGeneralInformationView != null)
                        dimClickButton(mGeneralInformationView, false);
                    return;
                } catch (JSONException e) {
                    // A parse error only logs, leaving the flag and the dimming as they were.
                    Log.d(TAG, "parse menu item data error");
                }

            }

            @Override
            public void onFailure(String message) {
                Log.d(TAG, "setFairMenuItems onFailure: " + message);

                isGetMenuItemDataSuccessful = false;
                if (mGeneralInformationView != null)
                    dimClickButton(mGeneralInformationView, true);
            }
        };

        DORBEFENFairExhibitionsApiHelper.getInstance(context).getMenuItems(mFairData, retrofitCallback);
    }

    /**
     * Replaces the product highlight list with a fresh list from the cache for this identifier and
     * language.
     */
    private void getDateOfProductHighLight() {

        productsHighlightsList = DORBEFENFairlandingProductHighlightHelper.getHelper(context)
                .getCachedProductHighlightKeyDaoList(identifier, DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toLowerCase());

    }

    private void getheaderBannersAndBuyingLead() {
        String lang = DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toLowerCase();
        headerBannerList = DORBEFENFairlandingHeaderBannerHelper.getHelper(context).getCachedHeaderBannerList(identifier, lang);
        buyingLeadsList = DORBEFENFairlandingBuyingLeadsHelper.getHelper(context).getCachedBuyingLeadsList(identifier, lang);
    }

    private void getIndustryNews() {
        industryNewsBeanList = DORBEFENFairlandingIndustryNewsHelper.getHelper(context).getCachedIndustryNewsList(identifier,
                DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toLowerCase());
    }

    /**
     * Loads every cached section for the first render. The URL bean is never null afterwards, even
     * when no row is cached.
     */
    private void getDataFromDatabase() {
        getheaderBannersAndBuyingLead();
        getDateOfProductHighLight();
        getIndustryNews();
        fairLandingMoreButtonUrlBean = new DORBEFENFairLandingMoreButtonUrlBean();
        List<DORBEFENFairLandingMoreButtonUrlBean> moreButtonUrlBeanList =
                DORBEFENFairlandingMoreButtonUrlHelper.getHelper(context).getCachedMoreButtonUrlKeyDaoList(identifier,
                        DORBEFENFairLanguageSettingHelper.getCurrentLanguage());

        if (moreButtonUrlBeanList.size() > 0) {
            fairLandingMoreButtonUrlBean = moreButtonUrlBeanList.get(0);
        }

    }

    /**
     * Besides finding views, sizes the banners from the screen width. The widths are in dp with a
     * 32 dp allowance, and each height is converted back to pixels.
     */
    private void findViews(View rootView) {
        mPreRegistrationButton = (DORBEFENFairImageTextButton) rootView.findViewById(R.id.hktdcfair_tradefairs_fairlanding_pregistration_button);
        mMyBadgeButton = (DORBEFENFairImageTextButton) rootView.findViewById(R.id.hktdcfair_tradefairs_fairlanding_mybadge_button);
        mBesButton = (DORBEFENFairImageTextButton) rootView.findViewById(R.id.dorbefen_fair_bes_button);
        mMenuGridView = (DORBEFENExpandableHeightGridView) rootView.findViewById(R.id.hktdcfair_tradefairs_fairlanding_menu_listview);
        headerBanner = (DORBEFENFairViewSliderView) rootView.findViewById(R.id.hktdcfair_tradefairs_header_ad);
        bottomBannerImageView =  rootView.findViewById(R.id.hktdcfair_tradefairs_bottom_ad);
        middleBannerView =rootView.findViewById(R.id.hktdcfair_tradefair_middle_ad);
        middleBannerImageView = rootView.findViewById(R.id.hktdcfair_tradefair_middle_ad_image);
        productHighLightsGridView = (FairLandingProductsHighlightsGridView) rootView.findViewById(R.id.hktdcfair_tradefairs_producthighlight_gridlayout);
        highlightEventsGridView = (FairLandingHighlightedEventsGridView) rootView.findViewById(R.id.hktdcfair_tradefairs_hightlight_events_gridlayout);
        buyingLeadsGridView = (FairLandingBuyingLeadsGridView) rootView.findViewById(R.id.hktdcfair_tradefair_buying_leads_gridlayout);
        industryNewsGridView = (FairLandingIndustryNewsGridView) rootView.findViewById(R.id.hktdcfair_tradefair_industry_news_gridlayout);
        mScrollView = rootView.findViewById(R.id.hktdcfair_fairlanding_nested_scrollview);

        DisplayMetrics dm=getResources().getDisplayMetrics();
        // On a 720 px wide screen with density 2, imageWidth is 720 / 2 - 32 = 328 dp. The middle
        // banner is then 2 * 328 * 240 / 1200 = 131 px high.
        float imageWidth=dm.widthPixels/dm.density-32;
        int middleBannerHeight= (int) (dm.density * imageWidth * 240.0 / 1200.0);
        middleBannerImageView.getLayoutParams().height =middleBannerHeight ;
        middleBannerImageView.requestLayout();

        // The header uses the full width: (328 + 32) * 2 * 1152 / 2304 = 360 px, which is half of
        // 720.
        int headBannerHeight= (int) ((imageWidth + 32) * dm.density * 1152 / 2304);
        headerBanner.getLayoutParams().height=headBannerHeight;
        headerBanner.requestLayout();

        // The bottom banner is 328 * 2 * 97 / 580 = 109.7, truncated to 109 px.
        int bottomBannerHeight= (int) (imageWidth * dm.density * 97 / 580);
        bottomBannerImageView.getLayoutParams().height=bottomBannerHeight;
        bottomBannerImageView.requestLayout();

    }

    private void readFairCatalogueMagazine() {
    }

    /**
     * Observes download state changes of the fair catalogue issue. The view passed in is the
     * catalogue menu tile, whose tag is set to that issue in downloadHighestPriorityMagazine.
     */
    private class FairCatalogueDownloadObserver extends DORBEFENFairBookIssueDataChangeObserver {

        public FairCatalogueDownloadObserver(View view, BookIssueData data) {
            super(view, data);
        }

        @Override
        public void update(Observable observable, Object data) {
            final View view = getView();
            // Updates are ignored when no observable or view is present, or when the view carries
            // no issue in its tag.
            if (observable == null || view == null) {
                return;
            }

            BookIssueData bookIssueDataFromSelectedCatalogueView = (BookIssueData) view.getTag();

            if (bookIssueDataFromSelectedCatalogueView == null) {
                return;
            }
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

            }
        }
    }

    /**
     * Starts downloads for every related catalogue issue listed in the local package data. Nothing
     * happens when that data was not loaded.
     */
    private void downloadAllRelatedFairCatalogueMagazines() {

        if (mLocalPackageData == null) {
            return;
        }

        String[] relatedIssueIds = mLocalPackageData.getRelatedIssueIdsArray();

        for (String thisIssueId : relatedIssueIds) {

            BookIssueData relatedFairCatalogueIssue = ContentStore.getBookIssueDataByItemID(thisIssueId);
            // Only issues that resolve and report a full state of -1 start a download.
            if (relatedFairCatalogueIssue != null && relatedFairCatalogueIssue.getFullState() == -1) {
                relatedFairCatalogueIssue.downloadDefaultFullVersion(false);
            }
        }

    }

    /**
     * Requires a network connection. Tags the catalogue tile with the issue and keeps exactly one
     * observer on it before starting the download with the given reading flag.
     */
    private void downloadHighestPriorityMagazine(boolean downloadForReading) {
        if (DORBEFENFairNetworkUtils.checkNetworkCondition(getActivity())) {
            catalogueView.setTag(mBookIssueData);
            // The previous observer is removed first, so repeated downloads do not stack
            // observers.
            if (mBookIssueData != null && mCurrentFairCatalogueDownloadObserver != null) {
                mBookIssueData.deleteObserver(mCurrentFairCatalogueDownloadObserver);
            }
            if (mBookIssueData != null) {
                mCurrentFairCatalogueDownloadObserver = new FairCatalogueDownloadObserver(catalogueView, mBookIssueData);
                mBookIssueData.addObserver(mCurrentFairCatalogueDownloadObserver);
                mBookIssueData.downloadDefaultFullVersion(downloadForReading);
            }
        }

    }

    /**
     * Downloads related catalogues first, then resolves the main issue again from issueId and
     * downloads it only when its full state is -1.
     */
    private void downloadAllBookIssues() {

        downloadAllRelatedFairCatalogueMagazines();

        mBookIssueData = ContentStore.getBookIssueDataByItemID(issueId);
        if (mBookIssueData != null &&
                mBookIssueData.getFullState() == -1) {

            downloadHighestPriorityMagazine(true);
        }

    }

    /**
     * Dimming only changes alpha to 0.5 or 1 on the UI thread, and a null view is ignored. Taps on
     * a dimmed tile still reach onItemClick, so each click branch repeats its own availability
     * check.
     */
    private void dimClickButton(View layout, boolean disable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (layout == null) {
                    return;
                }
                if (disable) {
                    layout.setAlpha(0.5f);
                } else {
                    layout.setAlpha(1);
                }
            }
        });
    }

    /**
     * Returns true when the catalogue cannot be used, because no issue id or no issue data is
     * known. Callers dim on true and skip the catalogue action.
     */
    private boolean checkFairCatalogueAvailable() {
        // [Disable] the function button if Issue ID is null
        return issueId == null || mBookIssueData == null;
    }

    /**
     * Looks up the catalogue issue id for this fair code and coming fiscal year. It attaches the
     * download observer when the issue resolves and sets the tile's dimming from the result.
     */
    private void myCatalogueCallback() {

        // Start MyCatalogue Call back
        try {

            Map<String, String> params = new HashMap<>();
            params.put("fair_code", mFairData.getFairCode());
            params.put("fiscal_year", mFairData.getComingFiscalyear());
            DORBEFENFairHttpRequestHelper.getInstance().httpGetWithParams(ContentStore.FAIRLANDING_ISSUE_ID, params,
                    new DORBEFENFairHttpRequestHelper.HttpRequestCallBack() {
                        @Override
                        public void onSuccess(String result, String requestUrl) throws IOException, XmlPullParserException, JSONException {

                            JSONObject jsonObject = new JSONObject(result);
                            // The issue id is stored before resolving, so a later check treats a
                            // known id with unresolved data as unavailable.
                            issueId = jsonObject.getString("issue_id");
                            mBookIssueData = ContentStore.getBookIssueDataByItemID(issueId);
                            if (mBookIssueData != null) {
                                mCurrentFairCatalogueDownloadObserver = new FairCatalogueDownloadObserver(catalogueView, mBookIssueData);
                                mBookIssueData.addObserver(mCurrentFairCatalogueDownloadObserver);
                            }

                            dimClickButton(catalogueView, checkFairCatalogueAvailable());

                        }

                        @Override
                        public void onFailure(String message) {
                            Log.e("ISSUE_IDfailmessage", "" + message);
                        }


                    });
        } catch (IOException e) {
            e.printStackTrace();
        }
        //End MyCatalogueCall back
    }

    /**
     * The fair update tile is undimmed when either news list has items, and dimmed otherwise.
     */
    private void updateNewsListData() {
        boolean shouldDim = true;
        if (mNewsList != null && mNewsList.size() > 0) {
            shouldDim = false;
        } else if (mNewsBannerAdsList != null && mNewsBannerAdsList.size() > 0) {
            shouldDim = false;
        }

        dimClickButton(mFairupdateView, shouldDim);
    }

    private void fairUpdateCallBack() {

        // Start WhatsOn Data Call back
        DORBEFENFairHttpRequestHelper.requestForWhatsOnData(getActivity(), mFairData.getFairPackageIdentifier(),
                new DORBEFENNewsDataRequestCallBack() {

                    @Override
                    public void onNewsListRequestSuccess(
                            List<DORBEFENFairNewsData> newsDataList) {

                        // Each of the two requests stores its own list and recomputes the dimming,
                        // so whichever returns items first undims the tile.
                        mNewsList = newsDataList;
                        updateNewsListData();


                    }

                    @Override
                    public void onNewsListRequestFailure(String errorMessage) { }

                    @Override
                    public void onFailure(String response) {
                    }
                });

        // Star News Banner Call Back
        DORBEFENFairHttpRequestHelper.requestForWhatsOnData(getActivity(), mFairData.getFairPackageIdentifier(),
                new DORBEFENNewsBannerAdsRequestCallBack() {

                    @Override
                    public void onNewsBannerAdsRequestSuccess(
                            List<DORBEFENFairNewsData> newsDataList) {

                        mNewsBannerAdsList = newsDataList;
                        updateNewsListData();

                    }

                    @Override
                    public void onFailure(String response) {
                    }
                });


    }
    /**
     * Waits for the menu grid's first layout pass, since its child tiles do not exist before then.
     * It then dims tiles and starts the requests that decide their final state.
     */
    private void dimGridViewButton() {
        mMenuGridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so this setup runs once per grid.
                mMenuGridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (mMenuGridView.getChildCount() > 0) {
                    catalogueView = mMenuGridView.getChildAt(0);
                    //Disable Now
                    dimClickButton(catalogueView, true);
                    // Real Data
                    myCatalogueCallback();

                    // The General Information tile starts dimmed only when the fair has no general
                    // information. The menu request may change it later.
                    mGeneralInformationView = mMenuGridView.getChildAt(1);
                    if (mFairData.getGeneralInformationList() == null || mFairData.getGeneralInformationList().size() <= 0) {
                        dimClickButton(mGeneralInformationView, true);

                    } else {
                        dimClickButton(mGeneralInformationView, false);
                    }


                    // Grid positions 4 and 5 are taken as the event schedule and fair update
                    // tiles; both start dimmed until their requests report.
                    eventScheduleView = mMenuGridView.getChildAt(4);
                    dimClickButton(eventScheduleView, true);
                    mFairupdateView = mMenuGridView.getChildAt(5);
                    dimClickButton(mFairupdateView, true);
                    fairUpdateCallBack();


                }
            }
        });
    }
    /**
     * Builds the three-column menu from the fair data, starts the dimming and event requests, and
     * wires the My Badge and pre-registration buttons.
     */
    private void initLayoutContent() {


        List<DORBEFENFairMenuListItemData> menuItems = DORBEFENFairTradeFairsLandingMenuContentUtils.getMenuItems(context,
                mFairData);
        mMenuAdapter = new DORBEFENFairTradeFairsLandingMenuListViewAdapter(context, mFairData, menuItems);


        // The HK Film Mart landing page drops the third menu item
        if ("hkfilmart".equalsIgnoreCase(mFairData.getFairCode())) {
            menuItems.remove(2);
        }

        // The expanded grid shows all rows inside the scroll view, and this fragment handles the
        // item taps.
        mMenuGridView.setNumColumns(3);
        mMenuGridView.setAdapter(mMenuAdapter);
        mMenuGridView.setExpanded(true);
        mMenuGridView.setOnItemClickListener(this);

        dimGridViewButton();

        updateEventSchedule();


        // Update Pre Registration Button
        updateRegistrationButton();

        // Opens the badge activity at the position last computed by updateRegistrationButton.
        mMyBadgeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGaClickEventTrack("MyBadge");
                TealiumEventSender sender = initExhibitionTypeForTealiumEventData("Exhibition_MyeBadge");
                sender.addExtraData(TealiumEventSender.getTrackDataWithEventNames("Exhibition_MyeBadge",mTealiumLinkNameFirebaseString
                        ,"MyeBadge","MyeBadge"));
                sender.sendTrackData("mpapp_click");
                DORBEFENMyBadgeActivity.startMyBadgeActivityWithPosition(getActivity(), mPositionInBadgeList);
            }
        });

        // A pre-registration URL that is not valid leaves the button disabled with no click
        // handler.
        if (DORBEFENFairTextUtils.isValidUrl(mFairData.getPregistrationUrl())) {
            enableRegistrationButton();

            mPreRegistrationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                        return;
                    }

                    if (!DORBEFENFairUserAccountHelper.getInstance(getContext()).isLogin()) {
                        DORBEFENFairLoginPopUpActivity.popUpLoginDialogForOrsForm(getActivity());
                        return;
                    }

                    // For a logged-in, online user, an enabled e-badge goes through badge
                    // redemption, and any other case asks the helper to check pre-registration.
                    DORBEFENEbadgeConfigData badgeConfigData = DORBEFENEbadgeHelper.getInstance(getActivity())
                            .getBadgeConfigByFairCodeAndFiscalYear(mFairData.getFairCode(), mFairData.getComingFiscalyear());

                    if (badgeConfigData != null && badgeConfigData.isEnableEBadge()) {
                        goToPreRegistrationForEnableBadge(badgeConfigData);
                    } else {
                        mRegistrationBadge.checkValidForPreRegistration();
                    }
                }
            });
        } else {
            disableRegistrationButton();
        }
    }

    /**
     * True from 14 days before the fair's start date until its end date, inclusive. Both dates use
     * the yyyyMMddHHmmss pattern, and a parse error returns false.
     */
    private boolean isDuringFair() {

        boolean isDuringFair = false;

        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            Long startTimestamp = DORBEFENFairTimeFormatUtils.getTimeStampFromDateString(mFairData.getStartDate(), dateFormat);
            Long endTimestamp = DORBEFENFairTimeFormatUtils.getTimeStampFromDateString(mFairData.getEndDate(), dateFormat);

            Long currentTimeInMills = System.currentTimeMillis();
            Long millsOneDay = 24 * 60 * 60 * 1000L;
            Long millsForOffset = 14 * millsOneDay;
            // 14 days is 14 * 86,400,000 = 1,209,600,000 ms. A fair starting ten days from now is
            // already inside the window, while one starting twenty days from now is not.
            isDuringFair = startTimestamp - millsForOffset <= currentTimeInMills &&
                    currentTimeInMills <= endTimestamp;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return isDuringFair;
    }

    /**
     * The adapter item at the tapped position supplies the tag, and nothing happens offline.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View gridLayout, int position, long id) {

        String itemTag = mMenuAdapter.getItem(position).getItemTag();

        // Check Internet Connection before handling the menu item
        if (DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
            // Both dispatchers receive every tag. Each switch handles only its own tags and
            // ignores the rest.
            itemClickEventsWithPackage(itemTag);
            itemClickEvents(itemTag);
        }
    }

    /**
     * Encodes with UTF-8, so "A/B Co" becomes "A%2FB+Co". If the encoding is unsupported, the
     * input is returned unchanged.
     */
    private String encodeUrl(String string) {
        try {
            return URLEncoder.encode(string, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return string;
    }

    private void itemClickEventsWithPackage(String itemTag) {
        switch (itemTag) {
            case "GENERAL_INFORMATION":

                sendGaClickEventTrack("GeneralInfo");
                setTealiumMenuItemClickEventTrack("Exhibition_GeneralInfo",
                        "GeneralInfo");



                // The unavailable dialog shows when the list is empty or when the menu request did
                // not succeed, even though the analytics above have already been sent.
                if (mFairData.getGeneralInformationList() == null || mFairData.getGeneralInformationList().size() == 0
                        || !isGetMenuItemDataSuccessful) {
                    DORBEFENFairUIUtils.getFunctionUnavailableDialogBuilder(context, "[MA-TF-A-001]").create().show();
                } else {
                    DORBEFENFairNavigationBaseFragment fragment = DORBEFENFairTradeFairsGeneralInformationFragment.
                            newInstance(mFairData.getFairCode(), mFairData.getComingFiscalyear(), mFairData.getGeneralInformationList());

                    fragment.enableScreenTracking(String.format(getString(R.string.hktdcfair_analytics_screen_tradefair_fair_generalinfos),
                            mFairData.getFairCode(), mFairData.getComingFiscalyear()));


                    String screenName = String.format("Exhibitions_GeneralInfo_%1$s_%2$s",
                            mFairData.getFairCode(), mFairData.getComingFiscalyear());

                    TealiumScreenSender tealiumScreenSender = new TealiumScreenSender(getContext());
                    tealiumScreenSender.setTypeExhibitions();
                    tealiumScreenSender.setFairInfo(mFairData.getFairCode(), mFairData.getComingFiscalyear());
                    tealiumScreenSender.sendTrackDataWithScreenNames(screenName , "GeneralInfo");

                    pushToFragment(fragment);
                }
                break;

            case "EVENT_SCHEDULE":

                sendGaClickEventTrack("EventSchedule");
                setTealiumMenuItemClickEventTrack("Exhibition_Events","Events");


                // Until the seminar request finishes, the tap is tracked but opens nothing.
                if (mNeedDimEventIcon) {
                    break;
                }
                pushToFragment(DORBEFENFairTradeFairsEventScheduleFragment.newInstance(mFairData));

                break;
        }
    }

    private void itemClickEvents(String itemTag) {
        switch (itemTag) {

            case "FAIRUPDATE":

                // Recomputes the tile's dimming; the fair updates screen still opens whatever the
                // result.
                updateNewsListData();


                sendGaClickEventTrack("FairUpdates");
                setTealiumMenuItemClickEventTrack("Exhibition_FairUpdates","FairUpdates");

                // These static fields on the news list fragment use the plain fiscal year, not the
                // coming one, and are shared by every instance.
                DORBEFENFairNewsListFragment.AnalyticName = String.format("%s_%s_FairUpdates_", mFairData.getFairCode(),
                        mFairData.getFiscalyear());
                DORBEFENFairNewsListFragment.FairKey = String.format("%s_%s", mFairData.getFairCode(), mFairData.getFiscalyear());

                DORBEFENFairTradeFairsWhatsOnFragment fairFragment = new DORBEFENFairTradeFairsWhatsOnFragment();

                Bundle args = new Bundle();

                args.putParcelable("FAIR_IDENTIFIER", mFairData.getFairPackageIdentifier());
                args.putString("FAIR_CODE", mFairData.getFairCode());
                args.putString("COMING_FISCAL_YEAR", mFairData.getComingFiscalyear());

                fairFragment.setArguments(args);

                fairFragment.enableScreenTracking(String.format("%1$s_%2$s_FairUpdates",
                        mFairData.getFairCode(), mFairData.getFiscalyear()));

                String screenName = String.format("Exhibitions_FairUpdates_Listing_%1$s_%2$s",
                        mFairData.getFairCode() , mFairData.getComingFiscalyear());


                TealiumScreenSender tealiumScreenSender = new TealiumScreenSender(getContext());
                tealiumScreenSender.setTypeExhibitions();
                tealiumScreenSender.setFairInfo(mFairData.getFairCode(), mFairData.getComingFiscalyear());
                tealiumScreenSender.sendTrackDataWithScreenNames(screenName , "FairUpdates_Listing");

                // The updates screen is pushed under the tag "WhatsOn".
                pushToFragment(fairFragment, "WhatsOn", null);
                break;

            case "FAIR_CATALOGUE":

                sendGaClickEventTrack("FairCatalogue");
                setTealiumMenuItemClickEventTrack("Exhibition_FairCatalogue"
                        ,"FairCatalogue");


                if (checkFairCatalogueAvailable()) {
                    break;
                }

                // A catalogue ready for the reader goes to the reader path and also downloads
                // related catalogues; otherwise the main and related downloads start.
                if (mBookIssueData.isReadyForPubReader()) {
                    readFairCatalogueMagazine();
                    // Also download related catalogues that are still pending
                    downloadAllRelatedFairCatalogueMagazines();
                } else {
                    downloadAllBookIssues();
                }


                break;

            case "PRODUCTS":
                sendGaClickEventTrack("Products");
                setTealiumMenuItemClickEventTrack("Exhibition_Products",
                        "Products");


                // Products and Exhibitors both need the category ids from the site config; until
                // those arrive the user gets an "info is coming" alert.
                if (mFairData.getmDfcIds() != null && !mFairData.getmDfcIds().isEmpty()) {
                    pushToFragment(FairSearchProductsListFragment.newInstance(mFairData));

                } else {
                    DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(), getString(R.string.text_hktdcfair_tradefair_info_is_coming));
                }

                break;

            case "EXHIBITORS":
                sendGaClickEventTrack("Exhibitors");
                setTealiumMenuItemClickEventTrack("Exhibition_Exhibitors","Exhibitors");




                if (mFairData.getmDfcIds() != null && !mFairData.getmDfcIds().isEmpty()) {
                    pushToFragment(FairSearchExhibitorsListFragment.newInstance(mFairData));

                } else {
                    DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(), getString(R.string.text_hktdcfair_tradefair_info_is_coming));
                }

                break;
        }
    }

    /**
     * Menu taps use the event name as the link id and the item name as both the section and the
     * label.
     */
    private void setTealiumMenuItemClickEventTrack(String eventName, String menuItemName) {
        TealiumEventSender tealiumEventSender = initExhibitionTypeForTealiumEventData(eventName);
        tealiumEventSender.addExtraData(TealiumEventSender.getTrackDataWithEventNames(eventName
                ,mTealiumLinkNameFirebaseString,menuItemName,menuItemName));
        tealiumEventSender.sendTrackData("mpapp_click");

    }

    @Override
    protected String getDefaultFragmentTitle() {
        return null;
    }

    /**
     * Shows the account badge state pushed by the notification helper on the toolbar badge view.
     */
    @Override
    public void onBadgeFlagChange(int badgeFlag) {
        updateAccountBadgeState(mMyAccountBadge, badgeFlag);
    }

    /**
     * First step of the post-scan chain: confirming the release notice leads to the activated
     * notice, which then opens the BES page.
     */
    private void showUserBadgeReleaseInfoDialog() {
        // Show User Badge release notice

        DORBEFENFairUIUtils.showCancelChoiceConfirmDialog(getActivity(),
                getString(ContentStore.string_release_info_dialog[Language.getInstance().getLanguage()]),
                getString(ContentStore.string_dialog_ok[Language.getInstance().getLanguage()]),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        showUserBadgeActivatedDialog();
                    }
                });


    }

    private void showUserBadgeActivatedDialog() {

        DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(),
                getString(ContentStore.string_qrcode_activated_dialog[Language.getInstance().getLanguage()]),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        // Confirming the activated notice opens the BES content at its fixed path.
                        navigateToBESContent();
                    }
                });


    }

    /**
     * Requests seminars only when this fair has a badge config; without one, the event tile stays
     * dimmed and taps keep doing nothing.
     */
    private void updateEventSchedule() {

        DORBEFENEbadgeConfigData badgeConfigData = DORBEFENEbadgeHelper.getInstance(context).getBadgeConfigByFairCodeAndFiscalYear(mFairData.getFairCode(), mFairData.getComingFiscalyear());

        if (badgeConfigData == null) {
            return;
        }

        EventSeminarHelper.getInstance(context).retrieveSeminars(mFairData, new EventSeminarHelper.RequestListener() {
            @Override
            public void onFinished(boolean requestSuccess, int resultCount, String errorCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("aaron", "seminar call:" + requestSuccess);
                        // The event tile is undimmed and enabled whether the request succeeded or
                        // failed.
                        dimClickButton(eventScheduleView, false);
                        mNeedDimEventIcon = false;
                        // On success the highlighted events are read back from the database for
                        // this identifier and language, then shown.
                        if (requestSuccess) {

                            // Show Events Data
                            highlightedEventsList =
                                    DORBEFENFairTradeFairDatabaseHelper.getHelper(context).queryForIsHighlightEventsForFair(
                                            identifier, DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toLowerCase(), true);

                            showViewHighlightEvents();

                        } else {

                            // A failure shows the dialog only while an activity is attached.
                            if (getActivity() == null) {
                                return;
                            }

                            if (mEventErrorConfirmAlertDialog != null) {
                                mEventErrorConfirmAlertDialog.dismiss();
                            }

                            mEventErrorConfirmAlertDialog = getConfirmAlertDialog();
                            mEventErrorConfirmAlertDialog.show();
                        }
                    }
                });
            }
        });
    }

    /**
     * The error dialog can only be closed with its OK button, since it is not cancelable.
     */
    private CustomDialog getConfirmAlertDialog() {

        return new CustomDialog.Builder(getContext())
                .setMessage(getString(R.string.text_hktdcfair_tradefair_info_is_coming))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create();
    }

    /**
     * Sends a web view screen event for the URL and pushes the shared web view. Screen tracking is
     * enabled only when a screen name is given.
     */
    private void navigateToWebViewContent(String title, String url, String screenName) {

        String webviewScreenName =  String.format("Webview_%1$s", url);
        TealiumScreenSender tealiumScreenSender = new TealiumScreenSender(getContext());
        tealiumScreenSender.setTypeWebView();
        tealiumScreenSender.setUrlInfo(url);
        tealiumScreenSender.sendTrackDataWithScreenNames(webviewScreenName , "Webview");
        DORBEFENFairNavigationBaseFragment fragment = DORBEFENFairSharedWebViewContentFragment.newInstance(title, url);

        if (!TextUtils.isEmpty(screenName)) {
            fragment.enableScreenTracking(screenName);
        }

        pushToFragment(fragment);
    }

    private void navigateToBESContent() {
        navigateToWebViewContent(getString(R.string.item_hktdcfair_tradefairs_landing_bes),
                ContentStore.DORBEFEN_FAIR_BES_PATH, null);

    }

    /**
     * Resume work has an order. Pending badge redemptions are handled first, then the button
     * states and BES link are refreshed, the scroll and title restored, and the banners fetched.
     */
    @Override
    public void onResume() {
        super.onResume();


        DORBEFENEbadgeHelper ebadgeHelper = DORBEFENEbadgeHelper.getInstance(getContext());


        if (ebadgeHelper.getNeedRedeemBadge()) {
            // The flag is cleared before acting, so a pending redemption runs at most once even if
            // the network check fails.
            ebadgeHelper.setNeedRedeemBadge(false);

            if (DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {

                DORBEFENEbadgeConfigData badgeConfigData = DORBEFENEbadgeHelper.getInstance(getActivity())
                        .getBadgeConfigByFairCodeAndFiscalYear(mFairData.getFairCode(), mFairData.getComingFiscalyear());

                if (badgeConfigData != null && badgeConfigData.isEnableEBadge()) {
                    mRegistrationBadge.redeemBadgeWithProgressDialog(badgeConfigData);
                }
            }

        }

        // After a native registration redeemed a badge, the badge activity opens at the stored
        // badge id's position, again clearing the flag first.
        if (ebadgeHelper.isNativeRegistrationHasRedeemBadge()) {
            ebadgeHelper.setNativeRegistrationHasRedeemBadge(false);

            String badgeId = ebadgeHelper.getNativeRegistrationCode();

            DORBEFENFairAccountInfo accountInfo = DORBEFENFairUserAccountHelper.getInstance(getContext()).getAccountInfo();
            int position = DORBEFENFairMyBadgeDatabaseHelper.getHelper(getContext())
                    .getBadgePositionInMyBadgeList(accountInfo.getLegacySsoUid(), accountInfo.getSsoUid(), badgeId);
            DORBEFENMyBadgeActivity.startMyBadgeActivityWithPosition(getActivity(), position);
        }

        updateRegistrationButton();

        getBESLinkFromCMS();

        // The delay lets the content lay out before scrolling back to the offsets saved in
        // onPause; a destroyed view skips the restore.
        mScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getView()==null){
                    return;
                }


                mScrollView.scrollTo(currentScrollPositionX, currentScrollPositionY);
                mHeadEffectTitle.setAlpha(mHeadEffectTitleAlpha);

            }

        },100);

        // Update BadgeFlag
        if (DORBEFENFairUserAccountHelper.getInstance(getContext()).isLogin()) {
            // A logged-in user with incomplete required fields gets badge flag 1 on the account
            // icon.
            if (!DORBEFENFairUserAccountHelper.getInstance(getContext()).isCompleteRequiredFields()) {
                onBadgeFlagChange(1);
            }
        }
        getBottomBanner();
        getMiddleBanner();

    }

    /**
     * Saves the scroll offsets and the header slider page for onResume and the next banner render.
     */
    @Override
    public void onPause() {
        super.onPause();
        currentScrollPositionY=mScrollView.getScrollY();
        currentScrollPositionX=mScrollView.getScrollX();
        currentHeadBannerPosition=headerBanner.getCurrentItem();

    }

    /**
     * The error dialog is dismissed before the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        if (mEventErrorConfirmAlertDialog != null)
            mEventErrorConfirmAlertDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Sends the pre-registration click event and disables the button. The redemption then
     * proceeds, and the helper's callbacks or the view model later re-enable the button.
     */
    public void goToPreRegistrationForEnableBadge(DORBEFENEbadgeConfigData badgeConfigData) {

        TealiumEventSender sender =initExhibitionTypeForTealiumEventData("Exhibition_PreReg");
        sender.addExtraData(TealiumEventSender.getTrackDataWithEventNames("Exhibition_PreReg",mTealiumLinkNameFirebaseString
                ,"PreReg", "PreReg"));
        sender.sendTrackData("mpapp_click");

        disableRegistrationButton();

        mRegistrationBadge.redeemBadgeShouldGoRegistration(badgeConfigData);

    }

    /**
     * Shows My Badge when a logged-in user already has a badge for the coming year. Otherwise it
     * shows pre-registration only for a valid URL and decides whether that button is enabled.
     */
    private void updateRegistrationButton() {
        // The host activity must be an DORBEFENFairBaseActivity. A position of -1 means the user has
        // no badge for this fair and coming fiscal year.
        mPositionInBadgeList = ((DORBEFENFairBaseActivity) getActivity()).updateBadgeDataList(mFairData.getFairCode(), mFairData.getComingFiscalyear());

        if (mPositionInBadgeList > -1 && DORBEFENFairUserAccountHelper.getInstance(getContext()).isLogin()) {
            mMyBadgeButton.setVisibility(View.VISIBLE);
            mPreRegistrationButton.setVisibility(View.GONE);
        } else {
            mMyBadgeButton.setVisibility(View.GONE);
            if (DORBEFENFairTextUtils.isValidUrl(mFairData.getPregistrationUrl())) {
                mPreRegistrationButton.setVisibility(View.VISIBLE);
            } else {
                mPreRegistrationButton.setVisibility(View.GONE);
            }
            // For a guest, the enabled state is not changed here, and the click handler sends them
            // to login.
            if (!mAccountHelper.isLogin()) {
                return;
            }

            // Native registration keeps the button disabled until its form data is loaded
            DORBEFENEbadgeConfigData badgeConfigData = DORBEFENEbadgeHelper.getInstance(getActivity())
                    .getBadgeConfigByFairCodeAndFiscalYear(mFairData.getFairCode(), mFairData.getComingFiscalyear());

            if (badgeConfigData != null && badgeConfigData.isNativeRegistrationDuration()) {
                disableRegistrationButton();
                viewModel.loadFormData();
            } else {
                // Outside native registration, an expired access token disables the button and a
                // live one enables it.
                if (mAccountHelper.accessTokenIsExpires()) {
                    disableRegistrationButton();
                } else {
                    enableRegistrationButton();
                }
            }
        }
    }

    /**
     * Enabled state, clickability and full alpha are always set together;
     * disableRegistrationButton reverses all three with alpha 0.5.
     */
    private void enableRegistrationButton() {
        mPreRegistrationButton.setAlpha(1f);
        mPreRegistrationButton.setEnabled(true);
        mPreRegistrationButton.setClickable(true);
    }

    private void disableRegistrationButton() {
        mPreRegistrationButton.setAlpha(0.5f);
        mPreRegistrationButton.setEnabled(false);
        mPreRegistrationButton.setClickable(false);
    }

    /**
     * Opens the BES link in a tracked web view flagged as BES content. A user who is not logged in
     * gets nothing.
     */
    public void goToBESWebView() {
        if (!DORBEFENFairUserAccountHelper.getInstance(getContext()).isLogin()) {
            return;
        }
        String url = mBESLink.trim();

        String webviewScreenName =  String.format("Webview_%1$s", url);
        TealiumScreenSender tealiumScreenSender = new TealiumScreenSender(getContext());
        tealiumScreenSender.setTypeWebView();
        tealiumScreenSender.setUrlInfo(url);
        tealiumScreenSender.sendTrackDataWithScreenNames(webviewScreenName , "Webview");

        DORBEFENFairSharedWebViewContentFragment fragment = DORBEFENFairSharedWebViewContentFragment.newInstance(
                "NO_TITLE", url, DORBEFENFairSharedWebViewContentFragment.BES_LINK, true);

        pushToFragment(fragment);
    }

    /**
     * Public entry point for the host to continue registration. It stops for guests, for users who
     * already hold a badge, and when offline.
     */
    public void goToPreRegistrationOrBadge() {
        if (!DORBEFENFairUserAccountHelper.getInstance(getContext()).isLogin()) {
            return;
        }

        int positionInBadgeList = ((DORBEFENFairBaseActivity) getActivity()).updateBadgeDataList(mFairData.getFairCode(), mFairData.getComingFiscalyear());

        if (positionInBadgeList > -1) {
            return;
        }

        if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Redeem the e-badge if it is enabled, otherwise check pre-registration
                DORBEFENEbadgeConfigData badgeConfigData = DORBEFENEbadgeHelper.getInstance(getActivity())
                        .getBadgeConfigByFairCodeAndFiscalYear(mFairData.getFairCode(), mFairData.getComingFiscalyear());

                // The same choice as the button click: e-badge redemption when enabled,
                // pre-registration check otherwise, followed by a button refresh.
                if (badgeConfigData != null && badgeConfigData.isEnableEBadge()) {
                    mRegistrationBadge.redeemBadgeShouldGoRegistration(badgeConfigData);
                } else {
                    mRegistrationBadge.checkValidForPreRegistration();
                }

                updateRegistrationButton();
            }
        });
    }

    /**
     * The progress dialog is shown and hidden on the UI thread because the registration helper
     * calls these.
     */
    private void showBadgeProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDownloadBadgeProgressDialog.showDialog();
            }
        });
    }

    private void hideBadgeProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDownloadBadgeProgressDialog.dismissDialog();
            }
        });
    }

    /**
     * Screen event sent before opening either registration form, web or native.
     */
    private void sendGotoRegistrationTealium() {
        String screenName = String.format("Exhibitions_PreReg_%1$s_%2$s",
                mFairData.getFairCode() , mFairData.getComingFiscalyear());

        TealiumScreenSender tealiumScreenSender = new TealiumScreenSender(getContext());
        tealiumScreenSender.setTypeExhibitions();
        tealiumScreenSender.setFairInfo(mFairData.getFairCode(), mFairData.getComingFiscalyear());

        tealiumScreenSender.sendTrackDataWithScreenNames(screenName , "PreRegistration");
    }

    /**
     * Opens the trimmed pre-registration URL as a registration form web view, with screen tracking
     * and a fallback message when the page is unavailable.
     */
    private void goToOrsRegistrationPage() {
        sendGotoRegistrationTealium();

        String url = mFairData.getPregistrationUrl().trim();

        DORBEFENFairSharedWebViewContentFragment fragment = DORBEFENFairSharedWebViewContentFragment.newInstance(getString(R.string.text_tradefair_landing_register_text),
                url, DORBEFENFairSharedWebViewContentFragment.TYPE_REGISTRATION_FORM, true);

        fragment.enableScreenTracking(String.format(getString(R.string.hktdcfair_analytics_screen_tradefair_fair_prereg),
                mFairData.getFairCode(), mFairData.getComingFiscalyear()));
        fragment.setExceptionMessage(getString(R.string.messages_hktdcfair_pre_registtration_not_available));

        pushToFragment(fragment);
    }

    private void goToNativeRegistrationPage(DORBEFENEbadgeConfigData data) {
        sendGotoRegistrationTealium();

        BadgeNativeRegistrationFragment fragment = BadgeNativeRegistrationFragment.newInstance(data);

        pushToFragment(fragment);
    }

    /**
     * The result comes back to onActivityResult under REQUEST_CODE_EDIT_PROFILE; the extra asks
     * the editor to check incomplete fields.
     */
    private void goToEditProfilePage() {
        Intent intent = new Intent(getActivity(), DORBEFENFairEditProfileActivity.class);
        intent.putExtra("checkIncompleteField", true);

        startActivityForResult(intent, REQUEST_CODE_EDIT_PROFILE);
    }

    /**
     * Non-cancelable prompt: "go to" opens the profile editor and cancel just closes the dialog.
     */
    private void showEditProfileDialog() {
        DialogInterface.OnClickListener editClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                goToEditProfilePage();
            }
        };
        DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        CustomDialog dialog = new CustomDialog.Builder(getContext())
                .setTitle(R.string.badge_registration_incomplete_profile_title)
                .setMessage(R.string.badge_registration_incomplete_profile_content)
                .setPositiveButton(R.string.badge_registration_incomplete_profile_go_to, editClickListener)
                .setNegativeButton(R.string.text_hktdcfair_seminar_register_cancel, cancelClickListener)
                .setCancelable(false)
                .create();
        dialog.show();
    }

    /**
     * Based on Fair Code and Fair Year, send the GA Analytic Event Tracking
     *
     * @param labelName Additional Parameter for set "Label" name
     */
    private void sendGaClickEventTrack(String labelName) {
        DORBEFENFairAnalyticsUtils.sendClickEventOnTradeFairFragments(mFairData.getFairCode(),
                mFairData.getComingFiscalyear(), labelName);
    }


    /**
     * Starts an event sender already holding the exhibition click type with fair code and coming
     * year; callers add track data and send it.
     */
    private TealiumEventSender initExhibitionTypeForTealiumEventData(String eventName) {
        TealiumEventSender sender =new TealiumEventSender(getContext());
        sender.addExtraData(TealiumEventSender.getExhibitionContainFairCodeYearTypeMap(eventName
                ,"click",mFairData.getFairCode(),mFairData.getComingFiscalyear()));
        return sender;
    }

    /**
     * "More" taps use "More" as the event name, the fair link name and the section name, with no
     * label argument.
     */
    private void tealiumExhibitionMoreBtnClickEvent(String event) {
        TealiumEventSender sender = initExhibitionTypeForTealiumEventData("Exhibition_"+event);
        sender.addExtraData(TealiumEventSender.getTrackDataWithEventNames("More",mTealiumLinkNameFirebaseString,event));
        sender.sendTrackData("mpapp_click");

    }
}
