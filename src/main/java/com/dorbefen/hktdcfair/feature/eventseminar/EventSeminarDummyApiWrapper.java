/*
 * Wraps EventSeminarDummyApiService the same way as the main seminar wrapper, except that its host
 * is a fixed literal instead of a ContentStore value. The private constructor makes newInstance
 * the only way to build one.
 */
package com.dorbefen.hktdcfair.feature.eventseminar;

import com.dorbefen.hktdcfair.utils.network.ApiWrapperBase;

public class EventSeminarDummyApiWrapper extends ApiWrapperBase {

    private EventSeminarDummyApiWrapper() {
        mService = mRetrofit.create(EventSeminarDummyApiService.class);
    }

    public static EventSeminarDummyApiWrapper newInstance() {
        EventSeminarDummyApiWrapper wrapper = new EventSeminarDummyApiWrapper();
        return wrapper;
    }

    @Override
    public EventSeminarDummyApiService getService() {
        return (EventSeminarDummyApiService) mService;
    }

    @Override
    protected String getApiHost() {
        return "https://seminar-portal-uat.example";
    }
}
