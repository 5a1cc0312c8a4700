/*
 * Stores one record of three text values, productHighlight, buyingLead and industryNews, with the
 * fair code, identifier and language they belong to, as a row mapped by ORMLite. Values go in
 * through the constructor or setters and come back unchanged through getters.
 */
package com.dorbefen.hktdcfair.model.bean;

import com.j256.ormlite.field.DatabaseField;

public class DORBEFENFairLandingMoreButtonUrlBean {
    /**
     * Filled in by the database on insert; the value constructor leaves it null so that ORMLite
     * assigns it.
     */
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private String fairCode;
    @DatabaseField
    private String productHighlight;
    @DatabaseField
    private String buyingLead;
    @DatabaseField
    private String industryNews;
    @DatabaseField
    private String identifier;
    @DatabaseField
    private String language;

    public DORBEFENFairLandingMoreButtonUrlBean() {
        // for ormlite
    }

    /**
     * Sets every column except id, which stays null until the row is inserted.
     */
    public DORBEFENFairLandingMoreButtonUrlBean(String fairCode, String productHighlight, String buyingLead,
                                             String industryNews, String identifier, String language) {
        this.fairCode = fairCode;
        this.productHighlight = productHighlight;
        this.buyingLead = buyingLead;
        this.industryNews = industryNews;
        this.identifier = identifier;
        this.language = language;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getFairCode() {
        return fairCode;
    }

    public void setFairCode(String fairCode) {
        this.fairCode = fairCode;
    }

    public String getProductHighlight() {
        return productHighlight;
    }

    public void setProductHighlight(String productHighlight) {
        this.productHighlight = productHighlight;
    }

    public String getBuyingLead() {
        return buyingLead;
    }

    public void setBuyingLead(String buyingLead) {
        this.buyingLead = buyingLead;
    }

    public String getIndustryNews() {
        return industryNews;
    }

    public void setIndustryNews(String industryNews) {
        this.industryNews = industryNews;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
