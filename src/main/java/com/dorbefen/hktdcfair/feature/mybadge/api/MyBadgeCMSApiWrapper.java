package com.dorbefen.hktdcfair.feature.mybadge.api;

import com.dorbefen.hktdcfair.utils.network.ApiWrapperBase;
import com.lanritro.content.ContentStore;

public class MyBadgeCMSApiWrapper extends ApiWrapperBase {
    protected MyBadgeCMSApiWrapper() {
        super();
        mService = mRetrofit.create(MyBadgeCMSApiService.class);
    }

    public static MyBadgeCMSApiWrapper newInstance() {
        return new MyBadgeCMSApiWrapper();
    }

    /**
     * This uses DORBEFEN_DOMAIN rather than the ebadge domain, so the relative photo paths resolve
     * under it.
     */
    @Override
    protected String getApiHost() {
        return ContentStore.DORBEFEN_DOMAIN;
    }

    @Override
    public MyBadgeCMSApiService getService() {
        return (MyBadgeCMSApiService) mService;
    }
}
