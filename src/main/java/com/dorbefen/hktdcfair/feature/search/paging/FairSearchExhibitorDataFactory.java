/*
 * Creates the paged data sources that feed exhibitor search results to the Paging library, and
 * publishes each new source through a LiveData so callers can reach its load state, result count
 * and aggregations. The Paging library calls create() for the first list and again after each
 * invalidation. Every source gets the same query map object and search type, plus a service from a
 * new SearchApiWrapper instance.
 */
package com.dorbefen.hktdcfair.feature.search.paging;

import android.arch.lifecycle.MutableLiveData;
import android.arch.paging.DataSource;
import android.content.Context;

import com.dorbefen.hktdcfair.feature.search.api.SearchApiWrapper;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchexhibitor.Company;

import java.util.Map;

public class FairSearchExhibitorDataFactory extends DataSource.Factory<Integer, Company>  {

    private Map mQueryMap;
    private Context mContext;
    private MutableLiveData<FairSearchExhibitorDataSource> mDataSourceLiveData = new MutableLiveData<>();
    private FairSearchExhibitorDataSource.ExhibitorSearchType mExhibitorSearchType;

    public FairSearchExhibitorDataFactory(Context context, Map<String, ?> queryMap,
                                          FairSearchExhibitorDataSource.ExhibitorSearchType exhibitorSearchType) {
        mContext = context;
        mQueryMap = queryMap;
        mExhibitorSearchType = exhibitorSearchType;
    }

    @Override
    public DataSource<Integer, Company> create() {

        FairSearchExhibitorDataSource exhibitorDataSource = new FairSearchExhibitorDataSource(
                                                                SearchApiWrapper.newInstance().getService(),
                                                                mQueryMap, mExhibitorSearchType);
        // postValue lets create() run off the main thread; observers receive the newest source
        // once the main thread delivers it.
        mDataSourceLiveData.postValue(exhibitorDataSource);
        return exhibitorDataSource;
    }

    public MutableLiveData<FairSearchExhibitorDataSource> getDataSourceLiveData() {
        return mDataSourceLiveData;
    }
}
