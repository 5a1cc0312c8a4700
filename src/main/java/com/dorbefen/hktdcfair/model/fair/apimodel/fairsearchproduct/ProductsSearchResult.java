package com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the product search: the number of matches, the hits grouped in Products, and the
 * aggregations the filters are built from.
 */
public class ProductsSearchResult {

    @Expose
    @SerializedName("total")
    private Integer total;
    @Expose
    @SerializedName("hits")
    private List<Products> products = null;
    @Expose
    @SerializedName("aggregations")
    private Aggregations aggregations;

    public Integer getTotal() {
        return total;
    }

    public List<Products> getProducts() {
        return products;
    }

    public Aggregations getAggregations() {
        return aggregations;
    }
}
