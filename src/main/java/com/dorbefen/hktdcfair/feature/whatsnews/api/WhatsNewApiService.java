/*
 * Retrofit interface for the news search: one GET to ls/v2/s/ sending the project and search text
 * as the project and q query parameters and returning the raw, unparsed body.
 */
package com.dorbefen.hktdcfair.feature.whatsnews.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WhatsNewApiService {

    @GET("ls/v2/s/")
    Call<ResponseBody> getWhatsNewList(@Query("project") String projectName,
                                       @Query("q") String searchQuery);
}
