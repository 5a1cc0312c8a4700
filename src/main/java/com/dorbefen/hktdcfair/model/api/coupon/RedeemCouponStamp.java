/*
 * Request body for redeeming a coupon stamp, written by Gson under the snake_case names given in
 * each @SerializedName. Every field starts null and is set one at a time through its setter. By
 * default Gson leaves null fields out of its JSON, so only the values a caller has set appear in
 * the output.
 */
package com.dorbefen.hktdcfair.model.api.coupon;

import com.google.gson.annotations.SerializedName;

public class RedeemCouponStamp {

    @SerializedName("coupon_id")
    private Long couponId = null;

    @SerializedName("couponstamp_id")
    private Long couponStampId = null;

    @SerializedName("device_token")
    private String deviceToken = null;

    @SerializedName("tier_sid")
    private String tierSid = null;

    @SerializedName("redeem_code")
    private String redeemCode = null;

    /**
     * The Java field ssoSid is read and written under the JSON key sso_uid, so the annotation, not
     * the field name, fixes the wire name.
     */
    @SerializedName("sso_uid")
    private String ssoSid = null;

    @SerializedName("email_address")
    private String emailAddress = null;

    /**
     * This field name starts with a capital letter, and only the annotation fixes its JSON key as
     * country; setCountry assigns it directly without this.
     */
    @SerializedName("country")
    private String Country = null;

    public Long getCouponId() {
        return couponId;
    }

    public void setCouponId(Long couponId) {
        this.couponId = couponId;
    }

    public Long getCouponStampId() {
        return couponStampId;
    }

    public void setCouponStampId(Long couponStampId) {
        this.couponStampId = couponStampId;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getTierSid() {
        return tierSid;
    }

    public void setTierSid(String tierSid) {
        this.tierSid = tierSid;
    }

    public String getRedeemCode() {
        return redeemCode;
    }

    public void setRedeemCode(String redeemCode) {
        this.redeemCode = redeemCode;
    }

    public String getSsoSid() {
        return ssoSid;
    }

    public void setSsoSid(String ssoSid) {
        this.ssoSid = ssoSid;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }
}
