/*
 * Holds three token objects that Gson fills from the JSON keys sat_token, sls_token and aat_token,
 * and with @Expose they are still read and written by a Gson set to handle only exposed fields.
 * Each getter or setter reads or replaces one field, and any token missing from the JSON stays
 * null.
 */
package com.dorbefen.hktdcfair.model.account.swaggermodel.legacytokeninfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LegacyToken {

    @SerializedName("sat_token")
    @Expose
    private SatToken satToken;

    @SerializedName("sls_token")
    @Expose
    private SlsToken slsToken;

    @SerializedName("aat_token")
    @Expose
    private AatToken aatToken;

    public SatToken getSatToken() {
        return satToken;
    }

    public void setSatToken(SatToken satToken) {
        this.satToken = satToken;
    }

    public SlsToken getSlsToken() {
        return slsToken;
    }

    public void setSlsToken(SlsToken slsToken) {
        this.slsToken = slsToken;
    }

    public AatToken getAatToken() {
        return aatToken;
    }

    public void setAatToken(AatToken aatToken) {
        this.aatToken = aatToken;
    }
}
