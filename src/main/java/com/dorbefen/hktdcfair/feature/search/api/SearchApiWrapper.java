/*
 * Gives out a typed SearchApiService created by the inherited mRetrofit, with the fair API domain
 * as host. Obtain instances through newInstance, because the constructor is protected.
 */
package com.dorbefen.hktdcfair.feature.search.api;

import com.dorbefen.hktdcfair.utils.network.ApiWrapperBase;
import com.lanritro.content.ContentStore;

public class SearchApiWrapper extends ApiWrapperBase {
    protected SearchApiWrapper() {
        mService = mRetrofit.create(SearchApiService.class);
    }

    public static SearchApiWrapper newInstance() {
        return new SearchApiWrapper();
    }

    @Override
    public SearchApiService getService() {
        return (SearchApiService) mService;
    }

    @Override
    protected String getApiHost() {
        return ContentStore.API_FAIR_DOMAIN;
    }
}
