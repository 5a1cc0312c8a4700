/*
 * Holds one legacy token value and its expiry as Gson reads them; the @Expose marks keep both
 * fields when Gson is set to skip unmarked fields.
 */
package com.dorbefen.hktdcfair.model.account.swaggermodel.legacytokeninfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the legacy SAT token; expiryDate is "yyyyMMddHHmmss".
 */
public class SatToken {

    @SerializedName("value")
    @Expose
    private String value;

    /**
     * Raw text; code that checks expiry must parse it with the fourteen-digit pattern before
     * comparing it with the clock.
     */
    @SerializedName("expiry_date")
    @Expose
    private String expiryDate;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

}
