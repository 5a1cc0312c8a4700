/*
 * Caches one buying lead of a fair landing page as an ORMLite row, tagged with the page
 * identifier, language, fiscal year and fair code it was fetched for. The class has no
 * @DatabaseTable annotation, so ORMLite takes the table name from the class name.
 */
package com.dorbefen.hktdcfair.model.bean;

import com.j256.ormlite.field.DatabaseField;

/**
 * One buying lead of a fair landing page, cached per identifier and language.
 */
public class DORBEFENFairlandingBuyingLeadsBean {

    /**
     * Generated by the database on insert, so each create adds a new row; storing the same lead
     * twice gives two rows unless the old rows are deleted first.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private String country;

    @DatabaseField
    private String imageUrl;

    @DatabaseField
    private String url;

    @DatabaseField
    private String companyName;

    @DatabaseField
    private String description;

    @DatabaseField
    private String fiscalYear;

    @DatabaseField
    private String fairCode;

    /**
     * identifier and language are plain columns with no index or uniqueness rule, so nothing in
     * the schema stops duplicate leads for one page.
     */
    @DatabaseField
    private String identifier;

    @DatabaseField
    private String language;

    public DORBEFENFairlandingBuyingLeadsBean() {
        // for ormlite
    }

    /**
     * Takes every column except id, which stays null until ORMLite sets it on create.
     */
    public DORBEFENFairlandingBuyingLeadsBean(String country, String imageUrl, String url, String companyName, String description, String fiscalYear, String fairCode, String identifier, String language) {
        this.country = country;
        this.imageUrl = imageUrl;
        this.url = url;
        this.companyName = companyName;
        this.description = description;
        this.fiscalYear = fiscalYear;
        this.fairCode = fairCode;
        this.identifier = identifier;
        this.language = language;
    }

    public String getCountry() {
        return country;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getDescription() {
        return description;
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
