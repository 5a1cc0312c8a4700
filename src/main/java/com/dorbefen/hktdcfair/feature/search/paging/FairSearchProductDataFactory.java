/*
 * Creates the paged data sources that feed product search results to the Paging library, and
 * publishes each new source through a LiveData so callers can reach its load state, total and
 * aggregations. create() runs for the first list and again after each invalidation. Each source
 * gets the shared query map and product search type, plus a service from a new SearchApiWrapper
 * instance.
 */
package com.dorbefen.hktdcfair.feature.search.paging;

import android.arch.lifecycle.MutableLiveData;
import android.arch.paging.DataSource;
import android.content.Context;

import com.dorbefen.hktdcfair.feature.search.api.SearchApiWrapper;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.ProductItem;

import java.util.Map;

public class FairSearchProductDataFactory extends DataSource.Factory<Integer, ProductItem> {

    private Map mQueryMap;
    private Context mContext;
    private MutableLiveData<FairSearchProductDataSource> mDataSourceLiveData = new MutableLiveData<>();
    private FairSearchProductDataSource.ProductSearchType mProductSearchType;

    public FairSearchProductDataFactory(Context context, Map<String, String> queryMap,
                                        FairSearchProductDataSource.ProductSearchType productSearchType) {
        mContext = context;
        mQueryMap = queryMap;
        mProductSearchType = productSearchType;
    }

    @Override
    public DataSource<Integer, ProductItem> create() {

        FairSearchProductDataSource productDataSource = new FairSearchProductDataSource(
                SearchApiWrapper.newInstance().getService(),
                mQueryMap, mProductSearchType);
        // postValue lets create() run off the main thread; observers get the newest source once
        // the main thread delivers it.
        mDataSourceLiveData.postValue(productDataSource);
        return productDataSource;
    }

    public MutableLiveData<FairSearchProductDataSource> getDataSourceLiveData() {
        return mDataSourceLiveData;
    }
}
