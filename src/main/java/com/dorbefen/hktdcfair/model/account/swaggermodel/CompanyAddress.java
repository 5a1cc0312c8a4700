/*
 * Holds a company's postal address as Gson reads it: four free-text lines, a postal code and three
 * location codes, all strings that stay null when absent. The class does no joining or formatting,
 * so a caller that prints the address has to skip null lines itself.
 */
package com.dorbefen.hktdcfair.model.account.swaggermodel;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a company address. Country, state and city are the numeric codes kept as text.
 */
public class CompanyAddress {

    /**
     * The first of four address lines, kept in the order the reply gives them.
     */
    @SerializedName("line1")
    private String line1;

    @SerializedName("line2")
    private String line2;

    @SerializedName("line3")
    private String line3;

    @SerializedName("line4")
    private String line4;

    /**
     * Text rather than a number, so codes with letters or leading zeros are kept as sent.
     */
    @SerializedName("postalCode")
    private String postalCode;

    /**
     * These three code fields share their names with those in BasicProfile, but this set belongs
     * to the company's address, not to the account holder.
     */
    @SerializedName("countryCode")
    private String countryCode;

    @SerializedName("stateOrProvinceCode")
    private String stateOrProvinceCode;

    @SerializedName("cityCode")
    private String cityCode;

    public String getLine1() {
        return line1;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public String getLine2() {
        return line2;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }

    public String getLine3() {
        return line3;
    }

    public void setLine3(String line3) {
        this.line3 = line3;
    }

    public String getLine4() {
        return line4;
    }

    public void setLine4(String line4) {
        this.line4 = line4;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getStateOrProvinceCode() {
        return stateOrProvinceCode;
    }

    public void setStateOrProvinceCode(String stateOrProvinceCode) {
        this.stateOrProvinceCode = stateOrProvinceCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

}
