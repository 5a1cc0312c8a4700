package com.dorbefen.hktdcfair.model.pushnotification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * Extra parameters of an order push: whether it is meant for the buyer side.
 */
@Parcel
public class DORBEFENFairRelatedParameters {

    @SerializedName("isToBuyer")
    @Expose
    boolean isToBuyer;

    public boolean isToBuyer() {
        return isToBuyer;
    }

}
