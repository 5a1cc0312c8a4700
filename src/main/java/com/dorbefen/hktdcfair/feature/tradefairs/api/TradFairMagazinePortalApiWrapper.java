/*
 * Builds a Retrofit proxy for TradFairMagazinePortalApiService and reports
 * ContentStore.DORBEFEN_DOMAIN as its host. getService casts the inherited mService back to that
 * interface, and the constructor here assigns exactly that type.
 */
package com.dorbefen.hktdcfair.feature.tradefairs.api;

import com.dorbefen.hktdcfair.utils.network.ApiWrapperBase;
import com.lanritro.content.ContentStore;

public class TradFairMagazinePortalApiWrapper extends ApiWrapperBase {
    protected TradFairMagazinePortalApiWrapper() {
        mService = mRetrofit.create(TradFairMagazinePortalApiService.class);
    }

    public static TradFairMagazinePortalApiWrapper newInstance() {
        return new TradFairMagazinePortalApiWrapper();
    }

    @Override
    public TradFairMagazinePortalApiService getService() {
        return (TradFairMagazinePortalApiService) mService;
    }

    @Override
    protected String getApiHost() {
        return ContentStore.DORBEFEN_DOMAIN;
    }
}
