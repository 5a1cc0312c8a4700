package com.dorbefen.hktdcfair.feature.search.filter;

import com.google.gson.annotations.SerializedName;

/**
 * Gson target for one product-zone entry of the oe-zone reply, keyed there by the zone code.
 */
public class FairSearchOeZoneBean {
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
