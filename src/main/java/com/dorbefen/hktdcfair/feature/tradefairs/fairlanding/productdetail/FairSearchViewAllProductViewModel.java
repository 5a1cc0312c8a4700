/*
 * Holds a paged product search for a fair, along with the lookup data that filters need. Each
 * search call turns its parameters into a query map and rebuilds the paging pipeline through
 * AllProductDataFactory. Load state, result count and aggregations are switchMapped onto whichever
 * data source the factory most recently published, so they follow the source across invalidations.
 * Hall and OE zone maps are read once from their converter singletons in the constructor, and one
 * five-thread executor is created lazily, reused for page fetches across searches and shut down
 * when the ViewModel is cleared.
 */
package com.dorbefen.hktdcfair.feature.tradefairs.fairlanding.productdetail;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;
import android.arch.paging.LivePagedListBuilder;
import android.arch.paging.PagedList;
import android.content.Context;

import com.dorbefen.hktdcfair.feature.search.api.DataLoadState;
import com.dorbefen.hktdcfair.feature.search.filter.FairSearchFilterChild;
import com.dorbefen.hktdcfair.feature.search.filter.FairSearchFilterHallConvert;
import com.dorbefen.hktdcfair.feature.search.filter.FairSearchFilterOeZoneConvert;
import com.dorbefen.hktdcfair.feature.search.filter.FairSearchHallBean;
import com.dorbefen.hktdcfair.feature.search.filter.FairSearchOeZoneBean;
import com.dorbefen.hktdcfair.feature.search.paging.FairSearchProductDataSource;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.Aggregations;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.ProductItem;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FairSearchViewAllProductViewModel extends ViewModel {

    private static final String TAG = "FairSearchExhibitorListItemViewModel";

    private AllProductDataFactory mFactory;
    private Executor mExecutor;
    private LiveData<PagedList<ProductItem>> mSearchResult =
            new MutableLiveData<>();
    private LiveData<DataLoadState> mDataLoadState;
    private LiveData<Integer> mNumberOfResult = new MutableLiveData<>();
    private MutableLiveData<Map<String, FairSearchFilterChild>> mFilterMap;
    private LiveData<Aggregations> mAggregations;
    private MutableLiveData<Map<String, FairSearchHallBean>> mHallDetails;
    private MutableLiveData<Map<String, FairSearchOeZoneBean>> mOeZoneDetails;

    private Context mContext;

    public FairSearchViewAllProductViewModel(Context context) {
        mContext = context;
        mAggregations = new MutableLiveData<>();
        mFilterMap = new MutableLiveData<>();
        mHallDetails = new MutableLiveData<>();
        mOeZoneDetails = new MutableLiveData<>();

        // Both calls use LiveData.setValue, so this constructor must run on the main thread.
        retrieveHallDetail();
        retrieveOeZoneDetail();
    }

    /**
     * Every call rebuilds the paging pipeline: a new factory and new LiveData objects, reusing one
     * executor. Anything still observing the objects returned by the previous getters keeps the old
     * search, so callers must fetch the getters again after each search.
     */
    private void init(final String keyword, final String fairSymbol, final String dfcIds, final Map<String, String> filterMap) {
        Map<String, String> queryMap = new HashMap<>();

        // A null keyword or null dfcIds leaves that parameter out of the query.
        if (keyword != null){
            queryMap.put("q", keyword);
        }
        if (dfcIds != null){
            queryMap.put("dfcIds", dfcIds);
        }

        // fairSymbol is always added, even when null; for example, fairAllSearch("ABC", null,
        // null) yields a map holding only fairSymbol=ABC.
        queryMap.put("fairSymbol", fairSymbol);

        // Filter entries are copied last, so a filter key equal to q, dfcIds or fairSymbol
        // replaces that value.
        if (filterMap != null) {
            queryMap.putAll(filterMap);
        }

        // Created once and kept across searches until onCleared shuts it down.
        if (mExecutor == null) {
            mExecutor = Executors.newFixedThreadPool(5);
        }
        mFactory = new AllProductDataFactory(mContext, queryMap, FairSearchProductDataSource.ProductSearchType.OTHERS);

        mDataLoadState = Transformations.switchMap(mFactory.getDataSourceLiveData(),
                source -> source.loadState);

        mNumberOfResult = Transformations.switchMap(mFactory.getDataSourceLiveData(), source -> source.mNumberOfResult);

        // Pages hold 50 items. With the other PagedList.Config defaults, the first load asks for
        // three pages, and the next page is fetched once the user comes within one page of the
        // end.
        PagedList.Config config = (new PagedList.Config.Builder()).setPageSize(50).build();
        // Page fetching runs on mExecutor instead of the paging library's default IO executor.
        mSearchResult = new LivePagedListBuilder<>(mFactory, config)
                .setFetchExecutor(mExecutor)
                .build();
        mAggregations = Transformations.switchMap(mFactory.getDataSourceLiveData(), ds -> ds.mAggregations);
    }

    public void fairAllSearch(final String fairSymbol, final String dfcIds, final Map<String, String> filterMap) {
        init(null, fairSymbol, dfcIds, filterMap);
    }

    public void search(final String fairSymbol, final String dfcIds, final Map<String, String> filterMap, final Map<String, FairSearchFilterChild> filterList) {

        // Each chosen filter adds its display name under its key, written into the caller's
        // filterMap itself before the query is built.
        if(filterList != null) {

            for (HashMap.Entry<String, FairSearchFilterChild> entry : filterList.entrySet()) {
                filterMap.put(entry.getKey(), entry.getValue().getName());
            }
        }

        // Both search entry points pass a null keyword, so q is never sent from here.
        init(null, fairSymbol, dfcIds, filterMap);
    }

    /**
     * Returns the LiveData from the latest search, and null until fairAllSearch or search has run.
     */
    public LiveData<DataLoadState> getDataLoadState() {
        return mDataLoadState;
    }

    public LiveData<Aggregations> getAggregations() {
        return mAggregations;
    }

    /**
     * Before the first search this is an empty LiveData that never emits; each search replaces it.
     */
    public LiveData<Integer> getNumberOfResult() {
        return mNumberOfResult;
    }

    public LiveData<PagedList<ProductItem>> getMutableFairSearchViewAllProduct() {
        return mSearchResult;
    }

    public MutableLiveData<Map<String, FairSearchFilterChild>> getFilter() { return mFilterMap; }
    public void setFilter(Map<String, FairSearchFilterChild> filters) {
        mFilterMap.setValue(filters);
    }

    public MutableLiveData<Map<String, FairSearchHallBean>> getHallDetails() {
        return mHallDetails;
    }

    private void retrieveHallDetail() {
        FairSearchFilterHallConvert fairSearchFilterHallConvert = FairSearchFilterHallConvert.getInstance();
        mHallDetails.setValue(fairSearchFilterHallConvert.getHallInfoMap());
    }

    public MutableLiveData<Map<String, FairSearchOeZoneBean>> getOeZoneDetails() {
        return mOeZoneDetails;
    }

    private void retrieveOeZoneDetail() {
        FairSearchFilterOeZoneConvert fairSearchFilterOeZoneConvert = FairSearchFilterOeZoneConvert.getInstance();
        mOeZoneDetails.setValue(fairSearchFilterOeZoneConvert.getOeZoneMap());
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // The field is typed as Executor, so this check guards the cast; the pool built in init is
        // an ExecutorService and stops taking new fetches here.
        if (mExecutor instanceof ExecutorService) {
            ((ExecutorService) mExecutor).shutdown();
        }
    }

}
