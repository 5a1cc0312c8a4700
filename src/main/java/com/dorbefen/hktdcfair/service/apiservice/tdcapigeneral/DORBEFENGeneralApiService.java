package com.dorbefen.hktdcfair.service.apiservice.tdcapigeneral;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 *  時間單位 /field-option/v1/time-unit/{language}
 *  貨品計量單位 /field-option/v1/measure-unit/{language}
 *
 */
public interface DORBEFENGeneralApiService {
    //獲取時間單位
    @GET("/field-option/v1/time-unit/{language}")
    Call<ResponseBody> getTimeUnits(@Path("language") String language);
    //獲取貨品計量單位
    @GET("/field-option/v1/measure-unit/{language}")
    Call<ResponseBody> getMeasureUnits(@Path("language") String language);
}
