package com.dorbefen.hktdcfair.model.ordermanagement.response.orderdetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * The seller of an order, from the order JSON's "supplier" object.
 */
@Parcel
public class DORBEFENFairOrderSupplier {

    @SerializedName("name")
    @Expose
    String name;

    public String getName() {
        return name;
    }

}
