/*
 * Gson fills an order item from one JSON entry using the serialized names. Parceler's @Parcel lets
 * the wrapper beside it read and write the package-private fields directly, and the getters only
 * return them.
 */
package com.dorbefen.hktdcfair.model.ordermanagement.response.orderproduct;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

/**
 * One item of an order, from the order JSON's "items" array. colour is a hex colour or an
 * image URL.
 */
@Parcel
public class DORBEFENFairOrderProduct {

    /**
     * Boxed, so a missing JSON key stays null; the parcel wrapper sends that null as a -1 flag.
     */
    @SerializedName("id")
    @Expose
    Integer id;

    @SerializedName("thumbnail")
    @Expose
    String thumbnail;

    @SerializedName("productName")
    @Expose
    String productName;

    @SerializedName("processingTime")
    @Expose
    String processingTime;

    /**
     * Null when the JSON has no price, so callers that format it must check for null first.
     */
    @SerializedName("unitPrice")
    @Expose
    Double unitPrice;

    @SerializedName("quantity")
    @Expose
    Integer quantity;

    @SerializedName("quantityUnitSingle")
    @Expose
    String quantityUnitSingle;

    @SerializedName("quantityUnitPlural")
    @Expose
    String quantityUnitPlural;

    @SerializedName("colour")
    @Expose
    String colour;

    /**
     * Null when the key is absent and empty when the JSON array is empty; the parcel wrapper keeps
     * that difference.
     */
    @SerializedName("customSpecs")
    @Expose
    List<DORBEFENFairOrderProductSpec> customSpecs;

    @SerializedName("shippingCourier")
    @Expose
    String shippingCourier;

    @SerializedName("shippingFee")
    @Expose
    Double shippingFee;

    @SerializedName("deliveryTime")
    @Expose
    String deliveryTime;

    @SerializedName("trackingNo")
    @Expose
    String trackingNo;

    public Integer getId() {
        return id;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getProductName() {
        return productName;
    }

    public String getProcessingTime() {
        return processingTime;
    }

    public Double getUnitPrice() {
        return unitPrice;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public String getQuantityUnitSingle() {
        return quantityUnitSingle;
    }

    public String getQuantityUnitPlural() {
        return quantityUnitPlural;
    }

    public String getColour() {
        return colour;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it show in this item.
     */
    public List<DORBEFENFairOrderProductSpec> getCustomSpecs() {
        return customSpecs;
    }

    public String getShippingCourier() {
        return shippingCourier;
    }

    public Double getShippingFee() {
        return shippingFee;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public String getTrackingNo() {
        return trackingNo;
    }

}
