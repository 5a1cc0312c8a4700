/*
 * Holds one media entry of a product, a sequence number and a thumbnail URL, which Gson fills from
 * the seq and thumbnailUrl keys; ProductItem keeps a list of these in its productMediaDetail
 * field.
 */
package com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductMediaDetail {

    @Expose
    @SerializedName("seq")
    private Integer seq;
    @Expose
    @SerializedName("thumbnailUrl")
    private String thumbnailUrl;

    /**
     * 
     * @return
     *     The seq
     */
    public Integer getSeq() {
        return seq;
    }

    /**
     * 
     * @param seq
     *     The seq
     */
    public void setSeq(Integer seq) {
        this.seq = seq;
    }

    /**
     * 
     * @return
     *     The thumbnailUrl
     */
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * 
     * @param thumbnailUrl
     *     The thumbnailUrl
     */
    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

}
