/*
 * Declares the coupon REST endpoints for Retrofit. Each call returns the raw ResponseBody, so the
 * caller parses the JSON itself. The list, detail and favourite endpoints identify the user
 * through the ssoUID header, while the collect and redeem endpoints carry everything in the
 * request body.
 */
package com.dorbefen.hktdcfair.feature.mycoupons;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CouponApiService {

    /**
     * Same path as the overload below, with the list narrowed by the couponCampaignId query
     * parameter.
     */
    @GET("coupons/v1/coupons/")
    Call<ResponseBody> getCouponList(
            @Header("ssoUID") String ssoUID,
            @Query("couponCampaignId") int couponCampaignId);

    @GET("coupons/v1/coupons/")
    Call<ResponseBody> getCouponList(
            @Header("ssoUID") String ssoUID);

    @GET("coupons/v1/coupons/{couponID}/")
    Call<ResponseBody> getCouponDetail(
            @Path("couponID") String couponID,
            @Header("ssoUID") String ssoUID);

    /**
     * PATCH sends only the fields in the request body, which the method name ties to the favourite
     * flag.
     */
    @PATCH("coupons/v1/coupons/{couponID}/")
    Call<ResponseBody> updateCouponFavorite(
            @Path("couponID") String couponID,
            @Header("ssoUID") String ssoUID,
            @Body RequestBody requestBody);

    @POST("coupons/v1/collect_coupon/")
    Call<ResponseBody> collectCoupon(@Body RequestBody requestBody);

    @POST("coupons/v1/redeem_coupon/")
    Call<ResponseBody> redeemCoupon(@Body RequestBody requestBody);

    @POST("coupons/v1/redeem_coupon_stamp/")
    Call<ResponseBody> redeemCouponStamp(@Body RequestBody requestBody);
}
