/*
 * Runs a paged product search for one fair. Each public search method builds a parameter map and
 * passes it to init, which creates a new data-source factory. init then derives the paged result
 * list, load state, result count and aggregations from the factory's current data source. Because
 * init replaces those LiveData fields, callers must fetch them again after each search call. Hall
 * and OeZone lookup maps are loaded once at construction, and for all-fair searches a banner
 * response is attached to products at fixed list positions.
 */
package com.dorbefen.hktdcfair.feature.search;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;
import android.arch.paging.LivePagedListBuilder;
import android.arch.paging.PagedList;
import android.content.Context;
import android.util.Log;

import com.dorbefen.hktdcfair.feature.search.api.DataLoadState;
import com.dorbefen.hktdcfair.feature.search.filter.FairSearchFilterChild;
import com.dorbefen.hktdcfair.feature.search.filter.FairSearchFilterHallConvert;
import com.dorbefen.hktdcfair.feature.search.filter.FairSearchFilterOeZoneConvert;
import com.dorbefen.hktdcfair.feature.search.filter.FairSearchHallBean;
import com.dorbefen.hktdcfair.feature.search.filter.FairSearchOeZoneBean;
import com.dorbefen.hktdcfair.feature.search.paging.FairSearchProductDataFactory;
import com.dorbefen.hktdcfair.feature.search.paging.FairSearchProductDataSource;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.Aggregations;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.ProductItem;
import com.dorbefen.hktdcfair.utils.fair.DORBEFENFairApiHelper;
import com.dorbefen.hktdcfair.utils.network.callbacks.retrofit.DORBEFENRetrofitCallback;
import com.dorbefen.hktdcfair.view.tagview.Tag;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class FairSearchProductListItemViewModel extends ViewModel {

    private static final String TAG = "FairSearchProductListItemViewModel";

    private Context mContext;
    /**
     * Stays null until the first search, unlike the other LiveData fields, which the constructor
     * or field initializers set to empty holders.
     */
    private LiveData<DataLoadState> mDataLoadState;
    private FairSearchProductDataFactory mFactory;
    private LiveData<PagedList<ProductItem>> mSearchResult;
    private Executor mExecutor;
    private LiveData<Aggregations> mAggregations;
    /**
     * Starts as an empty holder so getNumberOfResult returns a non-null value before any search;
     * init replaces it with a switchMap result.
     */
    private LiveData<Integer> mNumberOfResult = new MutableLiveData<>();
    private MutableLiveData<Map<String, FairSearchFilterChild>> mFilterMap;
    private MutableLiveData<Map<String, FairSearchHallBean>> mHallDetails;
    private MutableLiveData<Map<String, FairSearchOeZoneBean>> mOeZoneDetails;

    /**
     * Both lookup maps are published with setValue, which LiveData only allows on the main thread,
     * so the ViewModel must be constructed there.
     */
    public FairSearchProductListItemViewModel(Context context) {
        mSearchResult = new MutableLiveData<>();
        this.mContext = context;
        mAggregations = new MutableLiveData<>();
        mFilterMap = new MutableLiveData<>();
        mHallDetails = new MutableLiveData<>();
        mOeZoneDetails = new MutableLiveData<>();
        productItemWithBanner = new MutableLiveData<>();
        retrieveHallDetail();
        retrieveOeZoneDetail();
    }

    /**
     * Filter entries are put after q, dfcPathId and fairSymbol, so a filter key with one of those
     * names overrides the earlier value; null q or dfcId simply leave their keys out.
     */
    private void init(String q, String fairSymbol, String dfcId, Map<String, FairSearchFilterChild> filterWithKey, FairSearchProductDataSource.ProductSearchType productSearchType) {
        Map<String, String> searchParams = new HashMap<>();
        if (q != null) {
            searchParams.put("q", q);
        }

        if (dfcId != null) {
            searchParams.put("dfcPathId", dfcId);
        }
        searchParams.put("fairSymbol", fairSymbol);

        if (filterWithKey != null) {
            for (Map.Entry<String, FairSearchFilterChild> entry : filterWithKey.entrySet()) {
                searchParams.put(entry.getKey(), entry.getValue().getName());
            }
        }
        // The pool is created on the first search and reused by every later search until onCleared
        // shuts it down.
        if (mExecutor == null) {
            mExecutor = Executors.newFixedThreadPool(5);
        }
        mFactory = new FairSearchProductDataFactory(mContext, searchParams, productSearchType);
        // switchMap follows whichever data source the factory currently exposes, so after refresh
        // invalidates a source, load state, count and aggregations come from the replacement.
        mDataLoadState = Transformations.switchMap(mFactory.getDataSourceLiveData(), new Function<FairSearchProductDataSource, LiveData<DataLoadState>>() {
            @Override
            public LiveData<DataLoadState> apply(FairSearchProductDataSource input) {
                return input.loadState;
            }
        });

        mNumberOfResult = Transformations.switchMap(mFactory.getDataSourceLiveData(), new Function<FairSearchProductDataSource, LiveData<Integer>>() {
            @Override
            public LiveData<Integer> apply(FairSearchProductDataSource input) {
                return input.mNumberOfResult;
            }
        });

        // Pages of 50 items; every other paging option keeps the builder's defaults.
        PagedList.Config pagedListConfig =
                (new PagedList.Config.Builder()).setPageSize(50).build();

        // Page fetches run on the shared pool rather than the paging library's default IO
        // executor.
        mSearchResult = (new LivePagedListBuilder(mFactory, pagedListConfig)).setFetchExecutor(mExecutor).build();

        mAggregations = Transformations.switchMap(mFactory.getDataSourceLiveData(), new Function<FairSearchProductDataSource, LiveData<Aggregations>>() {
            @Override
            public LiveData<Aggregations> apply(FairSearchProductDataSource input) {
                return input.mAggregations;
            }
        });
    }

    public void keywordSearch(String q, String fairSymbol) {
        isAllFairSearch = false;
        init(q, fairSymbol, null, null, FairSearchProductDataSource.ProductSearchType.PRODUCT_SEARCH);
    }

    public void categorySearch(String fairSymbol, Tag tag) {
        isAllFairSearch = false;
        String dfcId = tag.getDfcId();
        init(null, fairSymbol, dfcId, null, FairSearchProductDataSource.ProductSearchType.CATEGORIES_BROSING);
    }

    public void fairAllSearch(String fairSymbol, String dfcId, Map<String, FairSearchFilterChild> filter) {
        isAllFairSearch = true;
        init(null, fairSymbol, dfcId, filter, FairSearchProductDataSource.ProductSearchType.PRODUCT_SEARCH);
    }

    /**
     * A null param does nothing and leaves the previous results in place. A dfcid with no filter
     * selects category browsing; every other case, including a filter with no dfcid, runs a
     * product search with the filter entries added.
     */
    public void search(FairSearchParam fairSearchParam, String fairSymbol, Map<String, FairSearchFilterChild> filter) {
        isAllFairSearch = false;
        if (fairSearchParam != null) {
            if (fairSearchParam.getDfcid() != null && filter == null) {
                init(fairSearchParam.getQ(), fairSymbol, fairSearchParam.getDfcid(), null, FairSearchProductDataSource.ProductSearchType.CATEGORIES_BROSING);
            } else {
                init(fairSearchParam.getQ(), fairSymbol, fairSearchParam.getDfcid(), filter, FairSearchProductDataSource.ProductSearchType.PRODUCT_SEARCH);
            }
        }
    }

    /**
     * Requires a prior search, since mFactory is only assigned in init. Invalidating the current
     * source makes the factory produce a new one, and the paged list reloads from it.
     */
    public void refresh() {
        if (mFactory.getDataSourceLiveData().getValue() != null) {
            mFactory.getDataSourceLiveData().getValue().invalidate();
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // instanceof is false while mExecutor is still null, so clearing a ViewModel that never
        // searched skips the shutdown.
        if (mExecutor instanceof ExecutorService) {
            ((ExecutorService) mExecutor).shutdown();
        }
    }

    public LiveData<PagedList<ProductItem>> getSearchResult() {
        return mSearchResult;
    }

    //Get how many products have been found by the search
    LiveData<Integer> getNumberOfResult() {
        return mNumberOfResult;
    }

    public LiveData<DataLoadState> getDataLoadState() {
        return mDataLoadState;
    }

    public LiveData<Aggregations> getAggregations() {
        return mAggregations;
    }

    //Holds all of the selections from the filters
    public MutableLiveData<Map<String, FairSearchFilterChild>> getFilter() {
        return mFilterMap;
    }

    //Apply the current filter
    public void setFilter(Map<String, FairSearchFilterChild> filter) {
        this.mFilterMap.setValue(filter);
    }

    public MutableLiveData<Map<String, FairSearchHallBean>> getHallDetails() {
        return mHallDetails;
    }

    private void retrieveHallDetail() {
        Map<String, FairSearchHallBean> hallInfo = FairSearchFilterHallConvert.getInstance().getHallInfoMap();
        this.mHallDetails.setValue(hallInfo);
    }

    public MutableLiveData<Map<String, FairSearchOeZoneBean>> getOeZoneDetails() {
        return mOeZoneDetails;
    }

    private void retrieveOeZoneDetail() {
        Map<String, FairSearchOeZoneBean> oeZoneMap = FairSearchFilterOeZoneConvert.getInstance().getOeZoneMap();
        this.mOeZoneDetails.setValue(oeZoneMap);
    }

    //Products carrying banner data, keyed by their position in the result list
    private MutableLiveData<Map<Integer, Object>> productItemWithBanner;

    LiveData<Map<Integer, Object>> getBannerItem() {
        return productItemWithBanner;
    }

    /**
     * Each search entry point resets this flag, and only fairAllSearch sets it to true, so banners
     * are requested only after an all-fair search.
     */
    private boolean isAllFairSearch = false;
    void middleOrBottomBannerHttpRequest (String bannerId) {
        if (!isAllFairSearch) return;
        DORBEFENFairApiHelper.getInstance().getProductAndCompanyListBanner(bannerId, new DORBEFENRetrofitCallback() {

            @Override
            public void onSuccess(String response, String httpHeaderInfo) throws IOException, XmlPullParserException, JSONException {
                // getString throws JSONException when imageUrl or linkUrl is absent, so no banner
                // is posted in that case.
                JSONObject jsonResponse = new JSONObject(response);
                Log.d("devuser", response);
                String imageUrl = jsonResponse.getString("imageUrl");
                String linkUrl = jsonResponse.getString("linkUrl");
                // Uses the result list as it stands when the response arrives; if no page has
                // loaded yet or it is empty, the banner is dropped and not retried.
                PagedList<ProductItem> productsResult = FairSearchProductListItemViewModel.this.mSearchResult.getValue();
                if (productsResult != null && productsResult.size() != 0) {
                    Map<Integer, Object> productWithBanner = new HashMap<>();
                    // Slot choice by result count: 1 item puts the banner at 0, 2 to 6 items at 1,
                    // and 7 or more at both 1 and 6. For example, 4 results give one banner at
                    // position 1, and 50 results give banners at 1 and 6.
                    if (productsResult.size() == 1) {
                        ProductItem bannerProduct = getProductOnPosition(productsResult, 0, imageUrl, linkUrl);
                        productWithBanner.put(0, bannerProduct);
                    } else if (productsResult.size() <= 6) {
                        ProductItem bannerProduct = getProductOnPosition(productsResult, 1, imageUrl, linkUrl);
                        productWithBanner.put(1, bannerProduct);
                    } else {
                        ProductItem bannerProduct = getProductOnPosition(productsResult, 1, imageUrl, linkUrl);
                        productWithBanner.put(1, bannerProduct);
                        bannerProduct = getProductOnPosition(productsResult, 6, imageUrl, linkUrl);
                        productWithBanner.put(6, bannerProduct);
                    }
                    // postValue is used because the callback is not guaranteed to run on the main
                    // thread; each response replaces the whole map rather than merging with
                    // earlier banners.
                    FairSearchProductListItemViewModel.this.productItemWithBanner.postValue(productWithBanner);
                }
            }

            @Override
            public void onFailure(String errorResponse) {

            }
        });
    }

    /**
     * Modifies the ProductItem held in the paged list, so anything already bound to that item sees
     * the new URLs. PagedList.get returns null for a placeholder that has not loaded, and that
     * null is returned and stored in the banner map.
     */
    private ProductItem getProductOnPosition(PagedList<ProductItem> productsResult, int position, String imageUrl, String linkUrl) {
        ProductItem bannerProduct = productsResult.get(position);
        if (bannerProduct != null) {
            bannerProduct.setLinkUrl(linkUrl);
            bannerProduct.setImageUrl(imageUrl);
        }
        return bannerProduct;
    }
}
