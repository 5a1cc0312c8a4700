/*
 * Holds one booth location as three strings, the booth number with its hall code and hall symbol,
 * each mapped by Gson from the JSON key of the same name.
 */
package com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BoothNumber {

    @Expose
    @SerializedName("boothNumber")
    private String boothNumber;
    /**
     * Kept as text; a missing key leaves the field null.
     */
    @Expose
    @SerializedName("hallCode")
    private String hallCode;
    @Expose
    @SerializedName("hallSymbol")
    private String hallSymbol;

    public String getBoothNumber() {
        return boothNumber;
    }

    public void setBoothNumber(String boothNumber) {
        this.boothNumber = boothNumber;
    }

    public String getHallCode() {
        return hallCode;
    }

    public void setHallCode(String hallCode) {
        this.hallCode = hallCode;
    }

    public String getHallSymbol() {
        return hallSymbol;
    }

    public void setHallSymbol(String hallSymbol) {
        this.hallSymbol = hallSymbol;
    }

}
