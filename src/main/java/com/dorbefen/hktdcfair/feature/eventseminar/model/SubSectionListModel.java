/*
 * Gson target for one sub-section inside SectionListModel's subSectionList, pairing a type and
 * value with the seminars listed under it. Type and value default to empty strings, while seminars
 * has no default and is null when the key is absent. Unlike SectionListModel, every field here
 * also has a setter.
 */
package com.dorbefen.hktdcfair.feature.eventseminar.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubSectionListModel {
    @Expose
    @SerializedName("subSectionType")
    String subSectionType="";
    @Expose
    @SerializedName("subSectionValue")
    String subSectionValue="";
    @Expose
    @SerializedName("seminars")
    List<SeminarModel> seminars;

    public String getSubSectionType() {
        return subSectionType;
    }

    public void setSubSectionType(String subSectionType) {
        this.subSectionType = subSectionType;
    }

    public String getSubSectionValue() {
        return subSectionValue;
    }

    public void setSubSectionValue(String subSectionValue) {
        this.subSectionValue = subSectionValue;
    }

    public List<SeminarModel> getSeminars() {
        return seminars;
    }

    public void setSeminars(List<SeminarModel> seminars) {
        this.seminars = seminars;
    }
}
