/*
 * Gson mapping of a single user coupon. It nests its campaign and a list of stamps.
 */
package com.dorbefen.hktdcfair.feature.mycoupons;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CouponJson {

    @SerializedName("id")
    public int couponID;

    @SerializedName("ssoUID")
    public String ssoUID;

    @SerializedName("ssoEmail")
    public String ssoEmail;

    @SerializedName("redemptionDate")
    public String redemptionDate;

    /**
     * CouponModel maps 0 to available, 1 to redeemed and any other value to expired.
     */
    @SerializedName("status")
    public int status;

    @SerializedName("isBLR")
    public boolean isBLR;

    @SerializedName("favorite")
    public boolean favorite;

    @SerializedName("couponCampaign")
    public CouponCampaignJson couponCampaign;

    @SerializedName("stamps")
    public ArrayList<CouponStampJson> stamps;
}
