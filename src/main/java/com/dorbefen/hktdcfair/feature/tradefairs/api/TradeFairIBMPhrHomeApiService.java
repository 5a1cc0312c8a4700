/*
 * Retrofit interface for one GET that lists events sorted by start date, capped at 500 and limited
 * to those shown in the marketplace app. The user goes in a header, and the language and end-date
 * range go as query parameters.
 */
package com.dorbefen.hktdcfair.feature.tradefairs.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface TradeFairIBMPhrHomeApiService {

    @GET("/phr-home/v1/event?&sort=eventStartDate&eventShowInMarketplaceApp=true&limit=500")
    Call<ResponseBody> exhibitionsCallFromIBMPhr(@Header("user") String user,
                                                 @Query("language") String language,
                                                 @Query("fromEventEndDate") String fromEventEndDate,
                                                 @Query("toEventEndDate") String toEventEndDate);
}
