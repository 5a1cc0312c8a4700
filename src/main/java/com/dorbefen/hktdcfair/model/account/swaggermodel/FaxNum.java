/*
 * Holds a fax number split into the four parts Gson reads from the reply, with the same field
 * layout as TelephoneNum but as a separate type.
 */
package com.dorbefen.hktdcfair.model.account.swaggermodel;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a fax number. Every field stays null when missing from the JSON.
 */
public class FaxNum {

    @SerializedName("countryCode")
    private String countryCode;

    @SerializedName("areaCode")
    private String areaCode;

    @SerializedName("number")
    private String number;

    /**
     * The extension part; it may be null even when the rest of the number is present, so a caller
     * building a display string has to check it on its own.
     */
    @SerializedName("ext")
    private String ext;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

}
