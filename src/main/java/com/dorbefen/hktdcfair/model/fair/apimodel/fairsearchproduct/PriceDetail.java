/*
 * Describes one price entry: order quantity bounds, a Double price with a symbol string,
 * processing time, a sequence number and ids for the stock and lead-time units. Gson fills the
 * annotated fields from JSON; the two display strings have no JSON key and are set through their
 * setters, with getters that turn null into an empty string.
 */
package com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PriceDetail {

    /**
     * All numeric fields are boxed, so each is null when its key is absent rather than zero.
     */
    @Expose
    @SerializedName("deliveryLeadTimeUnitSid")
    private Integer deliveryLeadTimeUnitSid;
    @Expose
    @SerializedName("maxOrderQty")
    private Integer maxOrderQty;
    @Expose
    @SerializedName("minOrderQty")
    private Integer minOrderQty;
    @Expose
    @SerializedName("price")
    private Double price;
    @Expose
    @SerializedName("processingTime")
    private Integer processingTime;
    @Expose
    @SerializedName("sampleSellingInd")
    private String sampleSellingInd;
    @Expose
    @SerializedName("seq")
    private Integer seq;
    @Expose
    @SerializedName("stockUnitSid")
    private Integer stockUnitSid;

    private String stockUnitDisplayString;

    private String timeUnitDisplayString;

    public Integer getSeq() {
        return seq;
    }

    public void setSeq(Integer seq) {
        this.seq = seq;
    }

    public String getSampleSellingInd() {
        return sampleSellingInd;
    }

    public void setSampleSellingInd(String sampleSellingInd) {
        this.sampleSellingInd = sampleSellingInd;
    }

    public Integer getMinOrderQty() {
        return minOrderQty;
    }

    public void setMinOrderQty(Integer minOrderQty) {
        this.minOrderQty = minOrderQty;
    }

    public Integer getMaxOrderQty() {
        return maxOrderQty;
    }

    public void setMaxOrderQty(Integer maxOrderQty) {
        this.maxOrderQty = maxOrderQty;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    /**
     * Declared after its accessors, which Java allows; placement does not affect Gson mapping.
     */
    @Expose
    @SerializedName("symbol")
    private String symbol;

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Integer getProcessingTime() {
        return processingTime;
    }

    public void setProcessingTime(Integer processingTime) {
        this.processingTime = processingTime;
    }

    public Integer getDeliveryLeadTimeUnitSid() {
        return deliveryLeadTimeUnitSid;
    }

    public void setDeliveryLeadTimeUnitSid(Integer deliveryLeadTimeUnitSid) {
        this.deliveryLeadTimeUnitSid = deliveryLeadTimeUnitSid;
    }

    public Integer getStockUnitSid() {
        return stockUnitSid;
    }

    public void setStockUnitSid(Integer stockUnitSid) {
        this.stockUnitSid = stockUnitSid;
    }

    /**
     * Returns "" for a null value so callers can append it without a null check; the field itself
     * stays null, so the getter cannot tell unset from empty.
     */
    public String getStockUnitDisplayString() {
        if (stockUnitDisplayString == null)
            return "";

        return stockUnitDisplayString;
    }

    public void setStockUnitDisplayString(String stockUnitDisplayString) {
        this.stockUnitDisplayString = stockUnitDisplayString;
    }

    public String getTimeUnitDisplayString() {
        if (timeUnitDisplayString == null)
            return "";

        return timeUnitDisplayString;
    }

    public void setTimeUnitDisplayString(String timeUnitDisplayString) {
        this.timeUnitDisplayString = timeUnitDisplayString;
    }
}
