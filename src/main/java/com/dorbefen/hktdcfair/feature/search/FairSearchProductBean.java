/*
 * Gson reads a product search hit into this bean using the serialized names on its fields, and the
 * setters let callers adjust it. getImgUrl derives the product's large image address from a domain
 * supplied by ContentStore and the product URN.
 */
package com.dorbefen.hktdcfair.feature.search;

import com.google.gson.annotations.SerializedName;
import com.lanritro.content.ContentStore;

public class FairSearchProductBean {

    @SerializedName("companyIdUrn")
    private String companyIdUrn;

    @SerializedName("fairSymbol")
    private String fairSymbol;

    @SerializedName("productIdUrn")
    private String productIdUrn;

    @SerializedName("companyName")
    private String companyName;

    /**
     * The JSON key is name, and it is stored as productName.
     */
    @SerializedName("name")
    private String productName;

    /**
     * The field is a boxed Integer, so a hit without productId leaves it null rather than zero.
     */
    @SerializedName("productId")
    private Integer productId;

    public String getCompanyIdUrn() {
        return companyIdUrn;
    }


    /**
     * The address is rebuilt on every call as <domain>/product-images/1/large/<productIdUrn>. A
     * null URN is formatted as the text null.
     */
    public String getImgUrl()
    {
        return String.format("%s/product-images/1/large/%s", ContentStore.proIndustryNewsDomainNumber(), getProductIdUrn());
    }

    public String getProductIdUrn() {
        return productIdUrn;
    }


    public String getProductName() {
        return productName;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public void setCompanyIdUrn(String companyIdUrn) {
        this.companyIdUrn = companyIdUrn;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductIdUrn(String productIdUrn) {
        this.productIdUrn = productIdUrn;
    }

    public String getFairSymbol() {
        return fairSymbol;
    }

    public void setFairSymbol(String fairSymbol) {
        this.fairSymbol = fairSymbol;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}
