/*
 * Retrofit interface for one GET that returns fair context data as a raw body, keyed by event fair
 * code and language, both given as path segments.
 */
package com.dorbefen.hktdcfair.feature.tradefairs.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface TradeFairApiService {
    @GET("/fair-core/v1/fair-contexts/{eventFairCode}/{language}")
    Call<ResponseBody> getFairYearAndHallplancode(@Path(value = "eventFairCode")String eventFairCode,
                                                  @Path(value = "language")String language);
}
