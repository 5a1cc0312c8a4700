/*
 * One Retrofit GET returning the raw preference body; the leading slash resolves the path from the
 * host root.
 */
package com.dorbefen.hktdcfair.feature.mypreference.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;

public interface MyPreferenceDummyApiService {

    @GET("/api/dummy_api/api/get_preferences")
    Call<ResponseBody> getAllPreference();

}
