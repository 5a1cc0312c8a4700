/*
 * Holds the buyer's name and a nested delivery info. Gson fills it from JSON, and its $$Parcelable
 * wrapper moves it across Parcels, handing the nested object on with the same identity map.
 */
package com.dorbefen.hktdcfair.model.ordermanagement.response.orderdetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * The buyer of an order, from the order JSON's "buyer" object.
 */
@Parcel
public class DORBEFENFairOrderBuyer {

    @SerializedName("fullName")
    @Expose
    String fullName;

    @SerializedName("deliveryInfo")
    @Expose
    DORBEFENFairOrderDeliveryInfo deliveryInfo;

    public String getFullName() {
        return fullName;
    }

    public DORBEFENFairOrderDeliveryInfo getDeliveryInfo() {
        return deliveryInfo;
    }

}
