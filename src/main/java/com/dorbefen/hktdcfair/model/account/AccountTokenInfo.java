/*
 * Holds the three values Gson reads from the SSO token reply, and its setters let code fill or
 * change them after parsing.
 */
package com.dorbefen.hktdcfair.model.account;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the SSO token reply; expiresIn is the token lifetime in seconds.
 */
public class AccountTokenInfo {

    /**
     * Stays null when the reply has no access_token key.
     */
    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("refresh_token")
    private String refreshToken;

    /**
     * A primitive long, so a reply without expires_in leaves it at 0 rather than null, and callers
     * cannot tell a missing lifetime from a zero one.
     */
    @SerializedName("expires_in")
    private long expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

}
