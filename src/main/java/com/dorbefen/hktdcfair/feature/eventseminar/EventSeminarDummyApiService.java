/*
 * Declares one Retrofit GET that fetches a seminar list as a raw body.
 */
package com.dorbefen.hktdcfair.feature.eventseminar;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;

public interface EventSeminarDummyApiService {
    @GET("/api/dummy_api/seminar-list")
    Call<ResponseBody> getSeminarList();
}
