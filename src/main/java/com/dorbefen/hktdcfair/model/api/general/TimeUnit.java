package com.dorbefen.hktdcfair.model.api.general;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the general API's time-unit list: {"sid": 1, "name": "day"}.
 */
public class TimeUnit {

    @SerializedName("sid")
    private int sid;

    @SerializedName("name")
    private String name;

    public int getSid() {
        return sid;
    }

    public String getName() {
        return name;
    }
}
