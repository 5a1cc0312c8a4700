package com.dorbefen.hktdcfair.model.api.general;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the general API's measure-unit list: {"sid": 1, "single": "piece"}.
 */
public class MeasureUnit {

    @SerializedName("sid")
    private int sid;

    @SerializedName("single")
    private String single;

    public int getSid() {
        return sid;
    }

    public String getSingle() {
        return single;
    }
}
