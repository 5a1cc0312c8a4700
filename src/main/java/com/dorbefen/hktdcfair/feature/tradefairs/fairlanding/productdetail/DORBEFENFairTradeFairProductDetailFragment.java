/*
 * Shows the detail screen for one trade-fair product. A factory supplies either a full product
 * item or a lightweight bean. onCreate obtains a view model and subscribes to its streams, and the
 * views found in onViewCreated are filled once the product stream emits. The product observer
 * fills text, banners, optional spec rows and buttons. It then asks the view model for similar
 * products, all-product info, attribute entries and price details, whose own observers fill the
 * attribute list, similar-product grid, enquiry list and price table. Click handlers open further
 * screens through addToFragment. All but the company-name link send analytics that differ by the
 * search flag, and every handler reads the shared mProductItem and mFairData fields.
 */
package com.dorbefen.hktdcfair.feature.tradefairs.fairlanding.productdetail;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.feature.search.FairSearchDPAEntry;
import com.dorbefen.hktdcfair.feature.search.FairSearchProductBean;
import com.dorbefen.hktdcfair.feature.search.FairSearchProductDetailViewModel;
import com.dorbefen.hktdcfair.feature.search.FairSearchProductInfo;
import com.dorbefen.hktdcfair.feature.shared.enquire.DORBEFENFairEnquireFragment;
import com.dorbefen.hktdcfair.feature.shared.webviewcontent.DORBEFENFairSharedWebViewContentFragment;
import com.dorbefen.hktdcfair.feature.tradefairs.exhibitor.FairExhibitorDetailFragment;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchexhibitor.Company;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.DpaDetail;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.PriceDetail;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.ProductItem;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.view.gridviews.FairSearchProductSimilarProductGridLayout;
import com.dorbefen.hktdcfair.view.viewslider.DORBEFENFairViewSliderView;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.ContentStore;
import com.lanritro.content.util.Utils;
import com.lanritro.helper.TealiumEventSender;
import com.lanritro.helper.TealiumScreenSender;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment shown through the navigation base class; the overrides below give it its title,
 * navigation bar layout and content layout.
 */
public class DORBEFENFairTradeFairProductDetailFragment extends DORBEFENFairNavigationBaseFragment {

    /**
     * Log tag; only the buy-now debug line writes with it.
     */
    private String TAG = "DORBEFENFairTradeFairProductDetailFragment";

    /**
     * Filled by mEnquireSimilarProductObserver and handed to the enquiry screen when the contact
     * button is pressed; each emission appends to it and nothing here clears it.
     */
    private List<ProductItem> mEnquireSimilarProductList = new ArrayList<>();
    /**
     * Holds the current product at index 0 (added in onCreate on the full-item path) followed by
     * every similar product emitted later; the grid adapter is given only each emitted list, not
     * this one.
     */
    private List<ProductItem> mSimilarProductList = new ArrayList<>();
    private TextView mTeamWorkText;
    private TextView mStackLearnText;
    private TextView mCityNameText;
    private TextView mBoothNumberText;
    private TextView mSmallOrderPriceText;
    private Button mContactButton;
    private Button mBuyNowButton;
    private ImageView mIsAcceptSmallOrderImageView;
    private DORBEFENProductDetailDescriptionCustom mFairSearchProductDetailDescription;
    private DORBEFENProductDetailDescriptionCustom mFairSearchProductDetailMinOrderQuntity;
    private DORBEFENProductDetailDescriptionCustom mFairSearchProductDetailModelNo;
    private DORBEFENProductDetailDescriptionCustom mFairSearchProductDetailBrand;
    private DORBEFENProductDetailDescriptionCustom mFairSearchProductDetailColor;
    private DORBEFENProductDetailDescriptionCustom mFairSearchProductDetailSize;
    private DORBEFENProductDetailDescriptionCustom mFairSearchProductDetailPort;
    private DORBEFENProductDetailDescriptionCustom mFairSearchProductDetailTypeOfPayment;
    private DORBEFENFairViewSliderView mProductHeaderBanner;
    private DORBEFENFairProductDetailHeaderBannerAdapter mHeadBannerAdapter;
    /**
     * Rebuilt from the product's media entries on each product emission; cleared first so repeated
     * emissions do not stack duplicate banners.
     */
    private List<DORBEFENFairProductDetailHeaderBannerBean> mHeaderBannerList = new ArrayList<>();
    private LinearLayout mDpaProductSpecification;
    private LinearLayout mSimilarProductGridViewLayout;
    private ArrayList<String> mArrayList = new ArrayList<>();
    private FairSearchProductSimilarProductGridLayout.GridViewAdapter mSimilarProductsServicesAdapter;
    private FairSearchProductSimilarProductGridLayout mSimilarProductsServicesGridLayout;
    /**
     * Fragment-scoped view model created in onCreate; every observer below is registered against
     * one of its streams, so it must exist before any of them.
     */
    private FairSearchProductDetailViewModel mFairSearchProductDetailViewModel;
    private LinearLayoutCompat mLinearLayoutSmallOrderDetail;
    private ConstraintLayout mSeparationLineSmallOrderDetail;
    private RecyclerView mSmallOrderList;
    private ProductDetailSmallOrderListAdapter mProductDetailSmallOrderListAdapter;
    private FairSearchProductBean mFairSearchProductBean;
    private ConstraintLayout mSimilarProductSeparationLine;
    /**
     * Picks between the search and non-search analytics variants everywhere it is read; the checks
     * unbox it, so it must never be set to null.
     */
    private Boolean mIsSearchComingBoolean = false;
    private ImageView mLocationIconImageView;

    /**
     * Starts null on the bean-only path and is replaced by each non-null emission of the product
     * stream; every click handler reads whatever value it holds at click time.
     */
    private ProductItem mProductItem;
    /**
     * Set only by the factories. The GA helpers return early when it is null, but onCreate's
     * full-item analytics, the Tealium helpers and the floor-plan link read it directly, so those
     * paths need it non-null.
     */
    private DORBEFENFairFairData mFairData;

