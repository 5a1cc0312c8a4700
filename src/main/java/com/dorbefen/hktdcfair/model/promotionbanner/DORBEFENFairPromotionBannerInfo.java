/*
 * Holds one promotion banner read from a JSON object. The constructor reads each field once from
 * its snake_case key, and the getters only return the stored values.
 */
package com.dorbefen.hktdcfair.model.promotionbanner;

import org.json.JSONObject;

public class DORBEFENFairPromotionBannerInfo {
    private String bannerTitle;
    private String image;
    private int sourceType;
    private String webUrl;
    private String newsInfo;
    private int issueId;
    private String fairCode;
    private int fairFiscal;
    private int bannerId;

    /**
     * Uses the opt* getters, so a missing key never throws. Missing string keys yield an empty
     * string, and missing int keys yield 0. Numeric strings such as "12" are coerced to an int.
     */
    public DORBEFENFairPromotionBannerInfo(JSONObject object) {
        bannerTitle = object.optString("banner_title");
        image = object.optString("image");
        sourceType = object.optInt("source_type", 0);
        webUrl = object.optString("web_url");
        newsInfo = object.optString("news_info");
        issueId = object.optInt("issue_id");
        fairCode = object.optString("fair_code");
        fairFiscal = object.optInt("fair_fiscal");
        bannerId = object.optInt("banner_id");
    }

    public String getBannerTitle() {
        return bannerTitle;
    }

    public String getImage() {
        return image;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getNewsInfo() {
        return newsInfo;
    }

    public int getIssueId() {
        return issueId;
    }

    public String getFairCode() {
        return fairCode;
    }

    public int getFairFiscal() {
        return fairFiscal;
    }

    public int getBannerId() {
        return bannerId;
    }
}
