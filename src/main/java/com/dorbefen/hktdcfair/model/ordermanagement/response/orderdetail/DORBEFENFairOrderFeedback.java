/*
 * Holds five buyer ratings of an order, each as a boxed Double. Gson fills them, and
 * DORBEFENFairOrderFeedback$$Parcelable carries them, writing a presence marker before each
 * rating.
 */
package com.dorbefen.hktdcfair.model.ordermanagement.response.orderdetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * The buyer's ratings of a completed order; a rating not given stays null.
 */
@Parcel
public class DORBEFENFairOrderFeedback {

    /**
     * Double is used instead of double so a missing rating stays different from 0.0, and the
     * wrapper's marker keeps that difference through a parcel.
     */
    @SerializedName("communicationsRating")
    @Expose
    Double communicationsRating;

    @SerializedName("itemAsDescribedRating")
    @Expose
    Double itemAsDescribedRating;

    @SerializedName("overallRating")
    @Expose
    Double overallRating;

    @SerializedName("processingSpeedRating")
    @Expose
    Double processingSpeedRating;

    @SerializedName("supplierRating")
    @Expose
    Double supplierRating;

    public Double getCommunicationsRating() {
        return communicationsRating;
    }

    public Double getItemAsDescribedRating() {
        return itemAsDescribedRating;
    }

    public Double getOverallRating() {
        return overallRating;
    }

    public Double getProcessingSpeedRating() {
        return processingSpeedRating;
    }

    public Double getSupplierRating() {
        return supplierRating;
    }

}
