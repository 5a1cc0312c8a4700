/*
 * Gson mapping of one language's display text for a coupon campaign.
 */
package com.dorbefen.hktdcfair.feature.mycoupons;

import com.google.gson.annotations.SerializedName;

public class CouponCampaignTranslatedJson {

    /**
     * CouponModel stores this value as the coupon image URL.
     */
    @SerializedName("couponImg")
    public String couponImg;

    @SerializedName("provider")
    public String provider;

    @SerializedName("title")
    public String title;

    @SerializedName("description")
    public String description;

    @SerializedName("termsCondition")
    public String termsCondition;

    @SerializedName("redeemLocation")
    public String redeemLocation;

    @SerializedName("redeemLocationLink")
    public String redeemLocationLink;
}
