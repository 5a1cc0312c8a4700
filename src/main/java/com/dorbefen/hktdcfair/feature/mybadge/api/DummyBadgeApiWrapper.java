/*
 * Exposes DummyBadgeApiService through ApiWrapperBase, with getApiHost pointing at the e-badge
 * domain.
 */
package com.dorbefen.hktdcfair.feature.mybadge.api;

import com.dorbefen.hktdcfair.utils.network.ApiWrapperBase;
import com.lanritro.content.ContentStore;

public class DummyBadgeApiWrapper extends ApiWrapperBase {
    protected DummyBadgeApiWrapper() {
        super();
        // mRetrofit is used right after super(), so the base constructor must already have built
        // it.
        mService = mRetrofit.create(DummyBadgeApiService.class);
    }

    public static DummyBadgeApiWrapper newInstance() {
        return new DummyBadgeApiWrapper();
    }

    @Override
    protected String getApiHost() {
        return ContentStore.DORBEFEN_EBADGE_DOMAIN;
    }

    @Override
    public DummyBadgeApiService getService() {
        return (DummyBadgeApiService) mService;
    }
}
