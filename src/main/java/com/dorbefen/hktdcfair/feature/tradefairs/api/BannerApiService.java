/*
 * Retrofit interface for one GET that returns banner ad content as a raw body for the page type in
 * the path, with format, template type and language passed as query parameters.
 */
package com.dorbefen.hktdcfair.feature.tradefairs.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface BannerApiService {
    @GET("/adsys/v1/cms-adsys/{pageType}")
    Call<ResponseBody> getBannerAds(@Path(value = "pageType")String pageType,
                                    @Query(value = "_rfsfa") String slce_formatId,
                                    @Query(value = "_rfspt") String templateTypeId,
                                    @Query(value = "_l") String language);
}
