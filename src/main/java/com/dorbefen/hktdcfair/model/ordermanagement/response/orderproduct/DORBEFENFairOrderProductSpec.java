package com.dorbefen.hktdcfair.model.ordermanagement.response.orderproduct;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * One custom specification of an ordered item: its name and the chosen option.
 */
@Parcel
public class DORBEFENFairOrderProductSpec {

    @SerializedName("name")
    @Expose
    String name;

    @SerializedName("option")
    @Expose
    String option;

    public String getName() {
        return name;
    }

    public String getOption() {
        return option;
    }

}