    /**
     * Built in onCreate and given to the similar-product grid; clicking a tile opens a new detail
     * screen for that product.
     */
    private FairSearchProductSimilarProductGridLayout.OnGridItemClickListener mGridItemClickListener;
    /**
     * Assigned only when the all-product-info stream emits, so it stays null until then.
     */
    private FairSearchProductSimilarProductGridLayout.OnMoreButtonClickListener mViewAllProductClickListener;

    /**
     * Public no-argument constructor, as the Android framework requires for fragments; the
     * factories below set state through fields rather than an arguments bundle.
     */
    public DORBEFENFairTradeFairProductDetailFragment() {
    }

    /**
     * Full-item factory: onCreate will push this item straight into the view model and derive a
     * bean from it.
     */
    public static DORBEFENFairTradeFairProductDetailFragment newInstance(ProductItem fairSearchProductItem, DORBEFENFairFairData fairData) {
        DORBEFENFairTradeFairProductDetailFragment fragment = new DORBEFENFairTradeFairProductDetailFragment();
        fragment.setFairSearchProductItem(fairSearchProductItem);
        fragment.mFairData = fairData;
        return fragment;
    }

    /**
     * Full-item factory that also sets the search flag, so screen names and click events use their
     * search variants.
     */
    public static DORBEFENFairTradeFairProductDetailFragment newInstance(ProductItem fairSearchProductItem, DORBEFENFairFairData fairData, Boolean isSearchComingBoolean) {
        DORBEFENFairTradeFairProductDetailFragment fragment = new DORBEFENFairTradeFairProductDetailFragment();
        fragment.setFairSearchProductItem(fairSearchProductItem);
        fragment.mFairData = fairData;
        fragment.setIsSearchComingBoolean(isSearchComingBoolean);
        return fragment;
    }

    /**
     * Bean-only factory: mProductItem stays null, so onCreate hands the bean to the view model,
     * which supplies the product through the product stream.
     */
    public static DORBEFENFairTradeFairProductDetailFragment newInstance(FairSearchProductBean fairSearchProductBean, DORBEFENFairFairData fairData) {
        DORBEFENFairTradeFairProductDetailFragment fragment = new DORBEFENFairTradeFairProductDetailFragment();
        fragment.setFairSearchProductBean(fairSearchProductBean);
        fragment.mFairData = fairData;
        return fragment;
    }

    /**
     * Bean-only factory with the search flag.
     */
    public static DORBEFENFairTradeFairProductDetailFragment newInstance(FairSearchProductBean fairSearchProductBean, DORBEFENFairFairData fairData, Boolean isSearchComingBoolean) {
        DORBEFENFairTradeFairProductDetailFragment fragment = new DORBEFENFairTradeFairProductDetailFragment();
        fragment.setFairSearchProductBean(fairSearchProductBean);
        fragment.mFairData = fairData;
        fragment.setIsSearchComingBoolean(isSearchComingBoolean);
        return fragment;
    }


    /**
     * Title shown before anything else sets one, read from a string resource.
     */
    @Override protected String getDefaultFragmentTitle() {
        return getResources().getString(R.string.title_hktdcfair_tradefairs_landing_products_fragment);
    }

    /**
     * Navigation bar layout used by the base class for this screen.
     */
    @Override protected int getNavigationBarRes() {
        return R.layout.navigation_product_detail_title;
    }

    /**
     * Intentionally binds no toolbar actions for this screen.
     */
    @Override protected void bindLayoutWithToolBarActions(View v) {
    }

