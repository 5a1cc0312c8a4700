package com.dorbefen.hktdcfair.model.ordermanagement.response.orderlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The responseBody of the order-list call: one page of orders.
 */
public class DORBEFENFairOrderList {

    @SerializedName("orders")
    @Expose
    List<DORBEFENFairOrderInfo> orders;

    public List<DORBEFENFairOrderInfo> getOrders() {
        return orders;
    }
}
