/*
 * Gson mapping of a coupon campaign. Its dates are kept as strings, which CouponModel parses, and
 * its display text is held per language in translatedFields.
 */
package com.dorbefen.hktdcfair.feature.mycoupons;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class CouponCampaignJson {

    @SerializedName("id")
    public int couponCampaignID;

    @SerializedName("fairCode")
    public String fairCode;

    @SerializedName("fiscalYear")
    public String fiscalYear;

    @SerializedName("hasRedeemCode")
    public boolean hasRedeemCode;

    @SerializedName("couponType")
    public String couponType;

    /**
     * These four dates arrive as strings. CouponModel parses only the two redemption dates, using
     * getDateFromString.
     */
    @SerializedName("distributionStartDate")
    public String distributionStartDate;

    @SerializedName("distributionEndDate")
    public String distributionEndDate;

    @SerializedName("redemptionStartDate")
    public String redemptionStartDate;

    @SerializedName("redemptionEndDate")
    public String redemptionEndDate;

    @SerializedName("distributionType")
    public int distributionType;

    /**
     * CouponModel looks up the current app language as a key in this map.
     */
    @SerializedName("translatedFields")
    public HashMap<String, CouponCampaignTranslatedJson> translatedFields;
}