    /**
     * Content layout whose ids findViews looks up.
     */
    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_product_detail;
    }

    /**
     * Registers every observer with this fragment as the lifecycle owner. LiveData only delivers
     * while the owner is at least started, which comes after onViewCreated, so the views from
     * findViews exist when the observers run.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first: every later statement in this method talks to this view model.
        mFairSearchProductDetailViewModel = ViewModelProviders.of(this).get(FairSearchProductDetailViewModel.class);

        // Full-item path: the item goes straight to the product stream and becomes the first entry
        // of the similar list. A bean is built from its company URN, fair symbol, product URN and
        // name, so mFairSearchProductBean is set whichever factory was used.
        if (mProductItem != null) {
            mFairSearchProductDetailViewModel.setFairSearchProductDetail(mProductItem);
            mSimilarProductList.add(0,mProductItem);

            FairSearchProductBean fairSearchProductBean = new FairSearchProductBean();
            fairSearchProductBean.setCompanyIdUrn(mProductItem.getCompanyIdUrn());
            fairSearchProductBean.setFairSymbol(mProductItem.getFairSymbol());
            fairSearchProductBean.setProductIdUrn(mProductItem.getProductIdUrn());
            fairSearchProductBean.setProductName(mProductItem.getName());

            setFairSearchProductBean(fairSearchProductBean);

            // Starts the enquiry-similar request; the last argument is true only when isExhibitor
            // is Y, and getIsExhibitor() must be non-null since equals is called on it.
            mFairSearchProductDetailViewModel.setEnquireSimilarProductsFrom(mProductItem.getFairSymbol(), mProductItem.getProductIdUrn(), mProductItem.getIsExhibitor().equals(ProductItem.IsExhibitorEnum.Y));

        }

        // Bean path only runs when no full item was given, so the view model is never fed both.
        if (mProductItem == null && mFairSearchProductBean != null) {
            mFairSearchProductDetailViewModel.setFairSearchProductBean(mFairSearchProductBean);
        }
        // The product observer drives everything else: it fills the views and issues the follow-up
        // requests whose results reach the other observers.
        mFairSearchProductDetailViewModel.getFairSearchProductDetail().observe(this, mObserver);

        // A search-origin screen logs only the search GA screen name; otherwise the product GA
        // screen name is logged, plus a Tealium screen hit when a full item is present.
        if(mIsSearchComingBoolean) {
            sendGaScreenName(R.string.hktdcfair_ga_screen_search_products_detail);
        } else {
            sendGaScreenName(R.string.hktdcfair_ga_screen_products_detail);
            if (mProductItem != null) {
                // Screen name is "Exhibitions_Product_Detail_" followed by the product URN, fair
                // code and coming fiscal year joined by "_"; mFairData is dereferenced without a
                // null check here.
                String analyticsScreenName = String.format("Exhibitions_Product_Detail_%1$s_%2$s_%3$s", mProductItem.getProductIdUrn(), mFairData.getFairCode(), mFairData.getComingFiscalyear());

                TealiumScreenSender sender = new TealiumScreenSender(getContext());
                sender.setTypeExhibitions();
                sender.setFairInfo(mFairData.getFairCode(), mFairData.getComingFiscalyear());
                sender.setProductItemInfo(mProductItem.getCompanyIdUrn(), mProductItem.getCompanyName(), mProductItem.getCountry(), mProductItem.getProductIdUrn(), mProductItem.getName());
                sender.sendTrackDataWithScreenNames(analyticsScreenName, "Product_Detail");
            }
        }
        // Tile clicks with a null product are ignored, and nothing opens unless the network check
        // returns true.
        mGridItemClickListener = new FairSearchProductSimilarProductGridLayout.OnGridItemClickListener() {
            @Override
            public void onItemClick(String title, ProductItem info) {
                if (info == null) {
                    // invalid info
                    return;
                }

                if(DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                    // The current product's id is passed as the search name, which becomes the
                    // "<current id> | <clicked id>" label when the screen came from search.
                    launchFairProductDetailInstance(info, mProductItem.getProductId().toString());
                }
            }
        };

        // Small Order Detail List
        mProductDetailSmallOrderListAdapter = new ProductDetailSmallOrderListAdapter(getContext());

        // The view model fills this stream from retrieveDPA, called on the background thread
        // started by the product observer.
        mFairSearchProductDetailViewModel.getDPAEntries().observe(this, mDPAObserver);

        // Answered by the setSimilarProduct request the product observer makes.
        mFairSearchProductDetailViewModel.getSimilarProducts().observe(this, mSimilarProductObserver);

        // Answered by setFairSearchAllProductInfo; its observer builds the view-all listener.
        mFairSearchProductDetailViewModel.getAllProductInfo().observe(this, mAllProductInfoObserver);

        // Answered by the request started in onCreate on the full-item path; its first emission
        // enables the contact button.
        mFairSearchProductDetailViewModel.getEnquireSimilarProducts().observe(this, mEnquireSimilarProductObserver);

        // Answered by setPriceDetail, called on the product observer's background thread.
        mFairSearchProductDetailViewModel.getProductSmallOrderPriceInfos().observe(this, mPriceDetailObserver);


    }

    /**
     * Views are bound after the base class has built its layout, so findViews sees the content
     * layout.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
    }

    /**
     * Looks up every view the observers write to; it must run before any observer fires.
     */
    private void findViews(View view) {

        mTeamWorkText = view.findViewById(R.id.team_work_tv);
        mStackLearnText = view.findViewById(R.id.stack_learn_tv);
        mCityNameText = view.findViewById(R.id.city_name_tv);
        mBoothNumberText = view.findViewById(R.id.booth_number_tv);
        mProductHeaderBanner = view.findViewById(R.id.product_detail_header_ad);
        // This id is looked up twice: this field receives the adapter, listeners and title, while
        // mSimilarProductGridViewLayout below is only shown or hidden.
        mSimilarProductsServicesGridLayout = view.findViewById(R.id.hktdcfair_product_detail_similar_products_layout);
        mContactButton = view.findViewById(R.id.contact_exhibitor_button);
        // Stays disabled until mEnquireSimilarProductObserver first fires, so the enquiry screen
        // cannot open before the similar list has arrived.
        mContactButton.setEnabled(false);
        mBuyNowButton = view.findViewById(R.id.buy_now_button);
        mIsAcceptSmallOrderImageView = view.findViewById(R.id.img_fairsearch_product_detail_accept_small_order);

        mFairSearchProductDetailModelNo = view.findViewById(R.id.custom_fairsearch_product_detail_model_no);
        mFairSearchProductDetailDescription = view.findViewById(R.id.custom_fairsearch_product_detail_description);
        mFairSearchProductDetailBrand = view.findViewById(R.id.custom_fairsearch_product_detail_brand);
        mFairSearchProductDetailColor = view.findViewById(R.id.custom_fairsearch_product_detail_color);
        mFairSearchProductDetailSize = view.findViewById(R.id.custom_fairsearch_product_detail_size);
        mFairSearchProductDetailPort = view.findViewById(R.id.custom_fairsearch_product_detail_port);
        mFairSearchProductDetailTypeOfPayment = view.findViewById(R.id.custom_fairsearch_product_detail_type_of_payment);
        mFairSearchProductDetailMinOrderQuntity = view.findViewById(R.id.custom_fairsearch_product_detail_min_order_quantity);
        mDpaProductSpecification = view.findViewById(R.id.dpa_linear_layout);
        mLinearLayoutSmallOrderDetail = view.findViewById(R.id.linearLayout_product_detail_small_order_detail);
        mSeparationLineSmallOrderDetail = view.findViewById(R.id.include_product_detail_separation_line_small_order_detail);
        mSimilarProductGridViewLayout = view.findViewById(R.id.hktdcfair_product_detail_similar_products_layout);

        mSmallOrderList = view.findViewById(R.id.small_order_list);
        mSmallOrderList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter was created in onCreate, which runs before this, so it is already present;
        // the price observers later push price lists into it.
        mSmallOrderList.setAdapter(mProductDetailSmallOrderListAdapter);

        mSmallOrderPriceText = view.findViewById(R.id.small_order_detail_price_text);
        mSimilarProductSeparationLine = view.findViewById(R.id.hktdcfair_product_detail_similar_products_separation_line);
        mLocationIconImageView = view.findViewById(R.id.location_icon);
    }

    /**
     * Rebuilds the whole screen from the product. A null emission keeps the previous mProductItem,
     * which must then already be set, because every line below dereferences it.
     */
    private Observer<ProductItem> mObserver = new Observer<ProductItem>() {

        @Override
        public void onChanged(@Nullable ProductItem fairSearchProductItem) {
            if (fairSearchProductItem != null) {
                mProductItem = fairSearchProductItem;
            }

            mArrayList.add(mProductItem.getCompanyName());
            mArrayList.add(mProductItem.getName());
            mArrayList.add(mProductItem.getProductIdUrn());

            mTeamWorkText.setText(mProductItem.getCompanyName());
            mTeamWorkText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                        Company company = new Company();
                        // EXHIBITOR only when isExhibitor is Y and isSupplier is N; every other
                        // pair, for example Y and Y or N and N, gives SUPPLIER.
                        Company.CollectionTypeEnum colletionType = mProductItem.getIsExhibitor().equals(ProductItem.IsExhibitorEnum.Y) && mProductItem.getIsSupplier().equals(ProductItem.IsSupplierEnum.N) ? Company.CollectionTypeEnum.EXHIBITOR : Company.CollectionTypeEnum.SUPPLIER;
                        company.setCollectionType(colletionType);
                        company.setCompanyIdUrn(mProductItem.getCompanyIdUrn());
                        FairExhibitorDetailFragment fragment = FairExhibitorDetailFragment.newInstance(mFairData, company);
                        addToFragment(fragment);
                    }
                }
            });
            mStackLearnText.setText(mProductItem.getName());
            mCityNameText.setText(mProductItem.getCountry());

            // Booth text is the label, a colon, then the booth. An exhibitor with booth "A1" shows
            // "label:A1" with the location icon. A non-exhibitor or an empty booth shows "label:"
            // plus the TBC text, and the icon is hidden.
            String boothNoLabel = getString(R.string.text_hktdcfair_tradefairs_exhibitor_boothno);
            String boothNoTitleStr = boothNoLabel + ":";
            if(mProductItem.getIsExhibitor().equals(ProductItem.IsExhibitorEnum.N) || mProductItem.getBooth().isEmpty()) {
                mBoothNumberText.setText(boothNoTitleStr + getString(R.string.text_search_tbc));
                mLocationIconImageView.setVisibility(View.GONE);
            } else {
                mBoothNumberText.setText(boothNoTitleStr + mProductItem.getBooth());
                mLocationIconImageView.setVisibility(View.VISIBLE);
            }

            // Non-exhibitors have the booth line hidden outright, so the TBC text is only ever
            // seen for exhibitors whose booth is empty.
            if (mProductItem.getIsExhibitor().equals(ProductItem.IsExhibitorEnum.N)) {
                mBoothNumberText.setVisibility(View.GONE);
            } else {
                mBoothNumberText.setVisibility(View.VISIBLE);
            }

            // The icon is only visible when the product is an exhibitor with a non-empty booth;
            // the handler reads the first entry of getBoothNumber(), so that list must not be
            // empty.
            mLocationIconImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {

                        Uri.Builder uriBuilder = Uri.parse(ContentStore.DORBEFEN_FAIR_FAIRLANDING_DOMAIN).buildUpon();

                        uriBuilder.appendPath("fair");
                        uriBuilder.appendPath("floorplan");
                        // With fair code "ABC" and language "en" this segment is "ABC-en";
                        // appendPath percent-encodes each segment, so spaces in the fair or
                        // company name are escaped.
                        uriBuilder.appendPath(String.format("%s-%s", mFairData.getFairCode(), DORBEFENFairLanguageSettingHelper.getCurrentLanguage()));
                        uriBuilder.appendPath(mFairData.getFormattedFairNameString());
                        uriBuilder.appendPath(String.format("%s.htm", mProductItem.getCompanyName()));

                        uriBuilder.appendQueryParameter("switchhall", "true");
                        uriBuilder.appendQueryParameter("panel", "false");
                        uriBuilder.appendQueryParameter("initdisplay", mProductItem.getBoothNumber().get(0).getHallCode());
                        // The favourite-booth value joins the first booth's hall code and its
                        // Base64-encoded booth number with "_", for example "1C_" followed by the
                        // encoded booth number.
                        uriBuilder.appendQueryParameter("favbth", String.format("%s_%s", mProductItem.getBoothNumber().get(0).getHallCode(), Utils.base64Encode(mProductItem.getBoothNumber().get(0).getBoothNumber())));

                        uriBuilder.appendQueryParameter("eoa", "false");
                        uriBuilder.appendQueryParameter("showboothdialog", "true");
                        uriBuilder.appendQueryParameter("emsloc", "false");
                        uriBuilder.appendQueryParameter("fiscalyear", mFairData.getFiscalyear());

                        String hallPlanUrl = uriBuilder.build().toString();

                        // The analytics screen name embeds the whole floor-plan URL after
                        // "Webview_".
                        String analyticsScreenName = String.format("Webview_%1$s", hallPlanUrl);

                        TealiumScreenSender sender = new TealiumScreenSender(getContext());
                        sender.setTypeWebView();
                        sender.setUrlInfo(hallPlanUrl);
                        sender.sendTrackDataWithScreenNames(analyticsScreenName, "Webview");

                        DORBEFENFairSharedWebViewContentFragment fragment = DORBEFENFairSharedWebViewContentFragment.newInstance(getString(R.string.hall_plan), hallPlanUrl, DORBEFENFairSharedWebViewContentFragment.TYPE_OFFLINE_IMAGE, false);
                        addToFragment(fragment);

                        // Search-origin visits log a search screen name and a search click
                        // labelled with the product id; other visits log a plain click and a
                        // screen name.
                        if(mIsSearchComingBoolean) {
                            sendGaScreenName(R.string.hktdcfair_ga_screen_search_products_detail_booth_location);
                            sendSearchGaClickEventTrack("_ProductDetails_BoothLocation", mProductItem.getProductId().toString());
                        } else {
                            sendGaClickEventTrack("ProductDetails_BoothLocation");
                            sendGaScreenName(R.string.hktdcfair_ga_screen_products_detail_booth_location);
                        }
                    }
                }
            });

            // One banner per media entry: the image URL comes from formatting the domain plus
            // media template with the entry's sequence number and the product URN, while link and
            // download title stay empty.
            mHeaderBannerList.clear();
            for (int i = 0; i < mProductItem.getProductMediaDetail().size(); i++) {

                String imgUrl = String.format(ContentStore.proIndustryNewsDomainNumber() + ContentStore.DORBEFEN_FAIR_SEARH_PRODUCT_MEDIA, mProductItem.getProductMediaDetail().get(i).getSeq().toString(), mProductItem.getProductIdUrn());
                String linkUrl = "";
                String linkDownLoadTitle = "";

                mHeaderBannerList.add(new DORBEFENFairProductDetailHeaderBannerBean(imgUrl, linkUrl, linkDownLoadTitle));

            }

            // The adapter is only replaced when at least one media entry exists; with none, the
            // slider keeps whatever adapter it already had.
            if (mHeaderBannerList != null && mHeaderBannerList.size() > 0) {
                mHeadBannerAdapter = new DORBEFENFairProductDetailHeaderBannerAdapter(getContext(), mHeaderBannerList);
                mProductHeaderBanner.setContentAdapter(mHeadBannerAdapter);
            }

            // The small-order flag must equal "Y" exactly, case-sensitive. The accept icon becomes
            // INVISIBLE and keeps its space, while the detail block and its separator below become
            // GONE.
            mIsAcceptSmallOrderImageView.setVisibility(mProductItem.getIsSmallOrder().equals("Y") ? View.VISIBLE : View.INVISIBLE);

            // Small order details booth
            mLinearLayoutSmallOrderDetail.setVisibility(mProductItem.getIsSmallOrder().equals("Y") ? View.VISIBLE : View.GONE);
            mSeparationLineSmallOrderDetail.setVisibility(mProductItem.getIsSmallOrder().equals("Y") ? View.VISIBLE : View.GONE);


                // Each optional spec row follows the same rule: shown with its value when the
                // field is non-null and non-empty, otherwise set to GONE; none of these branches
                // sets a row back to VISIBLE.
                if (mProductItem.getModelNo() != null && !mProductItem.getModelNo().isEmpty()) {
                    mFairSearchProductDetailModelNo.setDescription(mProductItem.getModelNo());
                } else {
                    mFairSearchProductDetailModelNo.setVisibility(View.GONE);
                }


                if (mProductItem.getSpecification() != null && !mProductItem.getSpecification().isEmpty()) {
                    // The specification is parsed as HTML, so its markup is rendered rather than
                    // shown as text.
                    mFairSearchProductDetailDescription.setDescriptionSpanned(Html.fromHtml(mProductItem.getSpecification()));
                } else {
                    mFairSearchProductDetailDescription.setVisibility(View.GONE);
                }

                if (mProductItem.getProductBrand() != null && !mProductItem.getProductBrand().isEmpty()) {
                    mFairSearchProductDetailBrand.setDescription(mProductItem.getProductBrand());
                } else {
                    mFairSearchProductDetailBrand.setVisibility(View.GONE);
                }


                if (mProductItem.getColor() != null && !mProductItem.getColor().isEmpty()) {
                    mFairSearchProductDetailColor.setDescription(mProductItem.getColor());
                } else {
                    mFairSearchProductDetailColor.setVisibility(View.GONE);
                }

                if (mProductItem.getPackageSize() != null && !mProductItem.getPackageSize().isEmpty()) {
                    mFairSearchProductDetailSize.setDescription(mProductItem.getPackageSize());
                } else {
                    mFairSearchProductDetailSize.setVisibility(View.GONE);
                }

                if (mProductItem.getPort() != null && !mProductItem.getPort().isEmpty()) {
                    mFairSearchProductDetailPort.setDescription(mProductItem.getPort());
                } else {
                    mFairSearchProductDetailPort.setVisibility(View.GONE);
                }

                if (mProductItem.getPaymentTerm() != null && !mProductItem.getPaymentTerm().isEmpty()) {
                    mFairSearchProductDetailTypeOfPayment.setDescription(mProductItem.getPaymentTerm());
                } else {
                    mFairSearchProductDetailTypeOfPayment.setVisibility(View.GONE);
                }

                if (mProductItem.getMinOrderQuantity() != null && !mProductItem.getMinOrderQuantity().isEmpty()) {
                    mFairSearchProductDetailMinOrderQuntity.setDescription(mProductItem.getMinOrderQuantity());
                } else {
                    mFairSearchProductDetailMinOrderQuntity.setVisibility(View.GONE);
                }

            // The last price entry is the headline: symbol "US$", price 1.5 and unit "pc" give
            // "US$ 1.50 / pc". The whole list feeds the small-order table; an empty list leaves
            // both unchanged.
            if (!mProductItem.getPriceDetail().isEmpty()) {
                PriceDetail lastPriceDetail = mProductItem.getPriceDetail().get(mProductItem.getPriceDetail().size() - 1);
                mSmallOrderPriceText.setText(String.format("%s %.2f / %s", lastPriceDetail.getSymbol(), lastPriceDetail.getPrice(), lastPriceDetail.getStockUnitDisplayString()));
                mProductDetailSmallOrderListAdapter.setPriceDetailList(mProductItem.getPriceDetail());
            }

            // The upper-case comparison accepts "y" as well as "Y"; any other value hides the
            // button.
            if (mProductItem.getIsAcceptPayment().toUpperCase().equals("Y")) {
                mBuyNowButton.setEnabled(true);
                mBuyNowButton.setVisibility(View.VISIBLE);
            } else {
                mBuyNowButton.setVisibility(View.GONE);
            }
            // The listener is attached even when the button is hidden, so it only matters while
            // the button is visible.
            mBuyNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                        return;
                    }

                    // Buy-now address: the small-order base, "small-order-suppliers-products/",
                    // the product name with spaces turned into hyphens, the language, the company
                    // URN and the product id, joined by "/". Name "Red Cup", language "en", URN
                    // "C1" and id 42 give ".../small-order-suppliers-products/Red-Cup/en/C1/42".
                    // The hyphenated name is then percent-encoded as a single path segment.
                    StringBuilder builder = new StringBuilder();
                    builder.append(ContentStore.URL_FAIR_SMALL_ORDER);
                    builder.append("small-order-suppliers-products/");
                    builder.append(Uri.encode(mProductItem.getName().replace(" ", "-")) + "/");
                    builder.append(DORBEFENFairLanguageSettingHelper.getCurrentLanguage() + "/");
                    builder.append(mProductItem.getCompanyIdUrn() + "/");
                    builder.append(mProductItem.getProductId());
                    Log.d(TAG, "Buy Now url=" + builder.toString());

                    String buyNowUrl = builder.toString();

                    String analyticsScreenName = String.format("Webview_%1$s", buyNowUrl);

                    TealiumScreenSender sender = new TealiumScreenSender(getContext());
                    sender.setTypeWebView();
                    sender.setUrlInfo(buyNowUrl);
                    sender.sendTrackDataWithScreenNames(analyticsScreenName, "Webview");

                    DORBEFENFairSharedWebViewContentFragment fragment = DORBEFENFairSharedWebViewContentFragment.newInstance(getString(R.string.title_hktdcfair_smallorder_fragment), buyNowUrl);
                    addToFragment(fragment);


                    // Search-origin clicks go to the search event with the product id as label;
                    // otherwise a GA event with the id appended and a Tealium "BuyNow" click are
                    // sent.
                    if (mIsSearchComingBoolean) {
                        sendSearchGaClickEventTrack("_ProductDetails_BuyNow", mProductItem.getProductId().toString());
                    } else {
                        sendGaClickEventTrack("ProductDetails_BuyNow_" + mProductItem.getProductId());
                        tealiumProductDetailClickEventTrack(mProductItem, "BuyNow");
                    }
                }
            });

            // Opens the enquiry form with the enquiry-similar list as accumulated so far; nothing
            // happens if either mFairData or mProductItem is null.
            mContactButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                        if (mFairData != null && mProductItem != null) {
                            DORBEFENFairEnquireFragment fragment = DORBEFENFairEnquireFragment.newInstanceForFairProduct(mProductItem, mEnquireSimilarProductList, mIsSearchComingBoolean);

                            fragment.setShowDateSelect();
                            // GA category and action for the enquiry form; the action is the fair
                            // code and coming fiscal year joined by "_", and the label carries the
                            // product id.
                            fragment.setGaCategoryNameAndActionName("TradeFair", mFairData.getFairCode() + "_" + mFairData.getComingFiscalyear());
                            fragment.setGaLabel("ProductEnquiry_Submit_" + mProductItem.getProductId());

                            addToFragment(fragment);

                            if (mIsSearchComingBoolean) {
                                sendGaScreenName(R.string.hktdcfair_ga_screen_search_products_detail_enquiry);
                                sendSearchGaClickEventTrack("_ProductDetails_Enquiry", mProductItem.getProductId().toString());
                            } else {
                                sendGaScreenName(R.string.hktdcfair_ga_screen_products_detail_enquiry);
                                sendGaClickEventTrack("ProductDetails_Enquiry_" + mProductItem.getProductId());

                                // Non-search enquiries also send a Tealium online-form screen hit
                                // named from the product URN, fair code and fiscal year, then an
                                // "enquire" Tealium event.
                                String analyticsScreenName = String.format("Exhibitions_Product_Enquiry_%1$s_%2$s_%3$s", mProductItem.getProductIdUrn(), mFairData.getFairCode(), mFairData.getComingFiscalyear());

                                TealiumScreenSender sender = new TealiumScreenSender(getContext());
                                sender.setTypeExhibitionsOnlineForm();
                                sender.setFairInfo(mFairData.getFairCode(), mFairData.getComingFiscalyear());
                                sender.setProductItemInfo(mProductItem.getCompanyIdUrn(), mProductItem.getCompanyName(), mProductItem.getCountry(), mProductItem.getProductIdUrn(), mProductItem.getName());
                                sender.setEventInfo("MPAPP_Product_Enquiry_Form", "MPAPP_Product_Enquiry_Form_Submit");
                                sender.sendTrackDataWithScreenNames(analyticsScreenName, "Product_Enquiry");

                                tealiumProductDetailEnquireEventTrack(mProductItem, "Enquire");
                            }
                        }
                    }
                }
            });

            // "Contact supplier" only when isSupplier is Y and isExhibitor is N; every other
            // combination gets "contact exhibitor".
            if(mProductItem.getIsSupplier().equals(ProductItem.IsSupplierEnum.Y) && mProductItem.getIsExhibitor().equals(ProductItem.IsExhibitorEnum.N)){
                mContactButton.setText(getString(R.string.products_detail_button_contact_supplier));
            }else{
                mContactButton.setText(getString(R.string.products_detail_button_contact_exhibitor));
            }
            mContactButton.setVisibility(View.VISIBLE);


            // Requests similar products by fair symbol, last path entries, company URN and product
            // URN; the result reaches mSimilarProductObserver.
            mFairSearchProductDetailViewModel.setSimilarProduct(mProductItem.getFairSymbol(), mProductItem.getDpMainPathDetailLastEntries(), mProductItem.getCompanyIdUrn(),mProductItem.getProductIdUrn());

            // Bundles the fields the view-all screen needs; the exhibitor flag is true only for
            // isExhibitor Y.
            final FairSearchProductInfo itemInfo = new FairSearchProductInfo(mProductItem.getFairSymbol(), mProductItem.getCompanyIdUrn(), mProductItem.getRootDfcPathId(), mProductItem.getCountry(), mProductItem.getBooth(), mProductItem.getCompanyName(), mProductItem.getIsExhibitor().equals(ProductItem.IsExhibitorEnum.Y));
            // These three view-model calls run off the main thread, and their results come back
            // through mAllProductInfoObserver, mDPAObserver and mPriceDetailObserver.
            new Thread(() -> {
                mFairSearchProductDetailViewModel.setFairSearchAllProductInfo(itemInfo);

                if (mProductItem.getDpaDetail() != null){
                    List<FairSearchDPAEntry> entries = new ArrayList<>();
                    for (DpaDetail detail: mProductItem.getDpaDetail()) {
                        // An attribute with neither an option id nor a value carries nothing to
                        // show and is dropped before retrieveDPA.
                        if (detail.getDpaKvpOptionId() == null && detail.getProductDpaKvpValue() == null){
                            continue;
                        }
                        FairSearchDPAEntry entry = new FairSearchDPAEntry(detail);
                        entries.add(entry);
                    }
                    mFairSearchProductDetailViewModel.retrieveDPA(entries);
                }

                mFairSearchProductDetailViewModel.setPriceDetail(mProductItem.getPriceDetail());

            }).start();


        }
    };

    /**
     * Rebuilds the attribute section from scratch on each emission, one row per distinct key.
     * Entries with a missing or empty key or option are skipped, and the emitted list is modified
     * in place while rows are built.
     */
    private Observer<List<FairSearchDPAEntry>> mDPAObserver = new Observer<List<FairSearchDPAEntry>>() {
        @Override
        public void onChanged(List<FairSearchDPAEntry> list) {
            if (mDpaProductSpecification.getChildCount() > 0) {
                mDpaProductSpecification.removeAllViews();
            }
            for (int i = 0; i < list.size(); i++) {

                boolean isHidden = false;
                if (list.get(i).getKeyStr() == null || list.get(i).getKeyStr().isEmpty()
                        || list.get(i).getOptionStr() == null || list.get(i).getOptionStr().isEmpty()) {
                    isHidden = true;
                }
                if (!isHidden) {
                    LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.custom_product_detail_description, mDpaProductSpecification, false);
                    // 12dp converted to pixels with the screen density: at density 2.0 the row's
                    // top margin is 24px.
                    int dimensionInDp = 12;
                    int dimension = (int) (dimensionInDp * getContext().getResources().getDisplayMetrics().density);
                    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    linearLayoutParams.setMargins(0, dimension, 0, 0);
                    TextView titleTextView = linearLayout.findViewById(R.id.product_title_tv);
                    titleTextView.setText(list.get(i).getKeyStr() != null && !list.get(i).getKeyStr().isEmpty() ? list.get(i).getKeyStr() : "");

                    TextView descriptionTextView = linearLayout.findViewById(R.id.product_description_tv);
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(list.get(i).getOptionStr() != null && !list.get(i).getOptionStr().isEmpty() ? list.get(i).getOptionStr() : "");

                    // merge the options of later entries that share this key
                    for (int j = i + 1; j < list.size(); j++) {
                        // Example: (5, "Colour", "Red"), (5, "Colour", "Blue"), (7, "Size", "L")
                        // give rows "Red, Blue" and "L". The second entry's key and option are
                        // nulled, so the outer loop skips it; a same-key entry with an empty
                        // option is cleared without adding ", ".
                        if (list.get(i).getKeyNum().equals(list.get(j).getKeyNum())) {
                            if (list.get(j).getOptionStr() != null && !list.get(j).getOptionStr().isEmpty()) {
                                stringBuilder.append(", ");
                                stringBuilder.append(list.get(j).getOptionStr());
                            }
                            list.get(j).setKeyNum(null);
                            list.get(j).setKeyStr(null);
                            list.get(j).setKeyStr(null);
                            list.get(j).setOptionStr(null);
                        }
                    }
                    descriptionTextView.setText(stringBuilder.toString());

                    mDpaProductSpecification.addView(linearLayout, linearLayoutParams);
                }
            }
        }
    };


    /**
     * Appends the emitted products to mSimilarProductList, then fills the grid with the emitted
     * list alone; an empty list hides both the grid and its separator line.
     */
    private Observer<List<ProductItem>> mSimilarProductObserver = new Observer<List<ProductItem>>() {


        @Override
        public void onChanged(@Nullable List<ProductItem> productItems) {
            for (int i = 0 ; i<productItems.size(); i++){
                mSimilarProductList.add(productItems.get(i));
            }
            if (productItems.size() >= 1) {
                mSimilarProductGridViewLayout.setVisibility(View.VISIBLE);
                mSimilarProductsServicesAdapter = new FairSearchProductSimilarProductGridLayout.GridViewAdapter(getContext(), productItems, R.layout.listcell_hktdcfair_fairsearch_similar_product);
                mSimilarProductsServicesGridLayout.setAdapter(mSimilarProductsServicesAdapter);
                String viewAllText = getResources().getString(R.string.exhibitor_suppliers_details_button_view_all_product);
                int alphaValue = 255;
                int strokeRValue = 74;
                int strokeGValue = 74;
                int strokeBValue = 74;
                // The view-all button text is set together with the alpha and stroke colour
                // components held in the four variables above.
                mSimilarProductsServicesGridLayout.setButtonText(viewAllText, alphaValue, strokeRValue, strokeGValue, strokeBValue);
                // The grid receives the listener object held in the field right now; a later
                // reassignment by mAllProductInfoObserver is not seen by the grid unless this
                // observer runs again.
                mSimilarProductsServicesGridLayout.setOnMoreButtonClickListener(mViewAllProductClickListener);
                mSimilarProductsServicesGridLayout.setOnGridItemClickListener(mGridItemClickListener);
                mSimilarProductsServicesGridLayout.setTitle(getResources().getString(R.string.products_detail_title_other_similar_products_services));
            }else{
                mSimilarProductGridViewLayout.setVisibility(View.GONE);
                mSimilarProductSeparationLine.setVisibility(View.GONE);
            }

        }
    };

    /**
     * Any emission, even null, enables the contact button; non-null lists are appended to the
     * enquiry list.
     */
    private Observer<List<ProductItem>> mEnquireSimilarProductObserver = new Observer<List<ProductItem>>() {
        @Override
        public void onChanged(@Nullable List<ProductItem> productItemList) {
            mContactButton.setEnabled(true);
            if (productItemList != null) {
                mEnquireSimilarProductList.addAll(productItemList);
            }

        }
    };

    /**
     * Each emission replaces the view-all listener with one that captures this info object.
     */
    private Observer<FairSearchProductInfo> mAllProductInfoObserver = new Observer<FairSearchProductInfo>() {
        @Override
        public void onChanged(@Nullable FairSearchProductInfo fairSearchProductInfo) {
            mViewAllProductClickListener = new FairSearchProductSimilarProductGridLayout.OnMoreButtonClickListener() {
                @Override
                public void onButtonClick(String title) {
                    if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                        return;
                    }

                    if(mFairData != null && mProductItem != null) {
                        // The view-all list opens with false as its third argument, and the
                        // emitted info goes into the fragment's arguments under the key
                        // "allProductInfo".
                        DORBEFENFairTradeFairViewAllProductListFragment fragment = DORBEFENFairTradeFairViewAllProductListFragment.newInstance(mFairData, mProductItem, false, mIsSearchComingBoolean);

                        Bundle fairsearchProductDetailBundle = new Bundle();
                        fairsearchProductDetailBundle.putParcelable("allProductInfo", fairSearchProductInfo);
                        fragment.setArguments(fairsearchProductDetailBundle);

                        addToFragment(fragment);

                        // Search-origin clicks log a search screen name and click; others send a
                        // GA click and a Tealium "SimilarProducts_ViewAll" event.
                        if (mIsSearchComingBoolean) {
                            sendGaScreenName(R.string.hktdcfair_ga_screen_search_products_detail_similar_products);
                            sendSearchGaClickEventTrack("_ProductDetails_SimilarProducts_ViewAll", mProductItem.getProductId().toString());
                        } else {
                            sendGaClickEventTrack("ProductDetails_SimilarProducts_ViewAll");
                            tealiumProductDetailClickEventTrack(mProductItem, "SimilarProducts_ViewAll");
                        }
                    }
                }
            };
        }
    };

    /**
     * Same headline format and table update as in the product observer; the list must be non-null,
     * and an empty list changes nothing.
     */
    private Observer<List<PriceDetail>> mPriceDetailObserver = new Observer<List<PriceDetail>>() {
        @Override
        public void onChanged(@Nullable List<PriceDetail> priceDetails) {
            if (!priceDetails.isEmpty()) {
                PriceDetail lastPriceDetail = priceDetails.get(priceDetails.size() - 1);
                mSmallOrderPriceText.setText(String.format("%s %.2f / %s", lastPriceDetail.getSymbol(), lastPriceDetail.getPrice(), lastPriceDetail.getStockUnitDisplayString()));
                mProductDetailSmallOrderListAdapter.setPriceDetailList(priceDetails);
            }
        }
    };

    /**
     * The new screen is built with the two-argument full-item factory, so it never carries the
     * search flag and always uses the non-search analytics.
     */
    private void launchFairProductDetailInstance(ProductItem productItem, String searchName) {
        DORBEFENFairTradeFairProductDetailFragment fragment = DORBEFENFairTradeFairProductDetailFragment.newInstance(productItem, mFairData);
        addToFragment(fragment);

        if(mIsSearchComingBoolean) {
            sendSearchGaClickEventTrack("_ProductDetails_SimilarProducts", searchName + " | " + productItem.getProductId().toString());
        } else {
            sendGaClickEventTrack("ProductDetails_SimilarProducts");
            tealiumProductDetailClickEventTrack(productItem, "SimilarProducts");
        }
    }

    /**
     * Only takes effect when called before onCreate, which reads the field once to choose the item
     * path.
     */
    public void setFairSearchProductItem(ProductItem fairSearchProductItem) {
        mProductItem = fairSearchProductItem;
    }

    /**
     * Also called from onCreate on the full-item path, so the bean is set whichever factory was
     * used.
     */
    public void setFairSearchProductBean(FairSearchProductBean fairSearchProductBean) {
        mFairSearchProductBean = fairSearchProductBean;
    }

    /**
     * Read by onCreate and every click handler; set it before the fragment is created.
     */
    public void setIsSearchComingBoolean(Boolean isSearchComingBoolean) {
        mIsSearchComingBoolean = isSearchComingBoolean;
    }

    /**
     * Formats the screen-name string resource with fair code and coming fiscal year; does nothing
     * when mFairData is null.
     */
    private void sendGaScreenName(int screenNameResId) {
        if (mFairData == null) {
            return;
        }

        AnalyticLogger.gaOpenScreenWithScreenName(getString(screenNameResId, mFairData.getFairCode(), mFairData.getComingFiscalyear()));
    }

    /**
     * Sends a trade-fair click keyed by fair code and coming fiscal year; skipped when mFairData
     * is null.
     */
    private void sendGaClickEventTrack(String event) {
        if (mFairData == null) {
            return;
        }
        DORBEFENFairAnalyticsUtils.sendClickEventOnTradeFairFragments(mFairData.getFairCode(), mFairData.getComingFiscalyear(), event);
    }

    private void sendSearchGaClickEventTrack(String event, String category) {
        if (mFairData == null) {
            return;
        }

        // Fair code "ABC" and event "_ProductDetails_BuyNow" give the action
        // "Search_TradeFairs_ABC_<fiscal year>_ProductDetails_BuyNow", with the product id as
        // category.
        String eventAction = "Search_TradeFairs_" + mFairData.getFairCode() + "_" + mFairData.getComingFiscalyear();

        DORBEFENFairAnalyticsUtils.sendClickEventOnSearchPage(eventAction + event, category);

    }

    /**
     * Tealium click: the base map uses action "click", then the shared product fields are added
     * and sent; unlike the GA helpers this reads mFairData without a null check.
     */
    private void tealiumProductDetailClickEventTrack(ProductItem item, String eventName) {
        TealiumEventSender sender = new TealiumEventSender(getContext());
        sender.addExtraData(TealiumEventSender.getExhibitionContainFairCodeYearTypeMap("Exhibition_ProductDetails", "click", mFairData.getFairCode(), mFairData.getComingFiscalyear()));

        sendTealiumEventTrackData(sender, item, eventName);
    }

    /**
     * Same as the click variant except that the base map action is "enquire".
     */
    private void tealiumProductDetailEnquireEventTrack(ProductItem item, String eventName) {
        TealiumEventSender sender = new TealiumEventSender(getContext());
        sender.addExtraData(TealiumEventSender.getExhibitionContainFairCodeYearTypeMap("Exhibition_ProductDetails", "enquire", mFairData.getFairCode(), mFairData.getComingFiscalyear()));

        sendTealiumEventTrackData(sender, item, eventName);
    }

    /**
     * Both Tealium variants end here: product URN, name, company URN, company name and country are
     * added, then the event names with fair code and fiscal year, and the event is sent as
     * "mpapp_click".
     */
    private void sendTealiumEventTrackData(TealiumEventSender sender, ProductItem item, String eventName) {
        sender.addExtraData(TealiumEventSender.getProductDetailInfoMap(
                item.getProductIdUrn(),
                item.getName(),
                item.getCompanyIdUrn(),
                item.getCompanyName(),
                item.getCountry()));

        sender.addExtraData(TealiumEventSender.getTrackDataWithEventNames(eventName, mFairData.getFairCode() + "_" + mFairData.getComingFiscalyear(), "ProductDetails"));
        sender.sendTrackData("mpapp_click");
    }
}
