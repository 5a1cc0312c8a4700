package com.dorbefen.hktdcfair.feature.tradefairs.api;

import com.dorbefen.hktdcfair.utils.network.ApiWrapperBase;
import com.lanritro.content.ContentStore;

/**
 * for some specific wrapper, we may need to overwrite some of
 * the behavior use for baseApiWrapper
 */
public class TradeFairApiWrapper extends ApiWrapperBase {
    /**
     * This service resolves against the fair API domain rather than the general API host.
     */
    protected TradeFairApiWrapper() {
        mService = mRetrofit.create(TradeFairApiService.class);
    }

    public static TradeFairApiWrapper newInstance() {
        return new TradeFairApiWrapper();
    }

    @Override
    public TradeFairApiService getService() {
        return (TradeFairApiService) mService;
    }

    @Override
    protected String getApiHost() {
        return ContentStore.API_FAIR_DOMAIN;
    }
}
