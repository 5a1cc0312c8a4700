/*
 * Declares Retrofit calls for badge configuration, native registration, form data, attendance,
 * redeem and unlock, device-id lookup and photo status. Every method takes the key for the
 * x-api-key header as a parameter and returns an unexecuted Call<ResponseBody>.
 */
package com.dorbefen.hktdcfair.feature.mybadge.api;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface MyBadgeApiService {
    @GET("/v1/configs")
    Call<ResponseBody> getBadgeConfig(@Header("x-api-key") String apiKey);

    @PUT("/registration/v1/registration")
    Call<ResponseBody> badgeNativeRegistration(@Header("x-api-key") String apiKey,
                                               @Body RequestBody nativeRegistrationForm);
    /**
     * Retrofit URL-encodes each path value and fills the placeholders by name. For example, the
     * values a, b and c give /registration/v1/form/a/b/c.
     */
    @GET("/registration/v1/form/{projectName}/{year}/{languageId}")
    Call<ResponseBody> getNativeRegistrationFormData(@Header("x-api-key") String apiKey,
                                                     @Path("projectName") String projectName,
                                                     @Path("year") String year,
                                                     @Path("languageId") String languageId);

    /**
     * Retrofit sends a RequestBody parameter as given, so the caller sets its media type and
     * content. The response comes back as a raw ResponseBody for the caller to parse.
     */
    @POST("/attendance/v1/badge/attendance")
    Call<ResponseBody> attendanceBadge(@Header("x-api-key") String apiKey,
                                       @Body RequestBody badgeAttendanceParams);

    /**
     * The redeem and unlock calls differ only in path. Each posts its caller-built body with the
     * given key.
     */
    @POST("/v1/badges/redeem-by-registration-code")
    Call<ResponseBody> redeemBadgeByRegistrationCode(@Header("x-api-key") String apiKey,
                                                     @Body RequestBody registrationParam);

    @POST("/v1/badges/redeem")
    Call<ResponseBody> redeemBadgeByEmail(@Header("x-api-key") String apiKey,
                                          @Body RequestBody registrationParam);

    @POST("/v1/badges/unlock-by-registration-codes")
    Call<ResponseBody> unlockByRegistrationCodes(@Header("x-api-key") String apiKey,
                                                 @Body RequestBody params);

    @POST("/v1/badges/redeem-by-registration-codes")
    Call<ResponseBody> redeemBadgeByRegistrationCodes(@Header("x-api-key") String apiKey,
                                                      @Body RequestBody requestBody);

    // Fetches the badge from a full URL
    @GET
    Call<ResponseBody> refreshBadge(@Url String url, @Header("x-api-key")String gooeyLoadApiKey);

    // Looks up the device id for the given identifiers
    @GET("/v1/badges/get-device-id")
    Call<ResponseBody> getDeviceId(@Header("x-api-key") String apiKey,
                                   @Query("identifiers") String identifier);

    /**
     * The method sends qrCodeString as the registrationCode query parameter. The fragment also
     * shows the badge's QR string as its registration code.
     */
    @GET("/ebadge-photo/v1/photos/list-status")
    Call<ResponseBody> getBadgePhotoStatus(@Header("x-api-key") String apiKey,
                                           @Query("registrationCode") String qrCodeString);
}
