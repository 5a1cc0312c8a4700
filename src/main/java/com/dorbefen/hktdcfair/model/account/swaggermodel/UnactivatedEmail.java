/*
 * Gson model of a reply carrying a message, a single sign-on user id and an access token under
 * snake_case JSON keys. Every field is marked Expose, so it is read and written even by a Gson
 * instance set to skip fields that lack that annotation.
 */
package com.dorbefen.hktdcfair.model.account.swaggermodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UnactivatedEmail {
    @Expose
    @SerializedName("message")
    private String message;


    @Expose
    @SerializedName("sso_uid")
    private String ssoUid;


    @Expose
    @SerializedName("access_token")
    private String accessToken;


    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSsoUid() {
        return ssoUid;
    }

    public void setSsoUid(String ssoUid) {
        this.ssoUid = ssoUid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
