/*
 * Gson target for one event in EventModel's semEvents list, holding its id, names, start and end
 * dates, theme colour and codes. Dates and colour stay as raw JSON strings with no parsing, and a
 * missing key leaves an empty string.
 */
package com.dorbefen.hktdcfair.feature.eventseminar.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SemEventModel {

    @Expose
    @SerializedName("id")
    String id="";
    @Expose
    @SerializedName("name")
    String name="";
    @Expose
    @SerializedName("shortName")
    String shortName="";
    @Expose
    @SerializedName("startDate")
    String startDate="";
    @Expose
    @SerializedName("endDate")
    String endDate="";
    @Expose
    @SerializedName("winId")
    String winId="";
    @Expose
    @SerializedName("themeColor")
    String themeColor="";
    @Expose
    @SerializedName("vmsProjectCode")
    String vmsProjectCode="";
    @Expose
    @SerializedName("vmsProjectYear")
    String vmsProjectYear="";

    @Expose
    @SerializedName("fmsCode")
    String fmsCode="";
    @Expose
    @SerializedName("fiscalYear")
    String fiscalYear="";

}
