/*
 * Builds coupon and stamp JSON strings in the shape the coupon API replies use, so tests can feed
 * them to the local server. A coupon's stamps field takes stamp() strings joined by commas, and
 * dates are derived from day offsets relative to today.
 */
package com.dorbefen.hktdcfair.feature.mycoupons;

import com.dorbefen.hktdcfair.feature.mybadge.BadgeFixtures;

/** Coupons shaped like the coupon API's replies (GET coupons/v1/coupons/, collect_coupon). */
public final class CouponFixtures {
    private CouponFixtures() {
    }

    /** A coupon of fair123 redeemable from yesterday to next month; status 0 available, 1 redeemed, 2 expired. */
    public static String coupon(int id, int status) {
        return coupon(id, status, false, "");
    }

    /**
     * The campaign id is 100 + id, for example coupon 12 gets campaign 112. favorite and stamps go
     * in as-is, and an empty stamps string gives an empty array.
     */
    public static String coupon(int id, int status, boolean favorite, String stamps) {
        return "{\"id\":" + id + ",\"ssoUID\":\"" + BadgeFixtures.SSO_UID + "\",\"ssoEmail\":\"" + BadgeFixtures.EMAIL + "\","
                + "\"redemptionDate\":null,\"status\":" + status + ",\"isBLR\":false,\"favorite\":" + favorite + ","
                + "\"couponCampaign\":{\"id\":" + (100 + id) + ",\"fairCode\":\"fair123\",\"fiscalYear\":\"25-26\",\"hasRedeemCode\":true,"
                + "\"couponType\":\"gift\",\"distributionStartDate\":\"" + time(-1) + "\",\"distributionEndDate\":\"" + time(30) + "\","
                + "\"redemptionStartDate\":\"" + time(-1) + "\",\"redemptionEndDate\":\"" + time(30) + "\",\"distributionType\":4,"
                + "\"translatedFields\":{\"en\":{\"couponImg\":\"\",\"provider\":\"Tea House\",\"title\":\"Coupon " + id + "\","
                + "\"description\":\"Free tea\",\"termsCondition\":\"One per buyer\",\"redeemLocation\":\"Hall 1\",\"redeemLocationLink\":\"\"}}},"
                + "\"stamps\":[" + stamps + "]}";
    }

    /** A stamp redeemed by QR (method 0); status 0 not yet collected. */
    public static String stamp(int id, int campaignStampId, int status) {
        return "{\"id\":" + id + ",\"couponCampaignStampId\":" + campaignStampId + ",\"status\":" + status + ",\"redeemMethod\":0,"
                + "\"imgOn\":\"\",\"imgOff\":\"\",\"translatedFields\":{\"en\":{\"location\":\"Booth " + id + "\",\"description\":\"Stamp " + id + "\"}}}";
    }

    /**
     * Formats a date at midnight in +08:00: time(-1) is yesterday and time(30) thirty days from
     * today, as given by BadgeFixtures.day.
     */
    static String time(int dayOffset) {
        return BadgeFixtures.day(dayOffset) + "T00:00:00+0800";
    }
}
