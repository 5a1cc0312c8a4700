/*
 * Declares three Retrofit endpoints: one fetches the preference list and two POSTs send a
 * RequestBody built by the caller. Each returns a raw ResponseBody Call, so callers parse the JSON
 * themselves.
 */
package com.dorbefen.hktdcfair.feature.mypreference.api;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface MyPreferenceCMSApiService {

    @GET("api/preferences")
    Call<ResponseBody> getAllPreferences();

    @POST("api/login/v3/account-info")
    Call<ResponseBody> postAccountInfo(@Body RequestBody params);

    @POST("api/push/v2/token-info")
    Call<ResponseBody> updateUserPreferences(@Body RequestBody params);

}
