/*
 * Lists a fair's products in a paged list with a filter bar, a search button and banners. The list
 * is driven by a view model shared across the host activity. Data moves in a chain: a new filter
 * map reaches the filter observer, which redraws the filter tags and runs a search. The resulting
 * paged list reaches the list observer, which fills the adapter and requests banners, and banner
 * results reach the banner observer, which refreshes single rows. The fragment must be built
 * through newInstance so its arguments hold the fair data that each step reads, and removing a tag
 * or destroying the screen writes back into the same filter value.
 */
package com.dorbefen.hktdcfair.feature.search;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.arch.paging.PagedList;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.dorbefen_fair.databinding.FragmentFairsearchProductsBinding;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.feature.search.filter.FairSearchFilterChild;
import com.dorbefen.hktdcfair.feature.search.filter.FairSearchFilterFragment;
import com.dorbefen.hktdcfair.feature.search.paging.DORBEFENFairSearchProductListAdaptor;
import com.dorbefen.hktdcfair.feature.shared.webviewcontent.DORBEFENFairSharedWebViewContentFragment;
import com.dorbefen.hktdcfair.feature.tradefairs.fairlanding.productdetail.DORBEFENFairTradeFairProductDetailFragment;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.ProductItem;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairDeepLinkUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.view.tagview.Tag;
import com.dorbefen.hktdcfair.view.tagview.TagView;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.helper.TealiumEventSender;
import com.lanritro.helper.TealiumScreenSender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FairSearchProductsListFragment extends DORBEFENFairNavigationBaseFragment implements DORBEFENFairNavigationBaseFragment.DataBindingInstance, DORBEFENFairSearchProductListAdaptor.SearchProductListCallback ,DORBEFENFairSearchProductListAdaptor.BannerClick{

    private FragmentFairsearchProductsBinding mBinding;
    private String TAG = FairSearchProductsListFragment.class.getSimpleName();
    private DORBEFENFairSearchProductListAdaptor mDORBEFENFairSearchProductListAdaptor;
    private ImageButton mFilterImage;
    private DORBEFENFairFairData mFairData;
    private ImageButton mSearchImage;
    /**
     * Obtained from the activity's provider, so its filter, results and banners are shared with
     * any other fragment of the same activity that asks for this view model class.
     */
    private FairSearchProductListItemViewModel mFairSearchProductListItemViewModel;
    /**
     * The observers are built once in onCreate and observed again on every filter change or
     * result. LiveData ignores a repeated observe call with the same observer and owner, so they
     * are never registered twice.
     */
    private Observer<PagedList<ProductItem>> mObserver;
    private Observer<Map<String, FairSearchFilterChild>> mFilterObserver;
    private View.OnClickListener mFilterIconOnclickListener;
    private FairSearchFilterFragment mFilterFragment;
    private Observer<Map<Integer, Object>> mBannerObserver;
    private String mYearString;

    @Override
    public ViewDataBinding getBinding(LayoutInflater inflater, ViewGroup container) {
        mBinding = DataBindingUtil.inflate(inflater, getContentLayoutRes(), container, false);
        return mBinding;
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_fairsearch_products;
    }
    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_fairsearch_products;
    }

    @Override
    protected void bindLayoutWithToolBarActions(View view) {}


    @Override
    protected String getDefaultFragmentTitle() {
        return null;
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newInstance; without them getArguments returns null.
        mFairData = getArguments().getParcelable("fair_data");
        FairSearchProductViewModelFactory factory = new FairSearchProductViewModelFactory(getContext());
        mFairSearchProductListItemViewModel = ViewModelProviders.of(getActivity(), factory).get(FairSearchProductListItemViewModel.class);
        mDORBEFENFairSearchProductListAdaptor = new DORBEFENFairSearchProductListAdaptor(getContext(),this);
        mDORBEFENFairSearchProductListAdaptor.setFairData(mFairData);
        mDORBEFENFairSearchProductListAdaptor.setBannerClick(this::onBannerClick);
        mObserver = new Observer<PagedList<ProductItem>>() {
            @Override
            public void onChanged(@Nullable PagedList<ProductItem> productItems) {
                // submitList hands the new paged list to the adapter, and the full notify then
                // makes every visible row rebind.
                mDORBEFENFairSearchProductListAdaptor.submitList(productItems);
                mDORBEFENFairSearchProductListAdaptor.notifyDataSetChanged();
                // Stops the spinner started by the filter observer or by the initial load.
                mBinding.fairsearchProductsResultRefreshLayout.setRefreshing(false);
                // Banners are fetched again after each result, and the banner observer is attached
                // only once a result has arrived.
                mFairSearchProductListItemViewModel.middleOrBottomBannerHttpRequest(mFairData.getFairCode());
                mFairSearchProductListItemViewModel.getBannerItem().observe(FairSearchProductsListFragment.this,mBannerObserver);
            }
        };
        mBannerObserver = productItemMap -> {
            // Adapter notifications are posted to the UI thread.
            runOnUiThread(() -> {
                if (productItemMap != null) {
                    for (Integer key : productItemMap.keySet()) {
                        // Each key is an adapter position and each value is passed as the change
                        // payload, so only that row rebinds: an entry 5 → item calls
                        // notifyItemChanged(5, item). Values must be ProductItem instances or the
                        // cast fails.
                        int position = key.intValue();
                        ProductItem publicBannerResponseItem = (ProductItem) productItemMap.get(key);
                        mDORBEFENFairSearchProductListAdaptor.notifyItemChanged(position, publicBannerResponseItem);
                    }
                }
            });
        };
        mFilterObserver = new Observer<Map<String, FairSearchFilterChild>>() {
            @Override
            public void onChanged(@Nullable Map<String, FairSearchFilterChild> stringFairSearchFilterChildMap) {
                // One or more selected filters switch the icon to its selected image and show the
                // tag bar. An empty map restores the plain icon, clears the tags and hides the
                // bar.
                if(stringFairSearchFilterChildMap.size() >= 1){
                    mFilterImage.setImageResource(R.drawable.btn_filter_selected_fairsearch);
                    mBinding.hktdcfairSearchProductFilterKeywordsTitle.setText(getString(R.string.text_hktdcfair_coupon_filter) + ":");
                    mBinding.hktdcfairSearchProductFilterKeywordsTagviewGroup.setTags(getProductFilterKeywordsTagList(stringFairSearchFilterChildMap));
                    mBinding.hktdcfairSearchProductFilterKeywordsArea.setVisibility(View.VISIBLE);
                }
                else {
                    mFilterImage.setImageResource(R.drawable.btn_filter_fairsearch);
                    mBinding.hktdcfairSearchProductFilterKeywordsTagviewGroup.setTags(getProductFilterKeywordsTagList(stringFairSearchFilterChildMap));
                    mBinding.hktdcfairSearchProductFilterKeywordsArea.setVisibility(View.GONE);
                }
                // Every filter change, including the empty map set at first load, shows the
                // spinner and starts a new search with the fair code, the fair's ids and the
                // filters. The list observer then receives the result.
                mBinding.fairsearchProductsResultRefreshLayout.setRefreshing(true);
                mFairSearchProductListItemViewModel.fairAllSearch(mFairData.getFairCode(), mFairData.getmDfcIds(), stringFairSearchFilterChildMap);
                mFairSearchProductListItemViewModel.getSearchResult().observe(FairSearchProductsListFragment.this, mObserver);
            }
        };
        mFilterIconOnclickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter opens only when the network check passes.
                if(DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())){
                    toggleFilterFragment();
                }
            }
        };
        // Created once and reused by toggleFilterFragment. It is marked as not a free-text search
        // and given the action name and label prefix it reports with.
        mFilterFragment = new FairSearchFilterFragment();
        mFilterFragment.setmIsSearch(false);
        mFilterFragment.setGAActionName(getGAActionString());
        mFilterFragment.setGALabel("Products_ProductsFilter_");
        // The result of this check is ignored here; the call runs only for its own effect when the
        // screen is created.
        DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
        mYearString = mFairData.getFairyear();
        // The fair year fills the placeholder in the category title.
        mBinding.fairsearchNavibarProductsListCategory.setText(String.format(getString(R.string.fair_search_products_list_category), mYearString));
        // Pull-to-refresh is disabled, so the layout serves only as a loading spinner.
        mBinding.fairsearchProductsResultRefreshLayout.setEnabled(false);
        mBinding.fairsearchProductsResultRecyclerview.setItemAnimator(new DefaultItemAnimator());
        mBinding.fairsearchProductsResultRecyclerview.setAdapter(mDORBEFENFairSearchProductListAdaptor);
        mBinding.fairsearchProductsResultRecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        // An empty adapter means no list has loaded yet, so the first search is started by setting
        // an empty filter. The filter observer registered below receives that value once the
        // fragment is started, and then it searches. If the adapter already holds items, for
        // example when the view is rebuilt, the existing list is kept.
        if(mDORBEFENFairSearchProductListAdaptor.getItemCount() < 1){
            mBinding.fairsearchProductsResultRefreshLayout.setRefreshing(true);
            mFairSearchProductListItemViewModel.setFilter(new HashMap<>());
        }
        mSearchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())){
                    DORBEFENFairUserSearchFragment nextFrag= DORBEFENFairUserSearchFragment.newInstance(mFairData,DORBEFENFairUserSearchFragment.SearchType.FAIR_PRODUCT);
                    addToFragment(nextFrag);
                }
            }
        });
        mFilterImage.setOnClickListener(mFilterIconOnclickListener);
        // Observed with the fragment, not its view, as owner, so the registration lasts across
        // view rebuilds until the fragment is destroyed.
        mFairSearchProductListItemViewModel.getFilter().observe(this, mFilterObserver);
        mBinding.hktdcfairSearchProductFilterKeywordsTagviewGroup.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, Tag tag) {

            }

            @Override
            public void onTagLongClick(int position, Tag tag) {}

            @Override
            public void onTagCrossClick(int position) {
                // Positions beyond the drawn tags are ignored. The tag's stored key removes its
                // entry from the live filter map in place. Setting that same map again fires the
                // filter observer, which redraws the tags and searches again.
                if(position < mBinding.hktdcfairSearchProductFilterKeywordsTagviewGroup.getChildCount()){
                    Tag tag = mBinding.hktdcfairSearchProductFilterKeywordsTagviewGroup.getTagView(position).getTheTag();
                    Map<String, FairSearchFilterChild> map = mFairSearchProductListItemViewModel.getFilter().getValue();
                    map.remove(tag.getFilterKey());
                    mFairSearchProductListItemViewModel.setFilter(map);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Screen views go to both analytics channels on every resume, named from the fair code and
        // the coming fiscal year.
        AnalyticLogger.gaOpenScreenWithScreenName(String.format(
                getString(R.string.hktdcfair_analytics_screen_tradefair_fair_products), mFairData.getFairCode(),
                mFairData.getComingFiscalyear()));

        String screenName = String.format("Exhibitions_Products_%1$s_%2$s", mFairData.getFairCode(),mFairData.getComingFiscalyear());
        TealiumScreenSender tealiumScreenSender = new TealiumScreenSender(getContext());
        tealiumScreenSender.setTypeExhibitions();
        tealiumScreenSender.setFairInfo(mFairData.getFairCode(),mFairData.getComingFiscalyear());
        tealiumScreenSender.sendTrackDataWithScreenNames(screenName,"Products");

        // Brings the icon and tag bar in line with the current filter without starting a search,
        // since only the filter observer searches.
        filterUpdate();
    }

    public static FairSearchProductsListFragment newInstance(DORBEFENFairFairData fairData) {
        FairSearchProductsListFragment fragment = new FairSearchProductsListFragment();
        Bundle args = new Bundle();
        args.putParcelable("fair_data", fairData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        // Posting an empty filter clears the selection held by the activity-scoped view model, so
        // the next list screen in this activity starts unfiltered.
        mFairSearchProductListItemViewModel.getFilter().postValue(new HashMap<>());
        // Detaches this fragment from every view model stream it may have observed.
        mFairSearchProductListItemViewModel.getSearchResult().removeObservers(this);
        mFairSearchProductListItemViewModel.getNumberOfResult().removeObservers(this);
        mFairSearchProductListItemViewModel.getAggregations().removeObservers(this);
        mFairSearchProductListItemViewModel.getFilter().removeObservers(this);
        mFairSearchProductListItemViewModel.getHallDetails().removeObservers(this);
        mFairSearchProductListItemViewModel.getOeZoneDetails().removeObservers(this);
        mFairSearchProductListItemViewModel.getBannerItem().removeObservers(this);
        super.onDestroy();
    }

    /**
     * There are three cases. A visible filter is closed by popping the back stack. One never added
     * is shown under the tag "Filter". One that is added but hidden is shown again. The slide
     * animations take effect only in that last case, because this transaction is committed only
     * there.
     */
    private void toggleFilterFragment(){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction =  fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.hktdcfair_slide_in_right_dorbefen_transition,
                R.anim.hktdcfair_slide_out_left_dorbefen_transition,
                R.anim.hktdcfair_slide_in_left_dorbefen_transition,
                R.anim.hktdcfair_slide_out_right_dorbefen_transition);
        if(mFilterFragment.isVisible()){
            fragmentManager.popBackStack();
        }
        else if(!mFilterFragment.isAdded()) {
            mFilterFragment.show(fragmentManager, "Filter");
        }
        else{fragmentTransaction.show(mFilterFragment).commit();}
    }

    /**
     * Opens the product detail only when the network check passes. It then sends a click event
     * with the fair and product details to both analytics channels.
     */
    public void launchFairProductDetail(ProductItem productItem, DORBEFENFairFairData dorbefenFairFairData){
        if(DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())){
        addToFragment(DORBEFENFairTradeFairProductDetailFragment.newInstance(productItem, dorbefenFairFairData));
            //GA
            sendGaClickEventTrack("Products_ProductDetails_" + productItem.getProductId());
            TealiumEventSender tealiumEventSender = new TealiumEventSender(getContext());
            tealiumEventSender.addExtraData(TealiumEventSender.getExhibitionContainFairCodeYearTypeMap("Exhibition_ProductDetails","click",dorbefenFairFairData.getFairCode(),dorbefenFairFairData.getComingFiscalyear()));
            tealiumEventSender.addExtraData(TealiumEventSender.getProductDetailInfoMap(productItem.getProductIdUrn(),productItem.getName(),productItem.getCompanyIdUrn(),productItem.getCompanyName(),productItem.getCountry()));
            tealiumEventSender.addExtraData(TealiumEventSender.getTrackDataWithEventNames("Landing",dorbefenFairFairData.getFairCode() + "_" + dorbefenFairFairData.getComingFiscalyear(),"ProductDetails"));
            tealiumEventSender.sendTrackData("mpapp_click");
        }
    }

    private void findViews(View view){
        mFilterImage = (ImageButton) view.findViewById(R.id.fairsearch_navibar_products_filter_image);
        mSearchImage = (ImageButton) view.findViewById(R.id.fairsearch_navibar_products_search_imagebutton);
    }

    @Override
    public void onProductListItemClick(ProductItem dorbefenFairTfSearchProdItem) {
        launchFairProductDetail(dorbefenFairTfSearchProdItem,mFairData);
    }

    /**
     * Builds one orange tag per filter entry and keeps the entry key, so a cross click can remove
     * that entry. Labels shorter than 20 characters show in full. Longer ones keep their first 16
     * characters plus an ellipsis, so a 25-character label is shown as 19 characters. Tags follow
     * the map's iteration order.
     */
    private List<Tag> getProductFilterKeywordsTagList(Map<String, FairSearchFilterChild> filterMap) {
        List<Tag> tags = new ArrayList<>();
        Set set = filterMap.entrySet();
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            Tag tag = new Tag();
            Map.Entry mentry = (Map.Entry) iterator.next();
            String key = (String) mentry.getKey();
            FairSearchFilterChild filterChild = (FairSearchFilterChild) mentry.getValue();
            String tagDisplayTitle = filterChild.getConverted().length() < 20 ? filterChild.getConverted() : filterChild.getConverted().substring(0, 16) + "...";
            tag.setText(tagDisplayTitle);
            tag.setFilterKey(key);
            tag.setFilterValue(filterChild.getName());
            tag.setTagTextColor(getResources().getColor(R.color.hktdcfair_white));
            tag.setmBackgroundColor(getResources().getColor(R.color.hktdcfair_orange_text_color));
            tag.setmBorderColor(getResources().getColor(R.color.hktdcfair_orange_text_color));
            tag.setmTagVerticalPadding(3);
            tag.setTagTextSize(14);
            tags.add(tag);
        }
        return tags;
    }
    /**
     * Uses the same display logic as the filter observer, but with no search. A null filter leaves
     * the bar untouched, and the empty case hides the bar without clearing its tags.
     */
    void filterUpdate(){
        Map<String, FairSearchFilterChild> filterMap = mFairSearchProductListItemViewModel.getFilter().getValue();
        if(filterMap == null) {
            return;
        }
        if (filterMap.size() >= 1) {
            mFilterImage.setImageResource(R.drawable.btn_filter_selected_fairsearch);
            mBinding.hktdcfairSearchProductFilterKeywordsTitle.setText(getString(R.string.text_hktdcfair_coupon_filter) + ":");
            mBinding.hktdcfairSearchProductFilterKeywordsTagviewGroup.setTags(getProductFilterKeywordsTagList(filterMap));
            mBinding.hktdcfairSearchProductFilterKeywordsArea.setVisibility(View.VISIBLE);
        } else {
            mFilterImage.setImageResource(R.drawable.btn_filter_fairsearch);
            mBinding.hktdcfairSearchProductFilterKeywordsArea.setVisibility(View.GONE);
        }
    }

    private void sendGaClickEventTrack(String categoryName) {
        DORBEFENFairAnalyticsUtils.sendClickEventOnTradeFairFragments(mFairData.getFairCode(), mFairData.getComingFiscalyear(), categoryName);
    }
    /**
     * Joins the fair code and the coming fiscal year with an underscore, so code X with year Y
     * gives "X_Y".
     */
    private String getGAActionString() {
       return mFairData.getFairCode() + "_" + mFairData.getComingFiscalyear();
    }

    @Override
    public void onBannerClick(@NonNull String url) {
        // Links that map to a native screen open natively, with a failure dialog when the target
        // does not exist. Any other link opens in a web-view fragment after a web-view screen
        // event is sent.
        if(DORBEFENFairDeepLinkUtils.getInstance(getContext()).shouldOpenNativeAccordingLink(url)){
            DORBEFENFairDeepLinkUtils.getInstance(getContext()).openNativeFromDeepLink(getNavigationListener(),url, new DORBEFENFairDeepLinkUtils.DeepLinkCallBack() {
                @Override
                public void targetNotExist(boolean notExist, DORBEFENFairDeepLinkUtils.DeepLinkType type) {
                    if(notExist){
                        DORBEFENFairDeepLinkUtils.getInstance(getContext()).showFailedDialog(getActivity(),type);
                    }
                }
            });
        }
        else {
            String screenName = String.format("Webview_%1$s", url);

            TealiumScreenSender tealiumScreenSender = new TealiumScreenSender(getContext());
            tealiumScreenSender.setTypeWebView();
            tealiumScreenSender.setUrlInfo(url);
            tealiumScreenSender.sendTrackDataWithScreenNames(screenName,"Webview");
            pushToFragment(DORBEFENFairSharedWebViewContentFragment.newInstance("NO_TITLE",url));
        }
    }
}
