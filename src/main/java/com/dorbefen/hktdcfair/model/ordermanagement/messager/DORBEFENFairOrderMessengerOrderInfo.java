/*
 * Holds the part of an order that the messenger header needs, copied from a DORBEFENFairOrderInfo.
 * Parceler moves it across Parcels through the $$Parcelable wrapper in the same package.
 */
package com.dorbefen.hktdcfair.model.ordermanagement.messager;

import com.dorbefen.hktdcfair.feature.smallordermanagement.DORBEFENFairOrderConstants;
import com.dorbefen.hktdcfair.model.ordermanagement.response.orderlist.DORBEFENFairOrderInfo;
import com.dorbefen.hktdcfair.model.ordermanagement.response.orderproduct.DORBEFENFairOrderProduct;

import org.parceler.Parcel;

/**
 * The part of an order the messenger screen shows in its header: number, first item's
 * thumbnail and the final price. Messaging stays open unless the order is cancelled.
 */
@Parcel
public class DORBEFENFairOrderMessengerOrderInfo {

    /**
     * The fields are package-private and have no setters, so the wrapper in this package reads and
     * assigns them directly.
     */
    String orderNo;
    boolean enableMessaging;
    String thumbnail;
    String currencySymbol;
    Double finalPrice;

    /**
     * The wrapper's read uses this no-argument constructor first and sets the fields afterwards.
     */
    DORBEFENFairOrderMessengerOrderInfo() {
    }

    public DORBEFENFairOrderMessengerOrderInfo(DORBEFENFairOrderInfo orderInfo) {
        orderNo = orderInfo.getOrderNo();
        enableMessaging = orderInfo.getOrderStatus() != DORBEFENFairOrderConstants.ORDER_STATE_CANCELLED_ORDERS;
        DORBEFENFairOrderProduct product = orderInfo.getPrimaryProduct();
        // If there is no primary product, thumbnail is left null instead of the call failing.
        thumbnail = product != null ? product.getThumbnail() : null;
        currencySymbol = orderInfo.getCurrencyString();
        finalPrice = orderInfo.getFinalPrice();
    }

    public String getOrderNo() {
        return orderNo;
    }

    public boolean isEnableMessaging() {
        return enableMessaging;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public Double getFinalPrice() {
        return finalPrice;
    }
}
