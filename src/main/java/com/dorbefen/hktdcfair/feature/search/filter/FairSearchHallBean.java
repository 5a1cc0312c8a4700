/*
 * Gson target for one hall entry in the hall translation response. Each field is filled from the
 * JSON property named in its annotation, and a property absent from the JSON leaves its field
 * null. Only getters are exposed, so a bean keeps the values it was parsed with.
 */
package com.dorbefen.hktdcfair.feature.search.filter;

import com.google.gson.annotations.SerializedName;

public class FairSearchHallBean {
    /**
     * The annotations fix the JSON property names, so renaming a Java field does not change how
     * the response is parsed.
     */
    @SerializedName("location")
    private String location;

    @SerializedName("eFloorPlanHighlightImage")
    private String eFloorPlanHighlightImage;

    @SerializedName("hallCode")
    private String hallCode;

    @SerializedName("iPadHighlightImage")
    private String iPadHighlightImage;

    @SerializedName("symbol")
    private String symbol;

    @SerializedName("eFloorPlanImageMap")
    private String eFloorPlanImageMap;

    @SerializedName("iPadImageMap")
    private String iPadImageMap;

    @SerializedName("name")
    private String name;

    public String getSymbol() {
        return symbol;
    }

    public String getLocation() {
        return location;
    }

    public String getHallCode() {
        return hallCode;
    }

    public String geteFloorPlanHighlightImage() {
        return eFloorPlanHighlightImage;
    }

    public String getiPadHighlightImage() {
        return iPadHighlightImage;
    }

    public String geteFloorPlanImageMap() {
        return eFloorPlanImageMap;
    }

    public String getiPadImageMap() {
        return iPadImageMap;
    }

    public String getName() {
        return name;
    }
}
