package com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One group of a product search reply (collapsed by company): its products.
 */
public class Products {

    @Expose
    @SerializedName("hits")
    private List<ProductItem> hits = null;

    public List<ProductItem> getHits() {
        return hits;
    }
}
