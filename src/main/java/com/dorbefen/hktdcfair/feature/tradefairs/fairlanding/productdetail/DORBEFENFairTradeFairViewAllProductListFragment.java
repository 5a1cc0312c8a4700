/*
 * Shows one company's products within a trade fair as a two-column paged grid, with a bar of
 * filter tags, a contact button and a booth location link. onCreate reads the search info and fair
 * data from the arguments, builds the adapter with its click callbacks, and takes a view model
 * scoped to the activity. onViewCreated wires the grid and starts an unfiltered search when the
 * adapter is close to empty. Each change to the view model's filter map redraws the tag bar and
 * reruns the search limited to the company, and the paged list and result count then flow back
 * into the adapter. onDestroy resets the shared filter and detaches this fragment's observers,
 * while the two flags set at construction decide which analytics events each action sends.
 */
package com.dorbefen.hktdcfair.feature.tradefairs.fairlanding.productdetail;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.arch.paging.PagedList;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.feature.search.ContextViewModelFactory;
import com.dorbefen.hktdcfair.feature.search.FairSearchProductBean;
import com.dorbefen.hktdcfair.feature.search.FairSearchProductInfo;
import com.dorbefen.hktdcfair.feature.search.filter.FairSearchAllProductFilterFragment;
import com.dorbefen.hktdcfair.feature.search.filter.FairSearchFilterChild;
import com.dorbefen.hktdcfair.feature.search.filter.FairSearchFilterTranslate;
import com.dorbefen.hktdcfair.feature.shared.enquire.DORBEFENFairEnquireFragment;
import com.dorbefen.hktdcfair.feature.shared.webviewcontent.DORBEFENFairSharedWebViewContentFragment;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchexhibitor.Company;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.ProductItem;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.view.tagview.Tag;
import com.dorbefen.hktdcfair.view.tagview.TagContainerLayout;
import com.dorbefen.hktdcfair.view.tagview.TagView;
import com.lanritro.content.ContentStore;
import com.lanritro.content.util.Utils;
import com.lanritro.helper.TealiumEventSender;
import com.lanritro.helper.TealiumScreenSender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds either a product item or a company, depending on which factory built it, and the other
 * stays null. The location and contact handlers check the product first and fall back to the
 * company.
 */
public class DORBEFENFairTradeFairViewAllProductListFragment extends DORBEFENFairNavigationBaseFragment {

    private String TAG = DORBEFENFairTradeFairViewAllProductListFragment.class.getSimpleName();

    /**
     * Supplies the fair symbol, root path id, company id urn and exhibitor flag. Every search and
     * the contact button label read it.
     */
    private FairSearchProductInfo mFairSearchProductInfo;
    /**
     * Scoped to the activity, so its filter and result LiveData are shared with other fragments of
     * that activity and outlive this fragment. This is why onDestroy resets the filter and removes
     * observers.
     */
    private FairSearchViewAllProductViewModel mFairSearchAllProductViewModel;
    /**
     * Created once in onCreate and reused, so its added and visible state decides what
     * toggleFilterFragment does.
     */
    private FairSearchAllProductFilterFragment mFilterFragment;
    private Bundle mBundle;

    private RecyclerView mRecyclerView;
    private AllProductListAdapter mAllProductGridLayoutAdapter;
    /**
     * Set only by the product overload of newInstance and not stored in the arguments.
     */
    private ProductItem mProductItem;
    private DORBEFENFairFairData mFairData;
    /**
     * Set only by the company overload of newInstance.
     */
    private Company mCompany;
    /**
     * "S" for a company that is a supplier and not an exhibitor, "E" otherwise. It prefixes the
     * search analytics labels and stays null when the product factory is used.
     */
    private String mExhibitorSupplierString;

    /**
     * Together with mIsSearchComing this picks the analytics path. Exhibitor alone sends plain
     * click events, exhibitor plus search sends search page events with a label, and in most
     * handlers no exhibitor means no event.
     */
    private Boolean mIsExhibitorComing = false;
    private Boolean mIsSearchComing = false;

