/*
 * Caches one industry news article of a fair landing page as an ORMLite row. Each row is tagged
 * with the landing identifier, language, fiscal year and fair code, plus a numeric type that keeps
 * the two news lists apart in the same table.
 */
package com.dorbefen.hktdcfair.model.bean;

import com.j256.ormlite.field.DatabaseField;

/**
 * One industry news article of a fair landing page, cached per identifier, language and type
 * (1 for the news search results, 0 for the news listed in the landing content).
 */
public class DORBEFENFairlandingIndustryNewsBean {

    /**
     * Assigned on insert; every create adds a row, so an article cached in both lists appears
     * twice, once for each type.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private String photoUrl;

    @DatabaseField
    private String docAbstract;

    @DatabaseField
    private String title;

    @DatabaseField
    private String docUrl;

    /**
     * A string as sent, not a boolean, so any test on it has to match the server's exact text.
     */
    @DatabaseField
    private String webcastIndicator;

    @DatabaseField
    private String identifier;

    @DatabaseField
    private String language;

    @DatabaseField
    private String fiscalYear;

    @DatabaseField
    private String fairCode;

    /**
     * A primitive int, so a row built with the no-argument constructor and never filled has type
     * 0, the landing-content value.
     */
    @DatabaseField
    private int type;

    public DORBEFENFairlandingIndustryNewsBean() {
        // for ormlite
    }

    /**
     * Ten arguments, nine of them strings; here identifier and language come before fiscal year
     * and fair code, unlike the other landing beans, so a swap still compiles but stores values in
     * the wrong columns.
     */
    public DORBEFENFairlandingIndustryNewsBean(String photoUrl, String docAbstract, String title, String docUrl, String webcastIndicator, String identifier, String language, String fiscalYear, String fairCode, int type) {
        this.photoUrl = photoUrl;
        this.docAbstract = docAbstract;
        this.title = title;
        this.docUrl = docUrl;
        this.webcastIndicator = webcastIndicator;
        this.identifier = identifier;
        this.language = language;
        this.fiscalYear = fiscalYear;
        this.fairCode = fairCode;
        this.type = type;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getDocAbstract() {
        return docAbstract;
    }

    public String getTitle() {
        return title;
    }

    public String getDocUrl() {
        return docUrl;
    }

    public String getWebcastIndicator() {
        return webcastIndicator;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getLanguage() {
        return language;
    }

    public String getFiscalYear() {
        return fiscalYear;
    }

    public String getFairCode() {
        return fairCode;
    }

    public int getType() {
        return type;
    }

}
