/*
 * Gson-mapped holder for the nested fairLocation object of ConcreteFairContext, carrying only its
 * locationSymbol string, which stays null when the key is absent.
 */
package com.dorbefen.hktdcfair.model.fair.fairyearandhallplancodemodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FairLocation {

    @SerializedName("locationSymbol")
    @Expose
    private String locationSymbol;

    public String getLocationSymbol() {
        return locationSymbol;
    }

    public void setLocationSymbol(String locationSymbol) {
        this.locationSymbol = locationSymbol;
    }

}
