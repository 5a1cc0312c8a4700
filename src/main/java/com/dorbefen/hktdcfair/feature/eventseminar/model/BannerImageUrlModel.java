/*
 * Holds one banner image URL per screen type (mobile, tablet and web) as read by Gson; a key
 * missing from the JSON leaves an empty string.
 */
package com.dorbefen.hktdcfair.feature.eventseminar.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BannerImageUrlModel {
    @Expose
    @SerializedName("mobile")
    String mobile="";
    @Expose
    @SerializedName("tablet")
    String tablet="";
    @Expose
    @SerializedName("web")
    String web="";

    public String getMobile() {
        return mobile;
    }

    public String getTablet() {
        return tablet;
    }

    public String getWeb() {
        return web;
    }

}
