package com.dorbefen.hktdcfair.model.ordermanagement.messager.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * Who sent an order message ("B" buyer, "S" supplier) and when.
 */
@Parcel
public class DORBEFENFairOrderMessageSender {

    @SerializedName("type")
    @Expose
    String type;

    @SerializedName("date")
    @Expose
    String date;

    public String getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

}
