/*
 * Gson target for one event page payload: page text, banner, style and script strings, list title
 * and description, group name and the semEvents list. Strings absent from the JSON stay empty, but
 * bannerImageUrl and semEvents have no default and stay null.
 */
package com.dorbefen.hktdcfair.feature.eventseminar.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EventModel {
    @Expose
    @SerializedName("header")
    String header="";
    @Expose
    @SerializedName("footer")
    String footer="";
    @Expose
    @SerializedName("bannerImageUrl")
    BannerImageUrlModel bannerImageUrl;

    /**
     * Held as text, not a boolean, so any check compares its string value.
     */
    @Expose
    @SerializedName("isEventBelongsToGroup")
    String isEventBelongsToGroup="";

    @Expose
    @SerializedName("css")
    String css="";

    @Expose
    @SerializedName("js")
    String js="";

    @Expose
    @SerializedName("listTitle")
    String listTitle="";

    @Expose
    @SerializedName("listDescription")
    String listDescription="";

    @Expose
    @SerializedName("groupName")
    String groupName="";
    
    @Expose
    @SerializedName("semEvents")
    List<SemEventModel> semEvents;

}
