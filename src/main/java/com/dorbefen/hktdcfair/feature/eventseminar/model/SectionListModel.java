/*
 * Gson target for one section of a seminar listing, holding a type, a value and the sub-sections
 * under it, with getEventGroupTitle turning the section into a heading.
 */
package com.dorbefen.hktdcfair.feature.eventseminar.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SectionListModel {
    @Expose
    @SerializedName("sectionType")
    String sectionType="";
    @Expose
    @SerializedName("sectionValue")
    String sectionValue="";

    @Expose
    @SerializedName("subSectionList")
    List<SubSectionListModel> subSectionList;

    public String getSectionType() {
        return sectionType;
    }

    public String getSectionValue() {
        return sectionValue;
    }

    public List<SubSectionListModel> getSubSectionList() {
        return subSectionList;
    }

    /**
     * Only DATE and CATEGORY sections yield a heading, namely their sectionValue. Any other type,
     * including an empty one, gives an empty string. Example: type CATEGORY with value Keynote
     * returns Keynote.
     */
    public String getEventGroupTitle()
    {
        if (sectionType.equals("DATE") ||
                sectionType.equals("CATEGORY") )
        {
            return sectionValue;
        }
        else
        {
            return "";
        }
    }
}
