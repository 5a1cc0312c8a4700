/*
 * Shows the detail page for one trade-fair exhibitor or supplier, built from the fair data and
 * company handed to a newInstance factory. onCreate records screen analytics, registers three
 * observers on the fragment-scoped view model and builds the product-grid item listener.
 * onViewCreated asks the view model to load the full company record and attaches one shared click
 * listener to the phone, website and contact controls. The observers then fill the company fields,
 * the product-highlight grid and the "view all" listener. Clicks open the dialer, a browser, a
 * floor-plan web view, product pages or an enquiry form, each reporting GA and screen/event
 * tracking that differs when the page was opened from search.
 */
package com.dorbefen.hktdcfair.feature.tradefairs.exhibitor;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.dorbefen_fair.databinding.FragmentExhibitorSuppliersFragmentBinding;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.feature.search.FairSearchProductInfo;
import com.dorbefen.hktdcfair.feature.shared.enquire.DORBEFENFairEnquireFragment;
import com.dorbefen.hktdcfair.feature.shared.webviewcontent.DORBEFENFairSharedWebViewContentFragment;
import com.dorbefen.hktdcfair.feature.tradefairs.fairlanding.productdetail.DORBEFENFairTradeFairProductDetailFragment;
import com.dorbefen.hktdcfair.feature.tradefairs.fairlanding.productdetail.DORBEFENFairTradeFairViewAllProductListFragment;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchexhibitor.Company;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.ProductItem;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.view.gridviews.FairSearchProductSimilarProductGridLayout;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.ContentStore;
import com.lanritro.content.util.Utils;
import com.lanritro.helper.TealiumEventSender;
import com.lanritro.helper.TealiumScreenSender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment that supplies its own data binding, so the base class obtains the inflated content view
 * through getBinding rather than inflating the layout itself.
 */
public class FairExhibitorDetailFragment extends DORBEFENFairNavigationBaseFragment implements DORBEFENFairNavigationBaseFragment.DataBindingInstance {

    /**
     * Fair this exhibitor belongs to; supplies fair code, fiscal years and the path ids passed to
     * the view model, and is set only through newInstance.
     */
    private DORBEFENFairFairData mFairData;
    /**
     * Binding created in getBinding; every view update in the observers and listeners goes through
     * it.
     */
    private FragmentExhibitorSuppliersFragmentBinding mBinding;
    /**
     * Company given to newInstance, then replaced by each non-null record the detail observer
     * receives, so handlers running after the load see the fuller record.
     */
    private Company mCompany;
    /**
     * Telephone and website copied from the loaded company by mObserver; they stay empty strings
     * until that first update, and the click handler reads these rather than mCompany.
     */
    private String mTelephoneNumber = "";
    private String mWebUrl = "";
    /**
     * Gains country, name and company URN on every detail update, so repeated emissions append
     * duplicates.
     */
    private ArrayList<String> mArrayList = new ArrayList<>();
    protected FairExhibitorDetailViewModel mFairExhibitorDetailViewModel;
    /**
     * True when the page was opened from search; chooses search-style GA events and skips the
     * screen/event tracking calls in most handlers.
     */
    private Boolean mIsSearchComingBoolean = false;
    /**
     * "S" for a supplier or "E" otherwise, set when company details arrive and used as the first
     * part of search and enquiry GA labels, e.g. "S_" plus the company id.
     */
    private String mExhibitorSupplierString;
    protected FairSearchProductSimilarProductGridLayout.GridViewAdapter mProductsHighlightsAdapter;
    /**
     * Created by mAllProductInfoObserver and handed to the highlight grid by mHighlightObserver,
     * so its value depends on which of those two observers ran first.
     */
    private FairSearchProductSimilarProductGridLayout.OnMoreButtonClickListener mViewAllProductClickListener;
    /**
     * Built in onCreate before the observers are registered, so it exists whenever the highlight
     * grid is bound.
     */
    private FairSearchProductSimilarProductGridLayout.OnGridItemClickListener mGridItemClickListener;

    /**
     * Title shown in the navigation bar when no other title is given; uses the
     * exhibitors/suppliers tab label.
     */
    @Override
    protected String getDefaultFragmentTitle() {
        return getResources().getString(R.string.text_search_page_tab_exhibitors_suppliers);
    }

    @Override
    public ViewDataBinding getBinding(LayoutInflater inflater, ViewGroup container) {
        // Inflates the content layout without attaching it to the container and keeps the binding
        // for later view access.
        mBinding = DataBindingUtil.inflate(inflater, getContentLayoutRes(), container, false);
        return mBinding;
    }

    /**
     * No toolbar actions are wired for this page.
     */
    @Override
    protected void bindLayoutWithToolBarActions(View view) {

    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigation_product_detail_title;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_exhibitor_suppliers_fragment;
    }