    private ImageButton mFilterImage;
    private LinearLayout mFilterKeywordsArea;
    private TextView mFilterKeywordsTitle;
    private TagContainerLayout mFilterContainerLayoutGroup;

    /**
     * Hands each new PagedList to the adapter, then forces a rebind of every row on top of the
     * list diff.
     */
    private Observer<PagedList<ProductItem>> fairSearchViewAllProductObserver = new Observer<PagedList<ProductItem>>() {
        @Override
        public void onChanged(@Nullable PagedList<ProductItem> fairExhibitorProductItems) {
            mAllProductGridLayoutAdapter.submitList(fairExhibitorProductItems);
            mAllProductGridLayoutAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Forwards the total result count to the adapter. By its annotation the value may be null.
     */
    private Observer<Integer> mFairSearchNumberOfResultObserver = new Observer<Integer>() {
        @Override
        public void onChanged(@Nullable Integer integer) {
            mAllProductGridLayoutAdapter.setNumberOfResult(integer);
        }
    };

    /**
     * Runs on every change of the shared filter map, including the one set back after a tag's
     * cross is clicked.
     */
    private Observer<Map<String, FairSearchFilterChild>> mFilterObserver = new Observer<Map<String, FairSearchFilterChild>>() {
        @Override
        public void onChanged(@Nullable Map<String, FairSearchFilterChild> filter) {
            for (Map.Entry<String, FairSearchFilterChild> stringFairSearchFilterChildEntry : filter.entrySet()) {
                FairSearchFilterTranslate.getTranslated(stringFairSearchFilterChildEntry.getKey());
            }

            // Any non-empty filter shows the bar with the selected icon. For example, a map with
            // two entries gives two tags under the localized filter title followed by a colon.
            if (filter.size() >= 1) {
                mFilterImage.setImageResource(R.drawable.btn_filter_selected_fairsearch);
                mFilterKeywordsTitle.setText(getString(R.string.text_hktdcfair_coupon_filter) + ":");
                mFilterContainerLayoutGroup.setTags(getProductFilterKeywordsTagList(filter));
                mFilterKeywordsArea.setVisibility(View.VISIBLE);   // show filter search view

                // Nested if without braces: the else belongs to the inner mIsSearchComing test, so
                // nothing is sent when mIsExhibitorComing is false.
                if (mIsExhibitorComing)
                    if (mIsSearchComing)
                        sendSearchGaClickEventTrack("_ExhibitorDetails_AllProducts_Filter", mFairSearchProductInfo.getCompanyIdUrn() + " | ");
                    else
                        sendGaClickEventTrack("ExhibitorDetails_AllProducts_Filter");

            } else {
                // Tags are reset from the empty map so that old tags are cleared before the bar is
                // hidden.
                mFilterImage.setImageResource(R.drawable.btn_filter_fairsearch);
                mFilterContainerLayoutGroup.setTags(getProductFilterKeywordsTagList(filter));
                mFilterKeywordsArea.setVisibility(View.GONE);   // hide filter search view
            }

            // Limits results to the one company. onViewCreated builds the same key for the first
            // unfiltered search.
            Map<String, String> filterSORs = new HashMap<>();
            filterSORs.put("includeCompanyId", mFairSearchProductInfo.getCompanyIdUrn());

            // Reruns the search with both the company limit and the current filter entries. The
            // results arrive through the LiveData observed below.
            mFairSearchAllProductViewModel.search(
                    mFairSearchProductInfo.getFairSymbol(),
                    mFairSearchProductInfo.getRootDfcPathId(),
                    filterSORs,
                    filter
            );
            // Observing again with the same owner and the same observer on each filter change is
            // accepted by LiveData and does not add a second callback.
            mFairSearchAllProductViewModel.getMutableFairSearchViewAllProduct().observe(DORBEFENFairTradeFairViewAllProductListFragment.this, fairSearchViewAllProductObserver);
            mFairSearchAllProductViewModel.getNumberOfResult().observe(DORBEFENFairTradeFairViewAllProductListFragment.this, mFairSearchNumberOfResultObserver);
        }
    };

    /**
     * Opens or closes the filter panel only when the network check helper returns true.
     */
    private View.OnClickListener mFilterIconOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity()))
                toggleFilterFragment();
        }
    };

    /**
     * Fair data goes into both the field and the arguments, so onCreate uses the argument copy
     * only when the field is null. The product item is kept only in the field.
     */
    public static DORBEFENFairTradeFairViewAllProductListFragment newInstance(DORBEFENFairFairData fairData, ProductItem productItem, Boolean isExhibitorComing, Boolean isSearchComing) {

        Bundle bundle = new Bundle();
        DORBEFENFairTradeFairViewAllProductListFragment fragment = new DORBEFENFairTradeFairViewAllProductListFragment();
        fragment.setFairData(fairData);
        bundle.putParcelable("fairData", fairData);
        fragment.setArguments(bundle);
        fragment.setIsViewAllProduct(isExhibitorComing, isSearchComing);

        fragment.mProductItem = productItem;

        return fragment;
    }

    /**
     * Computes the S/E label from the company before storing it, so the company must not be null
     * here.
     */
    public static DORBEFENFairTradeFairViewAllProductListFragment newInstance(DORBEFENFairFairData fairData, Company company, Boolean isExhibitorComing, Boolean isSearchComing) {
        Bundle bundle = new Bundle();
        DORBEFENFairTradeFairViewAllProductListFragment fragment = new DORBEFENFairTradeFairViewAllProductListFragment();
        fragment.setFairData(fairData);
        fragment.setExhibitorSupplierString(company);
        bundle.putParcelable("fairData", fairData);
        fragment.setIsViewAllProduct(isExhibitorComing, isSearchComing);
        fragment.setArguments(bundle);

        fragment.mCompany = company;

        return fragment;
    }

    /**
     * Layout resources that the navigation base fragment inflates for the bar and the content
     * area.
     */
    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigation_all_product_services;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.tradefair_view_all_product_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both factories set a bundle, so the arguments are expected to be non-null.
        mBundle = getArguments();
        // Must be present, because onViewCreated and the filter observer call its getters
        // directly.
        mFairSearchProductInfo = mBundle.getParcelable("allProductInfo");
        // The field set by the factory wins. The parcelled copy is used only when the field is
        // null, for example after the fragment is recreated through its empty constructor.
        if (mFairData == null)
            mFairData = mBundle.getParcelable("fairData");

        AllProductListAdapter.AllProductListCallback productListCallback = new AllProductListAdapter.AllProductListCallback() {
            @Override
            public void onProductListItemClick(ProductItem productItem) {
                // The network check runs first, so its toast can appear even for a null item. Null
                // items, which a paged list can hold while pages load, are then ignored.
                if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity()))
                    return;
                if (productItem == null)
                    return;

                // Copies the item's identifiers. In the code shown, only its product id is read
                // back, for the search analytics label.
                FairSearchProductBean fairSearchProductBean = new FairSearchProductBean();
                fairSearchProductBean.setCompanyIdUrn(productItem.getCompanyIdUrn());
                fairSearchProductBean.setFairSymbol(productItem.getFairSymbol());
                fairSearchProductBean.setProductIdUrn(productItem.getProductIdUrn());
                fairSearchProductBean.setProductId(productItem.getProductId());
                fairSearchProductBean.setProductName(productItem.getName());

                DORBEFENFairTradeFairProductDetailFragment fairTradeFairProductDetailFragment = DORBEFENFairTradeFairProductDetailFragment.newInstance(productItem, mFairData);

                addToFragment(fairTradeFairProductDetailFragment);
                // Exhibitor only sends a click event plus a Tealium event. Exhibitor plus search
                // sends a search event labelled, for example, "E_123 | 456" from the S/E string,
                // company id and product id. Otherwise nothing is sent.
                if (!mIsSearchComing && mIsExhibitorComing) {
                    sendGaClickEventTrack("ExhibitorDetails_AllProducts_ProductDetails");
                    tealiumProductDetailClickEventTrack(productItem);
                } else if (mIsSearchComing && mIsExhibitorComing) {
                    String actionLabel = mExhibitorSupplierString + "_" + mCompany.getId() + " | " + fairSearchProductBean.getProductId();
                    sendSearchGaClickEventTrack("_ExhibitorDetails_AllProducts_ProductDetails", actionLabel);
                }

            }

            @Override
            public void onLocationIconClick() {
                if (DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                    if (mIsExhibitorComing) {
                        if (mIsSearchComing) {
                            sendSearchGaClickEventTrack("_ExhibitorDetails_AllProducts_BoothLocation", mExhibitorSupplierString + "_" + mCompany.getId());
                        } else {
                            sendGaClickEventTrack("ExhibitorDetails_AllProducts_BoothLocation");
                        }
                    }

                    // These stay empty strings when neither a product nor a company is set.
                    String compName = "";
                    String hallCode = "";
                    String boothNumber = "";

                    // The product takes priority over the company. Both read only the first booth
                    // entry, so that list needs at least one element.
                    if (mProductItem != null) {
                        compName = mProductItem.getCompanyName();
                        hallCode = mProductItem.getBoothNumber().get(0).getHallCode();
                        boothNumber = mProductItem.getBoothNumber().get(0).getBoothNumber();
                    } else if (mCompany != null) {
                        compName = mCompany.getCompanyName();
                        hallCode = mCompany.getBoothNumber().get(0).getHallCode();
                        boothNumber = mCompany.getBoothNumber().get(0).getBoothNumber();
                    }

                    // Builds domain/fair/floorplan/{fairCode}-{language}/{formatted fair
                    // name}/{company name}.htm. initdisplay gets the hall code, and favbth joins
                    // the hall code and the Base64-encoded booth number with an underscore.
                    // appendPath percent-encodes each segment, so spaces in the company name are
                    // escaped.
                    String floorPlanUrl = Uri.parse(ContentStore.DORBEFEN_FAIR_FAIRLANDING_DOMAIN).buildUpon()
                            .appendPath("fair")
                            .appendPath("floorplan")
                            .appendPath(String.format("%s-%s", mFairData.getFairCode(), DORBEFENFairLanguageSettingHelper.getCurrentLanguage()))
                            .appendPath(mFairData.getFormattedFairNameString())
                            .appendPath(String.format("%s.htm", compName))
                            .appendQueryParameter("switchhall", "true")
                            .appendQueryParameter("panel", "false")
                            .appendQueryParameter("initdisplay", hallCode)
                            .appendQueryParameter("favbth", String.format("%s_%s", hallCode, Utils.base64Encode(boothNumber)))
                            .appendQueryParameter("eoa", "false")
                            .appendQueryParameter("showboothdialog", "true")
                            .appendQueryParameter("emsloc", "false")
                            .appendQueryParameter("fiscalyear", mFairData.getFiscalyear())
                            .build()
                            .toString();

                    // The screen name is "Webview_" followed by the full URL. It is sent as a web
                    // view screen before the content fragment opens.
                    String name = String.format("Webview_%1$s", floorPlanUrl);

                    TealiumScreenSender tealiumScreenSender = new TealiumScreenSender(getContext());
                    tealiumScreenSender.setTypeWebView();
                    tealiumScreenSender.setUrlInfo(floorPlanUrl);
                    tealiumScreenSender.sendTrackDataWithScreenNames(name, "Webview");

                    // Opens the floor plan URL in the shared web view fragment, titled with the
                    // hall plan string.
                    DORBEFENFairSharedWebViewContentFragment dorbefenFairSharedWebViewContentFragment = DORBEFENFairSharedWebViewContentFragment.newInstance(getString(R.string.hall_plan), floorPlanUrl, DORBEFENFairSharedWebViewContentFragment.TYPE_OFFLINE_IMAGE, false);
                    addToFragment(dorbefenFairSharedWebViewContentFragment);
                }
            }
        };

        // The adapter gets the search info along with the callbacks, and the observers below feed
        // it later.
        mAllProductGridLayoutAdapter = new AllProductListAdapter(getContext(), productListCallback, mFairSearchProductInfo);

        ContextViewModelFactory mViewModelFactory = new ContextViewModelFactory(getContext());
        // Uses the activity rather than this fragment as scope, so the view model outlives this
        // fragment.
        mFairSearchAllProductViewModel = ViewModelProviders.of(getActivity(), mViewModelFactory).get(FairSearchViewAllProductViewModel.class);

        mFilterFragment = new FairSearchAllProductFilterFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Two columns. Rows of view type 0 take both spans and every other row takes one. For
        // example, a type 0 row at position 0 followed by four products gives one full-width row
        // and then two rows of two.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = mAllProductGridLayoutAdapter.getItemViewType(position);

                // view type 0 takes the full row
                if (viewType == 0)
                    return 2;

                return 1;
            }
        });
        mRecyclerView = view.findViewById(R.id.hktdcfair_view_all_product_list);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mAllProductGridLayoutAdapter);

        // Searches only when the adapter holds at most one item. The adapter is created in
        // onCreate and survives a new view, so returning with results already loaded skips this
        // fetch.
        if (mAllProductGridLayoutAdapter.getItemCount() <= 1) {

            Map<String, String> filterSORs = new HashMap<>();
            filterSORs.put("includeCompanyId", mFairSearchProductInfo.getCompanyIdUrn());

            // Unlike the filter observer, this calls fairAllSearch with no filter map.
            mFairSearchAllProductViewModel.fairAllSearch(mFairSearchProductInfo.getFairSymbol(), mFairSearchProductInfo.getRootDfcPathId(), filterSORs);
            mFairSearchAllProductViewModel.getMutableFairSearchViewAllProduct().observe(DORBEFENFairTradeFairViewAllProductListFragment.this, fairSearchViewAllProductObserver);
            mFairSearchAllProductViewModel.getNumberOfResult().observe(DORBEFENFairTradeFairViewAllProductListFragment.this, mFairSearchNumberOfResultObserver);
        }

        LinearLayout exhibitorContactButton = view.findViewById(R.id.dorbefen_contact_exhibitor_button);
        exhibitorContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                    // The product takes priority. Only the company branch sends analytics.
                    if (mProductItem != null) {

                        // An empty list is passed, so mProductItem alone gives the product.
                        ArrayList<ProductItem> productItemList = new ArrayList<>();

                        DORBEFENFairEnquireFragment fairTradeFairEnquireFragment = DORBEFENFairEnquireFragment.newInstanceForFairProduct(mProductItem, productItemList, mIsSearchComing);
                        fairTradeFairEnquireFragment.setShowDateSelect();

                        // The category is "TradeFair" and the action is fairCode_comingFiscalyear.
                        // The label ends with the product id, for the enquiry fragment to use on
                        // submit.
                        fairTradeFairEnquireFragment.setGaCategoryNameAndActionName("TradeFair", mFairData.getFairCode() + "_" + mFairData.getComingFiscalyear());
                        fairTradeFairEnquireFragment.setGaLabel("ProductEnquiry_Submit_" + mProductItem.getProductId());

                        addToFragment(fairTradeFairEnquireFragment);

                    } else if (mCompany != null) {
                        DORBEFENFairEnquireFragment fairTradeFairEnquireFragment = DORBEFENFairEnquireFragment.newInstanceForFairCompany(mCompany, mIsSearchComing);
                        fairTradeFairEnquireFragment.setShowDateSelect();

                        fairTradeFairEnquireFragment.setGaCategoryNameAndActionName("TradeFair", mFairData.getFairCode() + "_" + mFairData.getComingFiscalyear());
                        fairTradeFairEnquireFragment.setGaLabel("ExhibitorEnquiry_Submit_" + mCompany.getId());

                        addToFragment(fairTradeFairEnquireFragment);

                        // With search it sends a search event labelled by the S/E string and
                        // company id. Otherwise it sends a plain click plus a Tealium enquire
                        // event. This branch does not test mIsExhibitorComing.
                        if (mIsSearchComing)
                            sendSearchGaClickEventTrack("_ExhibitorDetails_AllProducts_Enquiry", mExhibitorSupplierString + "_" + mCompany.getId());
                        else {
                            sendGaClickEventTrack("ExhibitorDetails_AllProducts_Enquiry");
                            tealiumAllProductsEnquireEventTrack();
                        }
                    }
                }
            }
        });

        // These four views must be assigned before the filter observer below is attached, because
        // it writes to all of them.
        mFilterImage = view.findViewById(R.id.fairsearch_navibar_products_filter_image);
        mFilterKeywordsArea = view.findViewById(R.id.hktdcfair_search_product_filter_keywords_area);
        mFilterKeywordsTitle = view.findViewById(R.id.hktdcfair_search_product_filter_keywords_title);
        mFilterContainerLayoutGroup = view.findViewById(R.id.hktdcfair_search_product_filter_keywords_tagview_group);

        mFilterImage.setOnClickListener(mFilterIconOnclickListener);
        // Owned by the fragment, not its view. If the filter already holds a value, LiveData
        // delivers it once the fragment starts, which redraws the tags and runs a search.
        mFairSearchAllProductViewModel.getFilter().observe(DORBEFENFairTradeFairViewAllProductListFragment.this, mFilterObserver);

        TextView exhibitorButtonText = view.findViewById(R.id.dorbefen_contact_exhibitor_button_text);
        // A false exhibitor flag shows the contact supplier label, and true shows contact
        // exhibitor.
        if (!mFairSearchProductInfo.getExhibitor())
            exhibitorButtonText.setText(R.string.products_detail_button_contact_supplier);
        else
            exhibitorButtonText.setText(R.string.products_detail_button_contact_exhibitor);

        mFilterContainerLayoutGroup.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, Tag tag) {

            }

            @Override
            public void onTagLongClick(int position, Tag tag) {

            }

            @Override
            public void onTagCrossClick(int position) {

                // The bounds check skips positions past the current child count. Removing the
                // tag's filter key and setting the same map back fires the filter observer, which
                // redraws the tags and reruns the search.
                if (position < mFilterContainerLayoutGroup.getChildCount()) {

                    TagView childAtPosition = mFilterContainerLayoutGroup.getTagView(position);
                    Tag theTag = childAtPosition.getTheTag();
                    Map<String, FairSearchFilterChild> currentFilter = mFairSearchAllProductViewModel.getFilter().getValue();

                    currentFilter.remove(theTag.getFilterKey());
                    mFairSearchAllProductViewModel.setFilter(currentFilter);
                }
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Resets the activity-scoped filter for the next user of the view model. postValue
        // dispatches later on the main thread, after the removals below, so it does not reach this
        // fragment's observer.
        mFairSearchAllProductViewModel.getFilter().postValue(new HashMap<String, FairSearchFilterChild>());
        // Explicit removal is needed because the view model outlives this fragment.
        mFairSearchAllProductViewModel.getMutableFairSearchViewAllProduct().removeObservers(this);
        mFairSearchAllProductViewModel.getNumberOfResult().removeObservers(this);
        mFairSearchAllProductViewModel.getAggregations().removeObservers(this);
        mFairSearchAllProductViewModel.getFilter().removeObservers(this);
        mFairSearchAllProductViewModel.getHallDetails().removeObservers(this);
        mFairSearchAllProductViewModel.getOeZoneDetails().removeObservers(this);
        super.onDestroy();
    }

    @Override
    protected void bindLayoutWithToolBarActions(View view) {

    }

    @Override
    protected String getDefaultFragmentTitle() {
        return null;
    }

    /**
     * Called only from the factories, before the fragment is attached.
     */
    private void setIsViewAllProduct(Boolean isExhibitorComing, Boolean isSearchComing) {
        mIsExhibitorComing = isExhibitorComing;
        mIsSearchComing = isSearchComing;
    }

    private void sendGaClickEventTrack(String actionName) {
        // Skips silently without fair data. Otherwise it sends the fair code and the coming fiscal
        // year with the action.
        if (mFairData == null)
            return;
        DORBEFENFairAnalyticsUtils.sendClickEventOnTradeFairFragments(mFairData.getFairCode(), mFairData.getComingFiscalyear(), actionName);
    }

    private void sendSearchGaClickEventTrack(String actionName, String actionLabel) {
        if (mFairData == null)
            return;
        // actionName is appended directly, so callers pass names starting with an underscore. For
        // example, fair code AB and year value Y give
        // "Search_TradeFairs_AB_Y_ExhibitorDetails_AllProducts_Filter".
        String categoryNameWithFairData = "Search_TradeFairs_" + mFairData.getFairCode() + "_" + mFairData.getComingFiscalyear();
        DORBEFENFairAnalyticsUtils.sendClickEventOnSearchPage(categoryNameWithFairData + actionName, actionLabel);
    }

    /**
     * Three states are handled. If visible, the top back stack entry is popped. If never added,
     * the fragment's own show is called with tag "Filter". If added but hidden, a transaction
     * shows it, and the custom animations apply only in this last case.
     */
    private void toggleFilterFragment() {
        FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();

        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.setCustomAnimations(
                R.anim.hktdcfair_slide_in_right_dorbefen_transition,
                R.anim.hktdcfair_slide_out_left_dorbefen_transition,
                R.anim.hktdcfair_slide_in_left_dorbefen_transition,
                R.anim.hktdcfair_slide_out_right_dorbefen_transition);
        if (mFilterFragment.isVisible()) {
            supportFragmentManager.popBackStack();
        } else if (!mFilterFragment.isAdded()) {
            mFilterFragment.show(supportFragmentManager, "Filter");
        } else {
            transaction.show(mFilterFragment).commit();
        }
    }

    /**
     * Builds one tag per filter entry, in the map's iteration order. The text is the converted
     * label, and the key is kept so that a cross click can remove that entry from the filter.
     */
    private List<Tag> getProductFilterKeywordsTagList(Map<String, FairSearchFilterChild> map) {

        List<Tag> tagList = new ArrayList<>();

        for (Map.Entry<String, FairSearchFilterChild> stringFairSearchFilterChildEntry : map.entrySet()) {
            Tag tag = new Tag();
            String key = stringFairSearchFilterChildEntry.getKey();
            FairSearchFilterChild value = stringFairSearchFilterChildEntry.getValue();

            tag.setText(value.getConverted());
            tag.setFilterKey(key);
            tag.setFilterValue(value.getName());
            tag.setTagTextColor(getResources().getColor(R.color.hktdcfair_white));
            tag.setmBackgroundColor(getResources().getColor(R.color.hktdcfair_orange_text_color));
            tag.setmBorderColor(getResources().getColor(R.color.hktdcfair_orange_text_color));
            tag.setmTagVerticalPadding(3);
            tag.setTagTextSize(14);
            tagList.add(tag);
        }
        return tagList;
    }

    /**
     * Does the same bar refresh as the filter observer but with no search or analytics, and
     * returns when the filter was never set. On an empty filter it only hides the bar and leaves
     * the old tags in the container.
     */
    void filterUpdate() {
        Map<String, FairSearchFilterChild> filter = mFairSearchAllProductViewModel.getFilter().getValue();

        if (filter == null)
            return;

        if (filter.size() >= 1) {
            mFilterImage.setImageResource(R.drawable.btn_filter_selected_fairsearch);
            mFilterKeywordsTitle.setText(getString(R.string.text_hktdcfair_coupon_filter) + ":");
            mFilterContainerLayoutGroup.setTags(getProductFilterKeywordsTagList(filter));
            mFilterKeywordsArea.setVisibility(View.VISIBLE);   // show filter search view
        } else {
            mFilterImage.setImageResource(R.drawable.btn_filter_fairsearch);
            mFilterKeywordsArea.setVisibility(View.GONE);   // hide filter search view

        }
    }

    /**
     * Read by analytics, the floor plan URL and the enquiry labels.
     */
    public void setFairData(DORBEFENFairFairData fairData) {
        mFairData = fairData;
    }

    public void setExhibitorSupplierString(Company company) {
        // Gives "S" only for supplier Y with exhibitor N. Supplier Y with exhibitor Y gives "E".
        // The supplier getter must be non-null because equals is called on it.
        if (company.getIsSupplier().equals(Company.IsSupplierEnum.Y) && company.getIsExhibitor().equals(Company.IsExhibitorEnum.N))
            mExhibitorSupplierString = "S";
        else
            mExhibitorSupplierString = "E";
    }

    /**
     * Merges the click event type, the product's identifiers and the event data into one Tealium
     * event named "mpapp_click".
     */
    private void tealiumProductDetailClickEventTrack(ProductItem productItem) {
        TealiumEventSender mTealiumSender = new TealiumEventSender(getContext());
        mTealiumSender.addExtraData(getExhibitionContainFairCodeYearTypeMap("click"));
        mTealiumSender.addExtraData(TealiumEventSender.getProductDetailInfoMap(productItem.getProductIdUrn(), productItem.getName(), productItem.getCompanyIdUrn(), productItem.getCompanyName(), productItem.getCountry()));
        mTealiumSender.addExtraData(getTrackEventDataMap("AllProducts_ProductDetails"));
        mTealiumSender.sendTrackData("mpapp_click");
    }

    /**
     * Company details are added only when a company is set, and the event type is "enquire".
     */
    private void tealiumAllProductsEnquireEventTrack() {
        TealiumEventSender mTealiumSender = new TealiumEventSender(getContext());
        mTealiumSender.addExtraData(getExhibitionContainFairCodeYearTypeMap("enquire"));
        if (mCompany != null)
            mTealiumSender.addExtraData(TealiumEventSender.getExhibitorDetailInfoMap(mCompany.getCompanyIdUrn(), mCompany.getName(), mCompany.getCountry()));

        mTealiumSender.addExtraData(getTrackEventDataMap("Enquire"));
        mTealiumSender.sendTrackData("mpapp_click");
    }

    private HashMap<String, String> getExhibitionContainFairCodeYearTypeMap(String actionName) {
        // Reads mFairData directly, so fair data must be set before any Tealium event is sent.
        return TealiumEventSender.getExhibitionContainFairCodeYearTypeMap("Exhibition_ExhibitorDetails", actionName, mFairData.getFairCode(), mFairData.getComingFiscalyear());
    }

    private HashMap<String, String> getTrackEventDataMap(String eventName) {
        // Uses an empty fair string when no fair data is set. The event name fills both the first
        // and the last argument.
        return TealiumEventSender.getTrackDataWithEventNames(eventName, mFairData != null ? mFairData.getFairCode() + "_" + mFairData.getComingFiscalyear() : "", "ExhibitorDetails", eventName);
    }
}
