package com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One exhibitor type bucket of a search reply's aggregations: the value and how many hits carry it.
 */
public class ExhibitorTypeCode {

    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("count")
    private Integer count;

    public String getName() {
        return name;
    }

    public Integer getCount() {
        return count;
    }
}
