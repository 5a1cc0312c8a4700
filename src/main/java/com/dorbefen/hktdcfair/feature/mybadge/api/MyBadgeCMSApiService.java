/*
 * Declares Retrofit calls for uploading and reading a badge photo by registration code, verifying
 * a badge, reading the type configuration and posting a badge log to a URL the caller gives.
 */
package com.dorbefen.hktdcfair.feature.mybadge.api;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface MyBadgeCMSApiService {
    /**
     * Without a leading slash, this path resolves relative to the base URL's path. The
     * slash-prefixed paths below start from the host root. The photo and the thumbnail go as two
     * separate parts.
     */
    @Multipart
    @PUT("ebadge/api/ebadge/photos/{registrationCode}/")
    Call<ResponseBody> uploadBadgePhoto(@Path("registrationCode") String registrationCode,
                                        @Header("x-api-key") String apiKey,
                                        @Part MultipartBody.Part photo,
                                        @Part MultipartBody.Part thumbnail);
    @GET("ebadge/api/ebadge/photos/{registrationCode}/")
    Call<ResponseBody> getBadgePhoto(@Path("registrationCode") String registrationCode,
                                                   @Header("x-api-key") String apiKey);

    @POST("/ebadge/api/ebadge/verify_ebadge/")
    Call<ResponseBody> verifyBadge(@Body RequestBody registrationCode);

    @GET("/ebadge/api/ebadge/ebadge_types_config")
    Call<ResponseBody> getTypeConfig();

    @POST
    Call<ResponseBody> postBadgeLog(@Url String url,
                                    @Body RequestBody params);
}
