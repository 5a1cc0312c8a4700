/*
 * Stores one product entry for a fair as a row mapped by ORMLite: its name, image, link, reference
 * numbers, fiscal year, fair code, identifier and language. Values go in through the constructor
 * or setters and come back unchanged through getters. The id is generated by the database, and
 * productId has no setter.
 */
package com.dorbefen.hktdcfair.model.bean;

import com.j256.ormlite.field.DatabaseField;

public class DORBEFENFairlandingProductsHighlightsBean {
    /**
     * Assigned by the database on insert, so it is null on beans built with the value constructor
     * until they are stored.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private String productName;

    @DatabaseField
    private String imageUrl;

    @DatabaseField
    private String productInfoMode;

    @DatabaseField
    private String emsOrderNoURN;

    @DatabaseField
    private String productUrlLink;

    @DatabaseField
    private String productURN;

    @DatabaseField
    private String fiscalYear;

    @DatabaseField
    private String fairCode;

    @DatabaseField
    private String identifier;

    @DatabaseField
    private String language;

    /**
     * The value constructor sets this to null and there is no setter, so a non-null value can only
     * come from a row ORMLite reads back.
     */
    @DatabaseField
    private String productId;

    public DORBEFENFairlandingProductsHighlightsBean() {
        // for ormlite
    }

    /**
     * Takes ten strings in the order name, image URL, info mode, order URN, link, product URN,
     * fiscal year, fair code, identifier, language; because all are strings, swapped arguments
     * still compile.
     */
    public DORBEFENFairlandingProductsHighlightsBean(String productName, String imageUrl, String productInfoMode,
                                                  String emsOrderNoURN, String productUrlLink, String productURN, String fiscalYear,
                                                  String fairCode, String identifier, String language) {
        this.productName = productName;
        this.imageUrl = imageUrl;
        this.productInfoMode = productInfoMode;
        this.emsOrderNoURN = emsOrderNoURN;
        this.productUrlLink = productUrlLink;
        this.productURN = productURN;
        this.fiscalYear = fiscalYear;
        this.fairCode = fairCode;
        this.identifier = identifier;
        this.language = language;
        this.productId = null;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Despite its parameter name, this stores into imageUrl; productUrlLink is set only by
     * setProductUrlLink or the constructor.
     */
    public void setImageUrl(String productUrlLink) {
        this.imageUrl = productUrlLink;
    }

    public String getProductInfoMode() {
        return productInfoMode;
    }

    public void setProductInfoMode(String productInfoMode) {
        this.productInfoMode = productInfoMode;
    }

    public String getEmsOrderNoURN() {
        return emsOrderNoURN;
    }

    public void setEmsOrderNoURN(String emsOrderNoURN) {
        this.emsOrderNoURN = emsOrderNoURN;
    }

    public String getProductUrlLink() {
        return productUrlLink;
    }

    public void setProductUrlLink(String productUrlLink) {
        this.productUrlLink = productUrlLink;
    }

    public String getProductURN() {
        return productURN;
    }

    public void setProductURN(String productURN) {
        this.productURN = productURN;
    }

    public String getFiscalYear() {
        return fiscalYear;
    }

    public void setFiscalYear(String fiscalYear) {
        this.fiscalYear = fiscalYear;
    }

    public String getFairCode() {
        return fairCode;
    }

    public void setFairCode(String fairCode) {
        this.fairCode = fairCode;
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

    /**
     * Returns null for any bean built by the value constructor that has not been read back from
     * the table.
     */
    public String getProductId() {
        return productId;
    }
}
