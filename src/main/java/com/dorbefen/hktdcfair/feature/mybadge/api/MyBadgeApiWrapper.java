/*
 * Exposes MyBadgeApiService through ApiWrapperBase against the e-badge domain. newInstance builds
 * a new wrapper and service on each call, and getService casts the mService created in the
 * constructor.
 */
package com.dorbefen.hktdcfair.feature.mybadge.api;

import com.dorbefen.hktdcfair.utils.network.ApiWrapperBase;
import com.lanritro.content.ContentStore;

public class MyBadgeApiWrapper extends ApiWrapperBase {
    protected MyBadgeApiWrapper() {
        super();
        mService = mRetrofit.create(MyBadgeApiService.class);
    }

    public static MyBadgeApiWrapper newInstance() {
        return new MyBadgeApiWrapper();
    }

    @Override
    protected String getApiHost() {
        return ContentStore.DORBEFEN_EBADGE_DOMAIN;
    }

    @Override
    public MyBadgeApiService getService() {
        return (MyBadgeApiService) mService;
    }
}
