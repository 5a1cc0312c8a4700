/*
 * Declares Retrofit calls for the badge photo, refresh, registration form, configuration, unlock,
 * attendance and redeem endpoints. Each method returns an unexecuted Call<ResponseBody>, which the
 * caller must execute or enqueue and then parse.
 */
package com.dorbefen.hktdcfair.feature.mybadge.api;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;

/**
 * Unlike MyBadgeApiService, none of these methods takes an x-api-key header. Only the methods with
 * a RequestBody parameter carry data supplied by the caller.
 */
public interface DummyBadgeApiService {

    /**
     * Paths that start with a slash resolve from the host root of the base URL and replace any
     * path the base URL carries.
     */
    @GET("/api/dummy_api/get_ebadge_photo/")
    Call<ResponseBody> getEbadgePhoto();

    @GET("/api/dummy_api/refresh_ebadge")
    Call<ResponseBody> refreshEbadge();

    @GET("/api/dummy_api/ebbe_reg_form(iOS)")
    Call<ResponseBody> getRegistrationFormData();

    @PUT("/api/dummy_api/ebadge/v1/registration")
    Call<ResponseBody> registrationForEbadge(@Body RequestBody nativeRegistrationForm);

    @GET("/api/dummy_api/ebadge_config")
    Call<ResponseBody> getBadgeConfig();

    @GET("/api/dummy_api/ebadbe_types_config")
    Call<ResponseBody> ebadgeTypeConfig();

    @POST("/api/dummy_api/v1/badges/unlock-by-registration-codes")
    Call<ResponseBody> unlockByRegistrationCodes(@Body RequestBody registrationCode);

    @POST("/api/dummy_api/v1/badge/attendances")
    Call<ResponseBody> attendanceBadge(@Body RequestBody params);

    @POST("/api/dummy_api/update_ebadge_photo")
    Call<ResponseBody> updateEbadgePhoto();

    @POST("/api/dummy_api/redeem-by-registration-code")
    Call<ResponseBody> redeemBadgeByRegistrationCode();

    @POST("/api/dummy_api/redeem_ebadge")
    Call<ResponseBody> redeemBadge();

    @POST("/api/dummy_api/v1/badges/redeem-by-registration-codes")
    Call<ResponseBody> redeemBadgeByRegistrationCodes(@Body RequestBody email);
}
