/*
 * Supplies the paging library with product search data sources built from one fixed query map and
 * search type. It also publishes each newly created source through a LiveData, so other code can
 * observe that source's load state and result fields.
 */
package com.dorbefen.hktdcfair.feature.tradefairs.fairlanding.productdetail;

import android.arch.lifecycle.MutableLiveData;
import android.arch.paging.DataSource;
import android.content.Context;

import com.dorbefen.hktdcfair.feature.search.api.SearchApiWrapper;
import com.dorbefen.hktdcfair.feature.search.paging.FairSearchProductDataSource;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.ProductItem;

import java.util.Map;

public class AllProductDataFactory extends DataSource.Factory<Integer, ProductItem> {

    private Map mQueryMap;
    private MutableLiveData<FairSearchProductDataSource> mDataSourceLiveData =
            new MutableLiveData<>();

    private Context mContext;
    private FairSearchProductDataSource.ProductSearchType mProductSearchType;

    public AllProductDataFactory(Context context, Map<String, String> queryMap, FairSearchProductDataSource.ProductSearchType productSearchType) {
        mContext = context;
        mQueryMap = queryMap;
        mProductSearchType = productSearchType;
    }

    @Override
    public DataSource<Integer, ProductItem> create() {
        // Each call builds a fresh source over the same query map instance. The paging library
        // calls this again whenever the previous source is invalidated.
        FairSearchProductDataSource source = new FairSearchProductDataSource(
                SearchApiWrapper.newInstance().getService(),
                mQueryMap,
                mProductSearchType);
        // postValue is used rather than setValue because the paging library can call create() off
        // the main thread, so observers receive the source after this method returns.
        mDataSourceLiveData.postValue(source);
        return source;
    }

    public MutableLiveData<FairSearchProductDataSource> getDataSourceLiveData() {
        return mDataSourceLiveData;
    }


}
