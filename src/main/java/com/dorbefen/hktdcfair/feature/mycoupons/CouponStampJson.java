/*
 * Gson mapping for one coupon stamp as the API sends it; CouponRepository swaps cached stamps by
 * couponStampID, and CouponStampModel reads translatedFields by language code.
 */
package com.dorbefen.hktdcfair.feature.mycoupons;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class CouponStampJson {

    @SerializedName("id")
    public int couponStampID;

    @SerializedName("couponCampaignStampId")
    public int couponCampaignStampId;

    @SerializedName("status")
    public int status;

    @SerializedName("redeemMethod")
    public int redeemMethod;

    @SerializedName("imgOn")
    public String imgOn;

    @SerializedName("imgOff")
    public String imgOff;

    @SerializedName("translatedFields")
    public HashMap<String, CouponStampTranslatedJson> translatedFields;

}
