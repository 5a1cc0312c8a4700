/*
 * Builds the Retrofit implementation of MyPreferenceCMSApiService from the base class's mRetrofit
 * and exposes it, cast back, through getService. It reports ContentStore.DORBEFEN_DOMAIN from
 * getApiHost, and because the constructor is private, newInstance is the only way to create one.
 */
package com.dorbefen.hktdcfair.feature.mypreference.api;

import com.dorbefen.hktdcfair.utils.network.ApiWrapperBase;
import com.lanritro.content.ContentStore;

public class MyPreferenceCMSApiWrapper extends ApiWrapperBase {

    private MyPreferenceCMSApiWrapper() {
        mService = mRetrofit.create(MyPreferenceCMSApiService.class);
    }

    public static MyPreferenceCMSApiWrapper newInstance() {
        return new MyPreferenceCMSApiWrapper();
    }

    @Override
    protected String getApiHost() {
        return ContentStore.DORBEFEN_DOMAIN;
    }

    @Override
    public MyPreferenceCMSApiService getService() {
        return (MyPreferenceCMSApiService) mService;
    }

}
