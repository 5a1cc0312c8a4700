/*
 * Follows the CMS wrapper's pattern but builds MyPreferenceDummyApiService and reports a fixed
 * literal host from getApiHost.
 */
package com.dorbefen.hktdcfair.feature.mypreference.api;

import com.dorbefen.hktdcfair.utils.network.ApiWrapperBase;

public class MyPreferenceDummyApiWrapper extends ApiWrapperBase {
    /**
     * Unlike the CMS wrapper, this constructor is protected, so subclasses can also create one.
     */
    protected MyPreferenceDummyApiWrapper() {
        mService = mRetrofit.create(MyPreferenceDummyApiService.class);
    }

    public static MyPreferenceDummyApiWrapper newInstance() {
        return new MyPreferenceDummyApiWrapper();
    }

    @Override
    protected String getApiHost() {
        return "https://magazine-portal-uat.example";
    }

    @Override
    public MyPreferenceDummyApiService getService() {
        return (MyPreferenceDummyApiService)mService;
    }
}
