/*
 * Holds one page of a company search response as Gson maps it from JSON: counts under total and
 * collapsedtotal, matching companies in hits, suggestion strings in suggest and facet lists in
 * aggregations. Fluent setters return this so a result can be built in one chained expression, and
 * the add methods create their list on first use. equals, hashCode and toString read the same four
 * fields, and toString nests each value's own text with extra indentation.
 */
package com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchexhibitor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.Aggregations;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * SearchCompanyResult
 */
public class SearchCompanyResult {


    @SerializedName("total")
    private Long total = null;


    @SerializedName("collapsedtotal")
    private Long collapsedtotal = null;

    @Expose
    @SerializedName("hits")
    private List<CompanyResults> hits = null;

    @Expose
    @SerializedName("suggest")
    private List<String> suggest = null;

    @Expose
    @SerializedName("aggregations")
    private Aggregations aggregations;

    public SearchCompanyResult total(Long total) {
        this.total = total;
        return this;
    }

    /**
     * The total number of total matched documents
     *
     * @return total
     **/
    @ApiModelProperty(required = true, value = "The total number of total matched documents")
    public Long getTotal() {
        return total;
    }

    public void setTotal(Long total) {
        this.total = total;
    }

    public SearchCompanyResult collapsedtotal(Long collapsedtotal) {
        this.collapsedtotal = collapsedtotal;
        return this;
    }

    /**
     * The total number of collapsed records
     *
     * @return collapsedtotal
     **/
    @ApiModelProperty(required = true, value = "The total number of collapsed records")
    public Long getCollapsedtotal() {
        return collapsedtotal;
    }

    public void setCollapsedtotal(Long collapsedtotal) {
        this.collapsedtotal = collapsedtotal;
    }

    public SearchCompanyResult hits(List<CompanyResults> hits) {
        this.hits = hits;
        return this;
    }

    /**
     * A null hits becomes a fresh ArrayList before the item is appended, so the first call works
     * without setHits; a list passed to hits or setHits is stored as is, so items added here land
     * in the caller's list.
     */
    public SearchCompanyResult addHitsItem(CompanyResults hitsItem) {
        if (this.hits == null) {
            this.hits = new ArrayList<CompanyResults>();
        }
        this.hits.add(hitsItem);
        return this;
    }

    /**
     * Get hits
     *
     * @return hits
     **/
    @ApiModelProperty(value = "")
    public List<CompanyResults> getHits() {
        return hits;
    }

    public void setHits(List<CompanyResults> hits) {
        this.hits = hits;
    }

    public SearchCompanyResult suggest(List<String> suggest) {
        this.suggest = suggest;
        return this;
    }

    /**
     * Same lazy creation as addHitsItem: two calls on a new object leave suggest as a list of size
     * 2.
     */
    public SearchCompanyResult addSuggestItem(String suggestItem) {
        if (this.suggest == null) {
            this.suggest = new ArrayList<String>();
        }
        this.suggest.add(suggestItem);
        return this;
    }

    /**
     * Get suggest
     *
     * @return suggest
     **/
    @ApiModelProperty(value = "")
    public List<String> getSuggest() {
        return suggest;
    }

    public void setSuggest(List<String> suggest) {
        this.suggest = suggest;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SearchCompanyResult searchResult = (SearchCompanyResult) o;
        // Compares total, collapsedtotal, hits and suggest with null-tolerant Objects.equals;
        // aggregations is not consulted, and hashCode hashes the same four fields so equal objects
        // share a hash.
        return Objects.equals(this.total, searchResult.total) &&
                Objects.equals(this.collapsedtotal, searchResult.collapsedtotal) &&
                Objects.equals(this.hits, searchResult.hits) &&
                Objects.equals(this.suggest, searchResult.suggest);
    }

    @Override
    public int hashCode() {
        return Objects.hash(total, collapsedtotal, hits, suggest);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class SearchCompanyResult {\n");

        sb.append("    total: ").append(toIndentedString(total)).append("\n");
        sb.append("    collapsedtotal: ").append(toIndentedString(collapsedtotal)).append("\n");
        sb.append("    hits: ").append(toIndentedString(hits)).append("\n");
        sb.append("    suggest: ").append(toIndentedString(suggest)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(java.lang.Object o) {
        if (o == null) {
            return "null";
        }
        // Example: a value printing as "[a\nb]" comes out as "[a\n    b]", so nested lines sit
        // under the four-space field labels; a null field prints as the text null.
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * aggregations has only a plain getter and setter, with no fluent form, and does not appear in
     * toString.
     */
    public Aggregations getAggregations() {
        return aggregations;
    }

    public void setAggregations(Aggregations aggregations) {
        this.aggregations = aggregations;
    }
}
