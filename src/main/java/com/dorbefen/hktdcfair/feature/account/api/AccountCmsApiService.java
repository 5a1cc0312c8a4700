package com.dorbefen.hktdcfair.feature.account.api;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Retrofit endpoints for SSO accounts. Every path starts with "/", so it resolves against the host
 * root and any path in the base URL is dropped. postLoginByEmail, updateTokenInfo and socialLogin
 * all POST to the same sso-tokens path and differ only in the body and whether an Authorization
 * header is sent; socialLogin sends none. getAccessTokenStatus uses a different root,
 * "/dorbefen-sso". The trailing slash on the location path is part of the URL. Retrofit URL-encodes
 * the new_sso_uid value before putting it in the path.
 */
public interface AccountCmsApiService {

    //-- Get user info --//
    @GET("/sso/api/users/user")
    Call<ResponseBody> getUserInfo(@Header("Authorization") String authorizationHeader);

    //-- Verify user --//
    @PUT("/sso/api/users/user/verification-status")
    Call<ResponseBody> putVerifyUser(@Header("Authorization") String authorizationHeader, @Body RequestBody body);

    //-- POST Registration --//
    @POST("/sso/api/users")
    Call<ResponseBody> postRegistration(@Body RequestBody body);

    //-- POST Forgotten Password --//
    @POST("/sso/api/users/user/password-reset-email")
    Call<ResponseBody> postForgetPassword(@Body RequestBody body);

    //-- PUT Reset Password --//
    @PUT("/sso/api/users/user/password")
    Call<ResponseBody> putResetPassword(@Header("Authorization") String authorizationHeader, @Body RequestBody body);

    //-- Get Access Token Status --//
    @GET("/dorbefen-sso/access-token/status")
    Call<ResponseBody> getAccessTokenStatus(@Header("Authorization") String authorizationHeader);

    //-- POST Login by email --//
    @POST("/sso/api/v2/sso-tokens")
    Call<ResponseBody> postLoginByEmail(@Header("Authorization") String authorizationHeader,
                                        @Body RequestBody body);

    //-- Update token info --//
    @POST("/sso/api/v2/sso-tokens")
    Call<ResponseBody> updateTokenInfo(@Header("Authorization") String authorizationHeader, @Body RequestBody body);

    //-- Post Social Login info  --//
    @POST("/sso/api/v2/sso-tokens")
    Call<ResponseBody> socialLogin(@Body RequestBody body);

    //-- POST upload location data --//
    @POST("/sso/api/push/ebadge_attendance_location/")
    Call<ResponseBody> postLocationMessage(@Body RequestBody body);

    //-- PATCH update user --//
    @PATCH("/sso/api/users/{new_sso_uid}")
    Call<ResponseBody> patchUpdateUser(@Header("Authorization") String authorizationHeader,
                                       @Path("new_sso_uid") String newSsoUid,
                                       @Body RequestBody body);

    //-- POST request to get legacy access token  --//
    @POST("/sso/api/legacy-sso-tokens")
    Call<ResponseBody> postGenerateLegacyToken(@Body RequestBody body);

    //-- POST resend verify email --//
    @POST("/sso/api/users/{new_sso_uid}/verification-email")
    Call<ResponseBody> postVerifyEmail(@Header("Authorization") String authorizationHeader,
                                       @Path("new_sso_uid") String newSsoUid,
                                       @Body RequestBody body);
}
