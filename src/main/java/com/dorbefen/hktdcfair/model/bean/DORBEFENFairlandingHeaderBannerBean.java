/*
 * Caches one header-banner slide as an ORMLite row, tagged with the landing page identifier,
 * language, fiscal year and fair code; without a @DatabaseTable annotation, the table name comes
 * from the class name.
 */
package com.dorbefen.hktdcfair.model.bean;

import com.j256.ormlite.field.DatabaseField;

/**
 * One slide of a fair landing page's header banner (slide banners and fair highlights; altTag
 * holds the title of a highlight), cached per identifier and language.
 */
public class DORBEFENFairlandingHeaderBannerBean {

    /**
     * Null until ORMLite assigns it on insert; each create adds a new row, so caching the same
     * slides again needs the old rows removed to avoid duplicates.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private String imageUrl;

    @DatabaseField
    private String url;

    @DatabaseField
    private String description;

    @DatabaseField
    private String altTag;

    @DatabaseField
    private String fiscalYear;

    @DatabaseField
    private String fairCode;

    @DatabaseField
    private String identifier;

    @DatabaseField
    private String language;

    public DORBEFENFairlandingHeaderBannerBean() {
        // for ormlite
    }

    /**
     * The arguments run in column order: image, link, description, alt text, then the four tag
     * values; swapping two strings still compiles but stores them in the wrong columns.
     */
    public DORBEFENFairlandingHeaderBannerBean(String imageUrl, String url, String description, String altTag, String fiscalYear, String fairCode, String identifier, String language) {
        this.imageUrl = imageUrl;
        this.url = url;
        this.description = description;
        this.altTag = altTag;
        this.fiscalYear = fiscalYear;
        this.fairCode = fairCode;
        this.identifier = identifier;
        this.language = language;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public String getAltTag() {
        return altTag;
    }

    public String getFiscalYear() {
        return fiscalYear;
    }

    public String getFairCode() {
        return fairCode;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getLanguage() {
        return language;
    }

}
