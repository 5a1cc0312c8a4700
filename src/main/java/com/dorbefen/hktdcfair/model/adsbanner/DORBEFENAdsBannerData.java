/*
 * Carries one ad banner's id, image URL and link, either left empty by the no-argument constructor
 * or read from a JSONObject.
 */
package com.dorbefen.hktdcfair.model.adsbanner;

import org.json.JSONObject;

public class DORBEFENAdsBannerData {

    private int mId;

    private String mBannerImgUrl;

    private String mBannerLinkTo;

    public DORBEFENAdsBannerData() {
    }

    public DORBEFENAdsBannerData(JSONObject configObject) {
        // optInt and optString never throw on a missing key: the id falls back to 0 and both
        // strings fall back to an empty string.
        mId = configObject.optInt("id");
        mBannerImgUrl = configObject.optString("img");
        mBannerLinkTo = configObject.optString("link");
    }

    public int getId() {
        return mId;
    }

    public String getBannerImgUrl() {
        return mBannerImgUrl;
    }

    public String getBannerLinkTo() {
        return mBannerLinkTo;
    }
}
