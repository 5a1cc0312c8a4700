package com.dorbefen.hktdcfair.model.bean;

import com.j256.ormlite.field.DatabaseField;

/**
 * A middle or bottom banner of a fair landing page, read by Gson from the ad-system reply
 * (imageUrl, link; the bottom-banner slider reads img and adsId) and cached per identifier,
 * language and type.
 */
public class DORBEFENFairlandingMiddleAndBottomBannerBean {

    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private String imageUrl;

    @DatabaseField
    private String link;

    @DatabaseField
    private String img;

    @DatabaseField
    private String adsId;

    @DatabaseField
    private String identifier;

    @DatabaseField
    private String language;

    @DatabaseField
    private int type;

    public DORBEFENFairlandingMiddleAndBottomBannerBean() {
        // for ormlite
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLink() {
        return link;
    }

    public String getImg() {
        return img;
    }

    public String getAdsId() {
        return adsId;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getLanguage() {
        return language;
    }

    public int getType() {
        return type;
    }

}
