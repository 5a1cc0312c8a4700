package com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchexhibitor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One group of a company search reply: its companies.
 */
public class CompanyResults {

    @Expose
    @SerializedName("hits")
    private List<Company> hits = null;

    public List<Company> getHits() {
        return hits;
    }
}
