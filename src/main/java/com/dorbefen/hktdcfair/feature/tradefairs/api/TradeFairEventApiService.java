/*
 * Retrofit interface for two JSON files: a fair's menu.json under its coming fiscal year, and its
 * site_config.json. Each call takes fair code and language already joined into one string for a
 * single path segment.
 */
package com.dorbefen.hktdcfair.feature.tradefairs.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface TradeFairEventApiService {

    @GET("/html/Fair/{comingFiscalYear}/{eventFairCode-language}/menu/menu.json")
    Call<ResponseBody> getMenuJsonFromEvent(@Path(value = "comingFiscalYear")String fairYearEn,
                                            @Path(value = "eventFairCode-language")String fairInfo);


    @GET("/html/Fair/{fairCode-language}/include/site_config.json")
    Call<ResponseBody> getSiteJsonFromIBMEvent(@Path(value = "fairCode-language")String fairInfo);
}
