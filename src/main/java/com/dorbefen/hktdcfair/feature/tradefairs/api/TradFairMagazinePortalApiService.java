/*
 * Retrofit interface for one GET that fetches the bes-link resource for a fair code and fiscal
 * year as a raw body.
 */
package com.dorbefen.hktdcfair.feature.tradefairs.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TradFairMagazinePortalApiService {
    @GET("/api/fair/bes-link")
    Call<ResponseBody> getBesLink(@Query(value = "fair_code")String fairCode,
                                  @Query(value = "fiscal_year") String fiscalYear);
}