    /**
     * Creates the fragment for the non-search flow; mIsSearchComingBoolean keeps its default of
     * false.
     */
    public static FairExhibitorDetailFragment newInstance(DORBEFENFairFairData fairData, Company supplier) {
        FairExhibitorDetailFragment fairExhibitorDetailFragment = new FairExhibitorDetailFragment();
        fairExhibitorDetailFragment.setFairFairData(fairData);
        fairExhibitorDetailFragment.setExhibitorModel(supplier);
        return fairExhibitorDetailFragment;
    }


    /**
     * Same as the two-argument factory but records whether the page was reached from search, which
     * switches analytics to the search variants.
     */
    public static FairExhibitorDetailFragment newInstance(DORBEFENFairFairData fairData, Company supplier, Boolean isSearch) {
        FairExhibitorDetailFragment fairExhibitorDetailFragment = new FairExhibitorDetailFragment();
        fairExhibitorDetailFragment.setFairFairData(fairData);
        fairExhibitorDetailFragment.setExhibitorModel(supplier);
        fairExhibitorDetailFragment.setIsSearchComingBoolean(isSearch);
        return fairExhibitorDetailFragment;
    }

    private void setExhibitorModel(Company exhibitorModel) {
        this.mCompany = exhibitorModel;
    }

    private void setIsSearchComingBoolean(Boolean mIsSearchComingBoolean) {
        this.mIsSearchComingBoolean = mIsSearchComingBoolean;
    }

    private void setFairFairData(DORBEFENFairFairData fairFairData) {
        this.mFairData = fairFairData;
    }

