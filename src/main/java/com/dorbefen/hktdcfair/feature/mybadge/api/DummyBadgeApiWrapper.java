package com.dorbefen.hktdcfair.feature.mybadge.api;

import com.dorbefen.hktdcfair.utils.network.ApiWrapperBase;

public class DummyBadgeApiWrapper extends ApiWrapperBase {
    /**
     * The service is created from mRetrofit, which super() builds, so this line must come after
     * super().
     */
    protected DummyBadgeApiWrapper() {
        super();
        mService = mRetrofit.create(DummyBadgeApiService.class);
    }

    public static DummyBadgeApiWrapper newInstance() {
        return new DummyBadgeApiWrapper();
    }

    /**
     * The host is fixed here and does not come from ContentStore, unlike the other badge wrappers.
     */
    @Override
    protected String getApiHost() {
        return "https://portal-uat.example";
    }

    @Override
    public DummyBadgeApiService getService() {
        return (DummyBadgeApiService) mService;
    }
}
