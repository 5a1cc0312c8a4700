/*
 * Builds a Retrofit proxy for BannerApiService and reports ContentStore.DORBEFEN_API_GENERAL as
 * its host; the constructor needs mRetrofit to be assigned already when the superclass constructor
 * returns.
 */
package com.dorbefen.hktdcfair.feature.tradefairs.api;

import com.dorbefen.hktdcfair.utils.network.ApiWrapperBase;
import com.lanritro.content.ContentStore;

public class BannerApiWrapper extends ApiWrapperBase {
    protected BannerApiWrapper() {
        mService = mRetrofit.create(BannerApiService.class);
    }

    public static BannerApiWrapper newInstance() {
        return new BannerApiWrapper();
    }

    @Override
    public BannerApiService getService() {
        return (BannerApiService) mService;
    }

    @Override
    protected String getApiHost() {
        return ContentStore.DORBEFEN_API_GENERAL;
    }
}
