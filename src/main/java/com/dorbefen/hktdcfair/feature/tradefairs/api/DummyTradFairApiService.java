/*
 * Retrofit interface that repeats the banner call and the bes-link call under an /api/dummy_api
 * prefix, and both return raw bodies. Its getBannerAds binds the pageType path segment from a
 * parameter named fairCode.
 */
package com.dorbefen.hktdcfair.feature.tradefairs.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface DummyTradFairApiService {

    @GET("/api/dummy_api/v1/cms-adsys/{pageType}")
    Call<ResponseBody> getBannerAds(@Path(value = "pageType")String fairCode,
                                    @Query(value = "_rfsfa") String slce_formatId,
                                    @Query(value = "_rfspt") String templateType,
                                    @Query(value = "_l") String language);

    @GET("/api/dummy_api/bes-link")
    Call<ResponseBody> getBesLink(@Query(value = "fair_code")String fairCode,
                                  @Query(value = "fiscal_year") String fiscalYear);
}