    /**
     * Both mFairData and mCompany must be set before this runs: the view model setup reads the
     * fair's path ids and onViewCreated reads company fields, with no null checks on those paths.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The GA screen name depends on the entry point; sendGaScreenName itself returns early
        // when no fair data is present.
        if (mIsSearchComingBoolean) {
            sendGaScreenName(R.string.hktdcfair_ga_screen_search_exhibitor_detail);
        } else {
            sendGaScreenName(R.string.hktdcfair_ga_screen_exhibitor_detail);
        }
        // Screen tracking for the exhibitor page is sent only outside the search flow and only
        // when both fair and company are known.
        if (!mIsSearchComingBoolean && mFairData != null && mCompany != null) {
            TealiumScreenSender tealiumScreenSender = new TealiumScreenSender(getContext());
            tealiumScreenSender.setTypeExhibitions();
            tealiumScreenSender.setFairInfo(mFairData.getFairCode(), mFairData.getComingFiscalyear());
            tealiumScreenSender.setSupplierCompanyInfo(mCompany.getCompanyIdUrn(), mCompany.getName(), mCompany.getCountry());
            // The screen name follows Exhibitions_{Supplier|Exhibitor}_Detail_{name}_{fair
            // code}_{coming fiscal year}; a company counts as supplier only by the
            // isCompanySupplier rule.
            if (isCompanySupplier(mCompany)) {
                tealiumScreenSender.sendTrackDataWithScreenNames(String.format("Exhibitions_Supplier_Detail_%1$s_%2$s_%3$s", mCompany.getName(), mFairData.getFairCode(), mFairData.getComingFiscalyear()), "Supplier_Detail");
            } else {
                tealiumScreenSender.sendTrackDataWithScreenNames(String.format("Exhibitions_Exhibitor_Detail_%1$s_%2$s_%3$s", mCompany.getName(), mFairData.getFairCode(), mFairData.getComingFiscalyear()), "Exhibitor_Detail");
            }
        }

        // Opens a product page when a highlight cell is tapped; a null item does nothing.
        mGridItemClickListener = new FairSearchProductSimilarProductGridLayout.OnGridItemClickListener() {
            @Override
            public void onItemClick(String titleRes, ProductItem data) {
                // Aborts the tap when the network check fails, so no page is pushed and nothing is
                // tracked.
                if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity()))
                    return;
                if (data != null) {
                    DORBEFENFairTradeFairProductDetailFragment tradeFairProductDetailFragment = DORBEFENFairTradeFairProductDetailFragment.newInstance(data, mFairData);
                    Bundle b = new Bundle();
                    // The product page receives its URL as the "url" argument, formatted from the
                    // product's fair symbol and product URN with the language fixed to "en".
                    b.putCharSequence("url", String.format(ContentStore.DORBEFEN_FAIR_SEARCH_PRODUCT_DETAIL, data.getFairSymbol(), data.getProductIdUrn(), "en"));
                    tradeFairProductDetailFragment.setArguments(b);
                    addToFragment(tradeFairProductDetailFragment);
                    // Search entries log a label like "E_{company id} | {product id}"; other
                    // entries log a GA click plus a product-highlight tracking event.
                    if (mIsSearchComingBoolean) {
                        sendSearchGaClickEventTrack("_ExhibitorDetails_ProductHighlights", mExhibitorSupplierString + "_" + mCompany.getId() + " | " + data.getProductId());
                    } else {
                        sendGaClickEventTrack("ExhibitorDetails_ProductHighlights");
                        tealiumProductHighlightClickEventTrack(data);
                    }
                }
            }
        };

        // ViewModelProviders.of(this) scopes the view model to this fragment, so observers
        // registered here receive its data while the fragment is active.
        mFairExhibitorDetailViewModel = ViewModelProviders.of(this).get(FairExhibitorDetailViewModel.class);
        // The path ids must be set before retrieveData runs in onViewCreated.
        mFairExhibitorDetailViewModel.setDfcPathId(mFairData.getmDfcIds());
        // Registering with this as lifecycle owner delivers updates only while the fragment is at
        // least started and removes the observers when it is destroyed.
        mFairExhibitorDetailViewModel.getFairSearchExhibitorSuppliersDetail().observe(this, mObserver);
        mFairExhibitorDetailViewModel.getProductsHighlight().observe(this, mHighlightObserver);
        mFairExhibitorDetailViewModel.getAllProductInfo().observe(this, mAllProductInfoObserver);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requests company details, product highlights and all-product info using the fair code,
        // the company's collection type and URN from the initial company, and "en" as language;
        // results arrive through the three observers.
        mFairExhibitorDetailViewModel.retrieveData(mFairData.getFairCode(), mCompany.getCollectionType().getValue(), mCompany.getCompanyIdUrn(), "en");
        // All three controls share one listener that dispatches on view id.
        mBinding.fairSearchExhibitorDetailPhoneIcon.setOnClickListener(onClickListener);
        mBinding.fairSearchExhibitorDetailPlanetIcon.setOnClickListener(onClickListener);
        mBinding.contactExhibitorBottomButton.setOnClickListener(onClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Fills the header and detail rows each time the view model delivers a company; a null
     * delivery keeps the current mCompany and redraws with it.
     */
    private Observer<Company> mObserver = new Observer<Company>() {
        @Override
        public void onChanged(final Company company) {
            if (company != null)
                mCompany = company;

            mArrayList.add(mCompany.getCountry());
            mArrayList.add(mCompany.getName());
            mArrayList.add(mCompany.getCompanyIdUrn());

            // Picture URL is the news domain followed by a template filled with the company URN
            // and logo file name.
            String imgUrl = String.format(ContentStore.proIndustryNewsDomainNumber()
                    + ContentStore.DORBEFEN_FAIR_SEARCH_EXHIBITOR_SUPPLIERS_DETAIL_COMPANY_PICTURE, mCompany.getCompanyIdUrn(), mCompany.getLogo());

            // An empty logo hides the picture view, but the image load below still runs against
            // the resulting URL.
            if (mCompany.getLogo().isEmpty()) {
                mBinding.companyNameInfoContainPicture.companyPicture.setVisibility(View.GONE);
            }

            // A URL ending in ".gif" in any letter case loads as an animated GIF; other images are
            // fitted to the view. Both show default_image when loading fails.
            if (imgUrl != null && imgUrl.toLowerCase().endsWith(".gif")) {
                Glide.with(getContext())
                        .asGif()
                        .load(imgUrl)
                        .apply(new RequestOptions()
                                .error(R.drawable.default_image)
                        )
                        .into(mBinding.companyNameInfoContainPicture.companyPicture);
            } else {
                Glide.with(getContext())
                        .load(imgUrl)
                        .apply(new RequestOptions().error(R.drawable.default_image).fitCenter())
                        .into(mBinding.companyNameInfoContainPicture.companyPicture);
            }

            mBinding.companyNameInfoContainPicture.companyNameInfo.teamWorkTv.setText(mCompany.getName());
            mBinding.companyNameInfoContainPicture.companyNameInfo.cityNameTv.setText(mCompany.getCountry());
            String boothNumberStr = getString(R.string.text_hktdcfair_tradefairs_exhibitor_boothno) + ":";
            // An empty booth string or one ending in "TBC" shows "{booth label}:" followed by the
            // TBC text and hides the location pin; otherwise the pin is shown, e.g. "{booth
            // label}:" then "3C-B12".
            if (mCompany.getBoothNumberString().isEmpty() || mCompany.getBoothNumberString().endsWith("TBC")) {
                mBinding.companyNameInfoContainPicture.companyNameInfo.boothNumberTv.setText(boothNumberStr + getString(R.string.text_search_tbc));
                mBinding.companyNameInfoContainPicture.companyNameInfo.locationIcon.setVisibility(View.GONE);
            } else {
                mBinding.companyNameInfoContainPicture.companyNameInfo.boothNumberTv.setText(boothNumberStr + mCompany.getBoothNumberString());
                mBinding.companyNameInfoContainPicture.companyNameInfo.locationIcon.setVisibility(View.VISIBLE);
            }
            // For a company whose exhibitor flag is N the booth line is hidden regardless of the
            // text set above.
            if (mCompany.getIsExhibitor().equals(Company.IsExhibitorEnum.N)) {
                mBinding.companyNameInfoContainPicture.companyNameInfo.boothNumberTv.setVisibility(View.GONE);
            } else {
                mBinding.companyNameInfoContainPicture.companyNameInfo.boothNumberTv.setVisibility(View.VISIBLE);
            }

            // Replaces the location pin listener on every detail update so it reads the latest
            // mCompany when tapped.
            mBinding.companyNameInfoContainPicture.companyNameInfo.locationIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Without network the tap does nothing. Otherwise the floor-plan URL gets the
                    // path fair/floorplan/{fair code}-{current language}/{formatted fair
                    // name}/{company name}.htm, and favbth joins the first booth's hall code, an
                    // underscore and the Base64-encoded booth number.
                    if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity()))
                        return;
                    // Booth data comes from the first entry of mCompany, so that booth list must
                    // hold at least one entry when the pin is
                    // tapped. The fiscalyear parameter uses getFiscalyear, while the tracking
                    // below uses getComingFiscalyear.
                    Uri.Builder builder = Uri.parse(ContentStore.DORBEFEN_FAIR_FAIRLANDING_DOMAIN).buildUpon()
                            .appendPath("fair")
                            .appendPath("floorplan")
                            .appendPath(String.format("%s-%s", mFairData.getFairCode(), DORBEFENFairLanguageSettingHelper.getCurrentLanguage()))
                            .appendPath(mFairData.getFormattedFairNameString())
                            .appendPath(String.format("%s.htm", mCompany.getCompanyName()))
                            .appendQueryParameter("switchhall", "true")
                            .appendQueryParameter("panel", "false")
                            .appendQueryParameter("initdisplay", mCompany.getBoothNumber().get(0).getHallCode())
                            .appendQueryParameter("favbth", String.format("%s_%s", mCompany.getBoothNumber().get(0).getHallCode(), Utils.base64Encode(mCompany.getBoothNumber().get(0).getBoothNumber())))
                            .appendQueryParameter("eoa", "false")
                            .appendQueryParameter("showboothdialog", "true")
                            .appendQueryParameter("emsloc", "false")
                            .appendQueryParameter("fiscalyear", mFairData.getFiscalyear());
                    // The booth-location GA screen is sent in both flows, only the order and event
                    // style differ; the screen tracking below runs for both flows as well.
                    if (mIsSearchComingBoolean) {
                        sendGaScreenName(R.string.hktdcfair_ga_screen_search_exhibitor_detail_booth_location);
                        sendSearchGaClickEventTrack("_ExhibitorDetails_BoothLocation", mExhibitorSupplierString + "_" + mCompany.getId());
                    } else {
                        sendGaClickEventTrack("ExhibitorDetails_BoothLocation");
                        sendGaScreenName(R.string.hktdcfair_ga_screen_exhibitor_detail_booth_location);
                    }
                    TealiumScreenSender tealiumScreenSender = new TealiumScreenSender(getContext());
                    tealiumScreenSender.setTypeExhibitions();
                    tealiumScreenSender.setFairInfo(mFairData.getFairCode(), mFairData.getComingFiscalyear());
                    tealiumScreenSender.setSupplierCompanyInfo(mCompany.getCompanyIdUrn(), mCompany.getName(), mCompany.getCountry());
                    if (isCompanySupplier(mCompany)) {
                        tealiumScreenSender.sendTrackDataWithScreenNames(String.format("Exhibitions_Supplier_BoothMap_%1$s_%2$s_%3$s", mCompany.getName(), mFairData.getFairCode(), mFairData.getComingFiscalyear()), "Supplier_BoothMap");
                    } else {
                        tealiumScreenSender.sendTrackDataWithScreenNames(String.format("Exhibitions_Exhibitor_BoothMap_%1$s_%2$s_%3$s", mCompany.getName(), mFairData.getFairCode(), mFairData.getComingFiscalyear()), "Exhibitor_BoothMap");
                    }
                    // The finished URL opens in the shared web view fragment under the hall plan
                    // title, using the offline-image type.
                    String fullUrl = builder.build().toString();
                    DORBEFENFairSharedWebViewContentFragment webViewContentFragment =
                            DORBEFENFairSharedWebViewContentFragment.newInstance(
                                    getString(R.string.hall_plan),
                                    fullUrl,
                                    DORBEFENFairSharedWebViewContentFragment.TYPE_OFFLINE_IMAGE,
                                    false);
                    addToFragment(webViewContentFragment);
                }
            });

            // Each optional row below follows one pattern: set its description, then hide the row
            // when the value is empty. Rows are only hidden, never shown again, on later updates.
            mBinding.customFairsearchExhibitorOfficeAddress.setDescription(mCompany.getCompanyAddress());

            if (mCompany.getCompanyAddress().isEmpty()) {
                mBinding.customFairsearchExhibitorOfficeAddress.setVisibility(View.GONE);
            }

            mBinding.customFairsearchExhibitorYearOfEstablishment.setDescription(mCompany.getEstablishedYear());
            if (mCompany.getEstablishedYear().isEmpty()) {
                mBinding.customFairsearchExhibitorYearOfEstablishment.setVisibility(View.GONE);
            }
            mBinding.customFairsearchExhibitorNumberOfStaff.setDescription(mCompany.getStaffRange());
            if (mCompany.getStaffRange().isEmpty()) {
                mBinding.customFairsearchExhibitorNumberOfStaff.setVisibility(View.GONE);
            }
            mBinding.customFairsearchExhibitorNatureOfBusiness.setDescription(mCompany.getNatureOfBusinessListObject());
            if (mCompany.getNatureOfBusinessListObject().isEmpty()) {
                mBinding.customFairsearchExhibitorNatureOfBusiness.setVisibility(View.GONE);
            }
            mBinding.customFairsearchExhibitorIndustry.setDescription(mCompany.getIndustryListObject());
            if (mCompany.getIndustryListObject().isEmpty()) {
                mBinding.customFairsearchExhibitorIndustry.setVisibility(View.GONE);
            }
            mBinding.customFairsearchExhibitorProductServiceRange.setDescription(mCompany.getProductServiceRange());
            if (mCompany.getProductServiceRange().isEmpty()) {
                mBinding.customFairsearchExhibitorProductServiceRange.setVisibility(View.GONE);
            }
            mBinding.customFairsearchExhibitorMajorExportMarket.setDescription(mCompany.getMajorMarketListObject());
            if (mCompany.getMajorMarketListObject().isEmpty()) {
                mBinding.customFairsearchExhibitorMajorExportMarket.setVisibility(View.GONE);
            }
            mBinding.customFairsearchExhibitorBrandName.setDescription(mCompany.getCompanyBrand());
            if (mCompany.getCompanyBrand().isEmpty()) {
                mBinding.customFairsearchExhibitorBrandName.setVisibility(View.GONE);
            }

            // An empty telephone hides the whole telephone container rather than only the
            // description view; the website row below is handled the same way.
            mBinding.customFairsearchExhibitorTelephone.setDescription(mCompany.getTelephone());
            if (mCompany.getTelephone().isEmpty()) {
                mBinding.fairSearchExhibitorDetailTelephoneConstraintLayout.setVisibility(View.GONE);
            }
            mBinding.customFairsearchExhibitorFax.setDescription(mCompany.getFax());
            if (mCompany.getFax().isEmpty()) {
                mBinding.customFairsearchExhibitorFax.setVisibility(View.GONE);
            }
            mBinding.customFairsearchExhibitorWebsite.setDescription(mCompany.getWebsite());
            if (mCompany.getWebsite().isEmpty()) {
                mBinding.fairSearchExhibitorDetailWebsiteConstraintLayout.setVisibility(View.GONE);
            }
            // The contact button label and the S/E label prefix come from the same supplier test,
            // so they always agree.
            if (isCompanySupplier(mCompany)) {
                mBinding.contactExhibitorBottomButton.setText(getString(R.string.products_detail_button_contact_supplier));
                mExhibitorSupplierString = "S";
            } else {
                mBinding.contactExhibitorBottomButton.setText(getString(R.string.products_detail_button_contact_exhibitor));
                mExhibitorSupplierString = "E";
            }
            // The contact button becomes visible only after company details have arrived.
            mBinding.contactExhibitorBottomButton.setVisibility(View.VISIBLE);
            // Values the phone and website clicks act on; set last so they reflect this update.
            mTelephoneNumber = (mCompany.getTelephone());
            mWebUrl = (mCompany.getWebsite());
        }
    };

    /**
     * Shows the highlight section when at least one product arrives and hides it for null or an
     * empty list.
     */
    private Observer<List<ProductItem>> mHighlightObserver = new Observer<List<ProductItem>>() {
        @Override
        public void onChanged(final List<ProductItem> productItemList) {
            if (productItemList != null && productItemList.size() >= 1) {
                // A new adapter is built for each delivery rather than updating the previous one.
                mProductsHighlightsAdapter = new FairSearchProductSimilarProductGridLayout.GridViewAdapter(getContext(), productItemList, R.layout.listcell_hktdcfair_fairsearch_similar_product);
                mBinding.hktdcfairExhibitorDetailProductHighlightGridLayout.setAdapter(mProductsHighlightsAdapter);
                mBinding.hktdcfairExhibitorDetailProductHighlightGridLayout.setButtonText(getResources().getString(R.string.exhibitor_suppliers_details_button_view_all_product), 0xFF, 0x4a, 0x4a, 0x4a);
                // Passes the view-all listener as it stands now; if all-product info has not
                // arrived yet this is whatever mViewAllProductClickListener holds at this moment.
                mBinding.hktdcfairExhibitorDetailProductHighlightGridLayout.setOnMoreButtonClickListener(mViewAllProductClickListener);
                mBinding.hktdcfairExhibitorDetailProductHighlightGridLayout.setOnGridItemClickListener(mGridItemClickListener);
                mBinding.hktdcfairExhibitorDetailProductHighlightGridLayout.setTitle(getResources().getString(R.string.text_tradefair_landing_product_highlights));
                mBinding.hktdcfairExhibitorDetailProductHighlight.setVisibility(View.VISIBLE);
            } else {
                mBinding.hktdcfairExhibitorDetailProductHighlight.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Each delivery of all-product info builds a new view-all listener that captures that info, so
     * the button always passes the most recently delivered info.
     */
    private Observer<FairSearchProductInfo> mAllProductInfoObserver = new Observer<FairSearchProductInfo>() {
        @Override
        public void onChanged(final FairSearchProductInfo allProductInfo) {
            mViewAllProductClickListener = new FairSearchProductSimilarProductGridLayout.OnMoreButtonClickListener() {
                @Override
                public void onButtonClick(String buttonTitleRes) {
                    // The whole action, tracking and navigation alike, is skipped when the network
                    // check fails.
                    if (DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                        if (mIsSearchComingBoolean) {
                            sendGaScreenName(R.string.hktdcfair_ga_screen_search_exhibitor_detail_all_products);
                            sendSearchGaClickEventTrack("_ExhibitorDetails_ProductHighlights_ViewAll", mExhibitorSupplierString + "_" + mCompany.getId());
                        } else {
                            sendGaClickEventTrack("ExhibitorDetails_ProductHighlights_ViewAll");
                            sendGaScreenName(R.string.hktdcfair_ga_screen_exhibitor_detail_all_products);
                            TealiumScreenSender tealiumScreenSender = new TealiumScreenSender(getContext());
                            tealiumScreenSender.setTypeExhibitions();
                            tealiumScreenSender.setFairInfo(mFairData.getFairCode(), mFairData.getComingFiscalyear());
                            tealiumScreenSender.setSupplierCompanyInfo(mCompany.getCompanyIdUrn(), mCompany.getName(), mCompany.getCountry());
                            if (isCompanySupplier(mCompany)) {
                                tealiumScreenSender.sendTrackDataWithScreenNames(String.format("Exhibitions_Supplier_AllProducts_%1$s_%2$s_%3$s", mCompany.getName(), mFairData.getFairCode(), mFairData.getComingFiscalyear()), "Supplier_AllProducts");
                            } else {
                                tealiumScreenSender.sendTrackDataWithScreenNames(String.format("Exhibitions_Exhibitor_AllProducts_%1$s_%2$s_%3$s", mCompany.getName(), mFairData.getFairCode(), mFairData.getComingFiscalyear()), "Exhibitor_AllProducts");
                            }
                            // Also sends an "mpapp_click" event named ProductHighlights_ViewAll
                            // with action "click".
                            tealiumExhibitorDetailClickEventTrack("ProductHighlights_ViewAll", "click");
                        }
                        // The list page receives the fair, the current company, true and the
                        // search flag, plus the captured info as the "allProductInfo" parcelable
                        // argument.
                        DORBEFENFairTradeFairViewAllProductListFragment tradeFairViewAllProductListFragment = DORBEFENFairTradeFairViewAllProductListFragment.newInstance(mFairData, mCompany, true, mIsSearchComingBoolean);
                        Bundle b = new Bundle();
                        b.putParcelable("allProductInfo", allProductInfo);
                        tradeFairViewAllProductListFragment.setArguments(b);
                        addToFragment(tradeFairViewAllProductListFragment);
                    }
                }
            };
        }
    };

    /**
     * Places a direct call rather than opening the dialer, and does nothing when CALL_PHONE is not
     * granted; this method does not request the permission.
     */
    private void makePhoneCall(String phoneNumber) {
        String dialNumber = phoneNumber;
        // With TOA_International the number gets a leading "+" when it lacks one, e.g.
        // "85212345678" becomes "+85212345678"; a number already starting with "+" is left as is.
        dialNumber = PhoneNumberUtils.stringFromStringAndTOA(dialNumber, PhoneNumberUtils.TOA_International);
        Intent dialIntent = new Intent(Intent.ACTION_CALL);
        dialIntent.setData(Uri.parse("tel:" + dialNumber));
        if (ActivityCompat.checkSelfPermission(this.getContext(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Starts the call through the fragment's context only after the permission check passed.
        getContext().startActivity(dialIntent);
    }

    /**
     * Single handler for phone, website and contact controls, told apart by view id; tracking runs
     * after the action in each case.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.fair_search_exhibitor_detail_phone_icon:
                    // Uses mTelephoneNumber, which stays empty until company details arrive.
                    makePhoneCall(mTelephoneNumber);
                    if (mIsSearchComingBoolean) {
                        sendSearchGaClickEventTrack("_ExhibitorDetails_CallTel", mExhibitorSupplierString + "_" + mCompany.getId());
                    } else {
                        sendGaClickEventTrack("ExhibitorDetails_CallTel");
                    }
                    break;
                case R.id.fair_search_exhibitor_detail_planet_icon:
                    openWebSite(mWebUrl);
                    if (mIsSearchComingBoolean) {
                        sendSearchGaClickEventTrack("_ExhibitorDetails_Website", mExhibitorSupplierString + "_" + mCompany.getId());
                    } else {
                        sendGaClickEventTrack("ExhibitorDetails_Website");
                    }
                    break;
                case R.id.contact_exhibitor_bottom_button:
                    // The enquiry form gets the current company and the search flag; GA category
                    // is "TradeFair", action "{fair code}_{coming fiscal year}" and label
                    // "ExhibitorEnquiry_Submit_{S|E}_{company id}".
                    DORBEFENFairEnquireFragment dorbefenFairEnquireFragment = DORBEFENFairEnquireFragment.newInstanceForFairCompany(mCompany, mIsSearchComingBoolean);
                    // Enables date selection in the enquiry form before the fragment is shown.
                    dorbefenFairEnquireFragment.setShowDateSelect();
                    dorbefenFairEnquireFragment.setGaCategoryNameAndActionName("TradeFair", mFairData.getFairCode() + "_" + mFairData.getComingFiscalyear());
                    dorbefenFairEnquireFragment.setGaLabel("ExhibitorEnquiry_Submit_" + mExhibitorSupplierString + "_" + mCompany.getId());
                    addToFragment(dorbefenFairEnquireFragment);
                    if (mIsSearchComingBoolean) {
                        sendGaScreenName(R.string.hktdcfair_ga_screen_search_exhibitor_detail_enquiry);
                        sendSearchGaClickEventTrack("_ExhibitorDetails_Enquiry", mExhibitorSupplierString + "_" + mCompany.getId());
                    } else {
                        sendGaClickEventTrack("ExhibitorDetails_Enquiry");
                        sendGaScreenName(R.string.hktdcfair_ga_screen_exhibitor_detail_enquiry);
                        // Outside search, the online-form screen type is tracked with the enquiry
                        // form event names, then an "mpapp_click" event with action "enquire".
                        TealiumScreenSender tealiumScreenSender = new TealiumScreenSender(getContext());
                        tealiumScreenSender.setTypeExhibitionsOnlineForm();
                        tealiumScreenSender.setFairInfo(mFairData.getFairCode(), mFairData.getComingFiscalyear());
                        tealiumScreenSender.setSupplierCompanyInfo(mCompany.getCompanyIdUrn(), mCompany.getName(), mCompany.getCountry());
                        tealiumScreenSender.setEventInfo("MPAPP_Exhibitor_Supplier_Enquiry_Form", "MPAPP_Exhibitor_Supplier_Enquiry_Form_Submit");
                        if (isCompanySupplier(mCompany)) {
                            tealiumScreenSender.sendTrackDataWithScreenNames(String.format("Exhibitions_Supplier_Enquiry_%1$s_%2$s_%3$s", mCompany.getName(), mFairData.getFairCode(), mFairData.getComingFiscalyear()), "Supplier_Enquiry");
                        } else {
                            tealiumScreenSender.sendTrackDataWithScreenNames(String.format("Exhibitions_Exhibitor_Enquiry_%1$s_%2$s_%3$s", mCompany.getName(), mFairData.getFairCode(), mFairData.getComingFiscalyear()), "Exhibitor_Enquiry");
                        }
                        tealiumExhibitorDetailClickEventTrack("Enquire", "enquire");

                    }
                    break;
            }
        }
    };

    /**
     * A company is treated as supplier only when its supplier flag is Y and its exhibitor flag is
     * N; with both flags Y it counts as exhibitor.
     */
    private boolean isCompanySupplier(Company company) {
        return Company.IsSupplierEnum.Y.equals(company.getIsSupplier()) && Company.IsExhibitorEnum.N.equals(company.getIsExhibitor());
    }

    private void openWebSite(String url) {
        Uri uri = null;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            uri = Uri.parse(url);
        } else {
            uri = Uri.parse("http://" + url);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // When no app can handle the link the exception is only printed and the user sees nothing.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ae) {
            ae.printStackTrace();
        }
    }

    /**
     * Formats the string resource with the fair code and coming fiscal year and logs it as the
     * opened screen; skipped when no fair data is set.
     */
    private void sendGaScreenName(int screenNameResId) {
        if (mFairData == null) return;
        AnalyticLogger.gaOpenScreenWithScreenName(
                String.format(getString(screenNameResId, mFairData.getFairCode(), mFairData.getComingFiscalyear())));
    }

    /**
     * Non-search click event keyed by fair code, coming fiscal year and element name; skipped
     * without fair data.
     */
    private void sendGaClickEventTrack(String elementName) {
        if (mFairData == null) return;
        DORBEFENFairAnalyticsUtils.sendClickEventOnTradeFairFragments(
                mFairData.getFairCode(), mFairData.getComingFiscalyear(), elementName);
    }

    /**
     * Search click events use a category built as "Search_TradeFairs_{fair code}_{coming fiscal
     * year}" with the element name appended, e.g.
     * "Search_TradeFairs_FC_FY_ExhibitorDetails_Website".
     */
    private void sendSearchGaClickEventTrack(String elementName, String label) {
        if (mFairData == null) return;
        String categoryName = "Search_TradeFairs_" + mFairData.getFairCode() + "_" + mFairData.getComingFiscalyear();
        DORBEFENFairAnalyticsUtils.sendClickEventOnSearchPage(categoryName + elementName, label);
    }

    /**
     * Sends "mpapp_click" with exhibition, optional company and event-name data merged in that
     * order; company data is left out when mCompany is null.
     */
    private void tealiumExhibitorDetailClickEventTrack(String eventName, String action) {
        TealiumEventSender tealiumEventSender = new TealiumEventSender(getContext());
        tealiumEventSender.addExtraData(getExhibitionDetailMap(action));
        // Only this part is guarded; the exhibition and track maps read mFairData directly, so
        // fair data must be set.
        if (mCompany != null)
            tealiumEventSender.addExtraData(TealiumEventSender.getExhibitorDetailInfoMap(mCompany.getCompanyIdUrn(), mCompany.getName(), mCompany.getCountry()));
        tealiumEventSender.addExtraData(getTrackDataMap(eventName));
        tealiumEventSender.sendTrackData("mpapp_click");
    }

    /**
     * Same event shape as tealiumExhibitorDetailClickEventTrack but with product data in place of
     * company data and the fixed event name ProductHighlights.
     */
    private void tealiumProductHighlightClickEventTrack(ProductItem productItem) {
        TealiumEventSender tealiumEventSender = new TealiumEventSender(getContext());
        tealiumEventSender.addExtraData(getExhibitionDetailMap("click"));
        tealiumEventSender.addExtraData(TealiumEventSender.getProductDetailInfoMap(productItem.getProductIdUrn(), productItem.getName(), productItem.getCompanyIdUrn(), productItem.getCompanyName(), productItem.getCountry()));
        tealiumEventSender.addExtraData(getTrackDataMap("ProductHighlights"));
        tealiumEventSender.sendTrackData("mpapp_click");
    }

    /**
     * Builds the exhibition map for the "Exhibition_ExhibitorDetails" page type with the given
     * action, fair code and coming fiscal year.
     */
    private HashMap<String, String> getExhibitionDetailMap(String action) {
        return TealiumEventSender.getExhibitionContainFairCodeYearTypeMap("Exhibition_ExhibitorDetails", action, mFairData.getFairCode(), mFairData.getComingFiscalyear());
    }

    /**
     * Event-name map whose second value joins fair code and coming fiscal year with an underscore,
     * under the "ExhibitorDetails" section.
     */
    private HashMap<String, String> getTrackDataMap(String eventName) {
        return TealiumEventSender.getTrackDataWithEventNames(eventName, mFairData.getFairCode() + "_" + mFairData.getComingFiscalyear(), "ExhibitorDetails");
    }

}
