/*
 * Gives EventSeminarHelper its seminar service: the constructor creates EventSeminarAPIService
 * from the inherited mRetrofit, getApiHost returns the seminar domain from ContentStore, and
 * getService casts the stored service back to its interface.
 */
package com.dorbefen.hktdcfair.feature.eventseminar;

import com.dorbefen.hktdcfair.utils.network.ApiWrapperBase;
import com.lanritro.content.ContentStore;

public class EventSeminarAPIWrapper extends ApiWrapperBase {

    @Override
    protected String getApiHost() {
        return ContentStore.EVENT_SEMINAR_DOMAIN;
    }

    protected EventSeminarAPIWrapper() {
        mService = mRetrofit.create(EventSeminarAPIService.class);
    }

    /**
     * Each call builds a new wrapper and a new service instance; nothing is cached.
     */
    public static EventSeminarAPIWrapper newInstance() {
        EventSeminarAPIWrapper wrapper = new EventSeminarAPIWrapper();
        return wrapper;
    }

    @Override
    public EventSeminarAPIService getService() {
        return (EventSeminarAPIService) mService;
    }
}
