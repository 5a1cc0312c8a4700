/*
 * Runs paged exhibitor searches for a fair and exposes the results, the total count, the load
 * state and the aggregations as LiveData for the screen. Each public search entry point records
 * whether the search is view-all, then calls the private search. That method builds the request
 * parameters, a new data factory and fresh LiveData objects that follow the factory's current data
 * source. The hall and zone lookup maps are loaded once in the constructor. After results arrive,
 * middleOrBottomBannerHttpRequest can fetch one banner, attach it to companies at fixed list
 * positions and publish them through a separate LiveData.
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

import com.dorbefen.hktdcfair.feature.search.api.DataLoadState;
import com.dorbefen.hktdcfair.feature.search.filter.FairSearchFilterChild;
import com.dorbefen.hktdcfair.feature.search.filter.FairSearchFilterHallConvert;
import com.dorbefen.hktdcfair.feature.search.filter.FairSearchFilterOeZoneConvert;
import com.dorbefen.hktdcfair.feature.search.filter.FairSearchHallBean;
import com.dorbefen.hktdcfair.feature.search.filter.FairSearchOeZoneBean;
import com.dorbefen.hktdcfair.feature.search.paging.FairSearchExhibitorDataFactory;
import com.dorbefen.hktdcfair.feature.search.paging.FairSearchExhibitorDataSource;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchexhibitor.Company;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.Aggregations;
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

public class FairSearchExhibitorListItemViewModel extends ViewModel {

    private Context mContext;
    private static final String TAG = "FairSearchExhibitorListItemViewModel";
    private FairSearchExhibitorDataFactory mFactory;
    private LiveData<PagedList<Company>> mSearchResult;
    /**
     * Every search replaces this with a new switchMap result, so this initial empty value is only
     * what getNumberOfResult returns before any search.
     */
    private LiveData<Integer> mNumberOfResult = new MutableLiveData<>();
    private LiveData<DataLoadState> mDataLoadState;
    private LiveData<Aggregations> mAggregations;
    private MutableLiveData<Map<String, FairSearchFilterChild>> mFilterMap;
    private MutableLiveData<Map<String, FairSearchHallBean>> mHallDetails;
    private MutableLiveData<Map<String, FairSearchOeZoneBean>> mOeZoneDetails;
    /**
     * Maps a list position to the Company at that position that now carries the banner image and
     * link.
     */
    private MutableLiveData<Map<Integer, Object>> mCompanyWithBannerLiveData;

    private Executor mExecutor;
    /**
     * Each public search entry point sets this, and it is true only when fairAllSearch was the
     * latest call. The banner request runs only in that case.
     */
    private boolean isAllFairSearch = false ;

    public FairSearchExhibitorListItemViewModel(Context context) {
        mContext = context;
        mSearchResult = new MutableLiveData<>();

        mAggregations = new MutableLiveData<>();
        mFilterMap = new MutableLiveData<>();
        mHallDetails = new MutableLiveData<>();
        mOeZoneDetails = new MutableLiveData<>();
        mCompanyWithBannerLiveData = new MutableLiveData<>();
        // Both maps come from singleton converters and are set with setValue, which LiveData
        // allows only on the main thread, so this view model must be built there.
        retrieveHallDetail();
        retrieveOeZoneDetail();
    }

    /**
     * There is three ways to search : fair, category, keyword
     * 全館 - fair / exhibitor / EXHIBITOR_FULL_LIST (view all)
     * 產品類別 - fair / exhibitor / EXHIBITOR_SEARCH (product category)
     * 關鍵字 - fair / exhibitor / EXHIBITOR_SEARCH (keyword)
     * @param keyword
     * @param fairSymbol
     * @param dfcId
     * @param filterMap
     * @param searchType
     */
    private void search(final String keyword, final String fairSymbol,
                        final String dfcId, final Map<String, FairSearchFilterChild> filterMap,
                        FairSearchExhibitorDataSource.ExhibitorSearchType searchType) {
        // A null keyword or dfcId is left out of the request, not sent empty, while fairSymbol is
        // always added, even when null. Filter entries are copied as key to the child's name, so a
        // filter key named q, dfcIds or fairSymbol overwrites that value.
        Map<String, String> params = new HashMap<>();

        if (keyword != null) {
            params.put("q", keyword);
        }
        if (dfcId != null) {
            params.put("dfcIds", dfcId);
        }
        params.put("fairSymbol", fairSymbol);
        if(filterMap != null) {
            for (Map.Entry<String, FairSearchFilterChild> entry : filterMap.entrySet()) {
                params.put(entry.getKey(), entry.getValue().getName());
            }
        }
        // Page fetches run on this pool of five threads, which is shared by every search.
        if (mExecutor == null) {
            mExecutor = Executors.newFixedThreadPool(5);
        }

        // Each search creates a new factory and new LiveData objects, so observers of earlier
        // getter results keep watching the old search. Callers must read the getters again after
        // every search call.
        mFactory = new FairSearchExhibitorDataFactory(mContext, params, searchType);

        // switchMap follows whichever data source the factory currently holds. When refresh
        // invalidates it and a new source appears, the load state, count and aggregations move to
        // the new source.
        mDataLoadState = Transformations.switchMap(mFactory.getDataSourceLiveData(),
                (Function<FairSearchExhibitorDataSource, LiveData<DataLoadState>>)
                        dataSource -> dataSource.loadState);

        mNumberOfResult = Transformations.switchMap(mFactory.getDataSourceLiveData(),
                (Function<FairSearchExhibitorDataSource, LiveData<Integer>>)
                        dataSource -> dataSource.mNumberOfResult);

        // Requests pages of 50 companies, and the other settings keep the library defaults.
        PagedList.Config pagedListConfig = (new PagedList.Config.Builder())
                .setPageSize(50)
                .build();

        // Loading runs on the shared pool instead of the library's default fetch executor.
        mSearchResult = (new LivePagedListBuilder(mFactory, pagedListConfig))
                .setFetchExecutor(mExecutor)
                .build();

        mAggregations = Transformations.switchMap(mFactory.getDataSourceLiveData(),
                (Function<FairSearchExhibitorDataSource, LiveData<Aggregations>>)
                        dataSource -> dataSource.mAggregations);
    }

    // for keyword search
    public void querySearch(final String keyword, final String fairSymbol) {
        isAllFairSearch = false ;
        search(keyword, fairSymbol, null, null, FairSearchExhibitorDataSource.ExhibitorSearchType.EXHIBITOR_SEARCH);
    }

    // this is used when search with product category (category search)
    public void categorySearch(String fairSymbol, Tag tag) {
        isAllFairSearch = false ;
        search(null, fairSymbol, tag.getDfcId(), null, FairSearchExhibitorDataSource.ExhibitorSearchType.EXHIBITOR_SEARCH);
    }

    // this is used when viewing all exhibitors (全館)
    public void fairAllSearch(String fairSymbol, String dfcId, Map<String, FairSearchFilterChild> filterMap) {
        isAllFairSearch = true ;
        // A null or empty filter map asks for the full list. Any filter entry switches to the
        // search type, while the view-all flag stays true.
        if (filterMap == null || filterMap.size() < 1) {
            search(null, fairSymbol, dfcId, filterMap, FairSearchExhibitorDataSource.ExhibitorSearchType.EXHIBITOR_FULL_LIST);
        } else {
            search(null, fairSymbol, dfcId, filterMap, FairSearchExhibitorDataSource.ExhibitorSearchType.EXHIBITOR_SEARCH);
        }
    }

    /**
     * Searches with the given parameters and filters
     * @param fairSearchParam
     * @param fairSymbol
     * @param filterMap
     */
    public void search(FairSearchParam fairSearchParam, String fairSymbol, Map<String, FairSearchFilterChild> filterMap) {
        isAllFairSearch = false ;
        // A null param object does nothing and leaves the previous results in place. Without a
        // dfcId the full list is requested, but isAllFairSearch stays false, so no banner is
        // loaded.
        if (fairSearchParam != null) {
            if(fairSearchParam.getDfcid() != null) {
                // Search EXHIBITOR
                search(fairSearchParam.getQ(), fairSymbol, fairSearchParam.getDfcid(), filterMap, FairSearchExhibitorDataSource.ExhibitorSearchType.EXHIBITOR_SEARCH);
            } else {
                // ALL FAIR (view all)
                search(fairSearchParam.getQ(), fairSymbol, fairSearchParam.getDfcid(), filterMap, FairSearchExhibitorDataSource.ExhibitorSearchType.EXHIBITOR_FULL_LIST);
            }
        }
    }

    //used to control reload next search
    public void refresh() {
        // Needs an earlier search, because mFactory is set only by search. Invalidating the
        // current source makes the paged list ask the factory for a new one and reload from the
        // start.
        if (mFactory.getDataSourceLiveData().getValue() != null) {
            mFactory.getDataSourceLiveData().getValue().invalidate();
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // The pool exists only after the first search, and instanceof is false for null, so
        // nothing is shut down when no search ran.
        if (mExecutor instanceof ExecutorService) {
            ((ExecutorService) mExecutor).shutdown();
        }
    }

    public LiveData<PagedList<Company>> getSearchResult() {
        return mSearchResult;
    }

    LiveData<Integer> getNumberOfResult() {
        return mNumberOfResult;
    }

    public LiveData<DataLoadState> getDataLoadState() {
        return mDataLoadState;
    }

    public LiveData<Aggregations> getAggregations() {
        return this.mAggregations;
    }

    public MutableLiveData<Map<String, FairSearchFilterChild>> getFilter() {
        return mFilterMap;
    }

    public void setFilter(Map<String, FairSearchFilterChild> map) {
        // setValue must run on the main thread.
        mFilterMap.setValue(map);
    }

    public MutableLiveData<Map<String, FairSearchHallBean>> getHallDetails() {
        return mHallDetails;
    }

    private void retrieveHallDetail() {
        FairSearchFilterHallConvert convert = FairSearchFilterHallConvert.getInstance();
        mHallDetails.setValue(convert.getHallInfoMap());
    }

    public MutableLiveData<Map<String, FairSearchOeZoneBean>> getOeZoneDetails() {
        return mOeZoneDetails;
    }

    private void retrieveOeZoneDetail() {
        FairSearchFilterOeZoneConvert convert = FairSearchFilterOeZoneConvert.getInstance();
        mOeZoneDetails.setValue(convert.getOeZoneMap());
    }

    LiveData<Map<Integer, Object>> getCompanyWithBanner() {
        return mCompanyWithBannerLiveData ;
    }

    void middleOrBottomBannerHttpRequest(String fairSymbol) {
        // 只在全館 view all company list
        if (!isAllFairSearch) return;
        DORBEFENFairApiHelper.getInstance().getProductAndCompanyListBanner(fairSymbol, new DORBEFENRetrofitCallback() {
            @Override
            public void onSuccess(String successMsg, String failPlaceHolder) throws IOException, XmlPullParserException, JSONException {
                // getString throws JSONException when imageUrl or linkUrl is missing, which ends
                // the callback before any banner is posted.
                JSONObject jsonBanner = new JSONObject(successMsg) ;
                String imageUrl = jsonBanner.getString("imageUrl") ;
                String linkUrl = jsonBanner.getString("linkUrl") ;
                // Uses only what has loaded so far, so no banner is placed when no results have
                // arrived yet.
                PagedList<Company> pagedList = mSearchResult.getValue() ;
                if(null == pagedList || pagedList.size() == 0) return;
                Map<Integer, Object> companyBannerMap = new HashMap<>() ;
                // Banner positions depend on the list size. One result puts it at 0, two to six
                // results put it at 1 (a size of 4 gives position 1), and seven or more put it at
                // both 1 and 6 (a size of 50 gives 1 and 6).
                if (pagedList.size() == 1) {
                    Company companyBanner = getCompanyOnPosition(pagedList, 0, imageUrl, linkUrl) ;
                    companyBannerMap.put(0, companyBanner) ;
                } else if (pagedList.size() <= 6){
                    Company companyBanner = getCompanyOnPosition(pagedList, 1, imageUrl, linkUrl) ;
                    companyBannerMap.put(1, companyBanner) ;
                } else {
                    Company companyBannerMiddle = getCompanyOnPosition(pagedList, 1, imageUrl, linkUrl) ;
                    companyBannerMap.put(1, companyBannerMiddle) ;
                    Company companyBannerBottom = getCompanyOnPosition(pagedList, 6, imageUrl, linkUrl) ;
                    companyBannerMap.put(6, companyBannerBottom) ;
                }
                // postValue works from any thread, so it does not matter which thread runs this
                // callback.
                mCompanyWithBannerLiveData.postValue(companyBannerMap);
            }

            @Override
            public void onFailure(String errMsg) {

            }
        });
    }

    private Company getCompanyOnPosition(PagedList<Company> pagedList, int position, String imageUrl, String linkUrl) {
        // PagedList.get returns null for a placeholder that has not loaded, and that null is still
        // stored in the banner map. Otherwise the Company inside the list is changed directly, so
        // the paged list's own item also carries the banner URLs.
        Company companyBanner = pagedList.get(position) ;
        if (null != companyBanner) {
            companyBanner.setLinkUrl(linkUrl);
            companyBanner.setImageUrl(imageUrl);
        }
        return companyBanner;
    }
}
