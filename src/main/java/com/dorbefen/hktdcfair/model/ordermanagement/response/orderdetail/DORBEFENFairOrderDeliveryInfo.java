/*
 * Holds the buyer's delivery address and contact numbers as six strings. Gson fills them from the
 * matching JSON keys, and DORBEFENFairOrderDeliveryInfo$$Parcelable moves them across Parcels.
 */
package com.dorbefen.hktdcfair.model.ordermanagement.response.orderdetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * Where the order goes, from the buyer's "deliveryInfo" object.
 */
@Parcel
public class DORBEFENFairOrderDeliveryInfo {

    /**
     * The fields are package-private so the wrapper's read can set them. A JSON key that is
     * missing leaves its field null, and the wrapper writes that null to the parcel unchanged.
     */
    @SerializedName("fullName")
    @Expose
    String fullName;

    @SerializedName("fullAddress")
    @Expose
    String fullAddress;

    @SerializedName("country")
    @Expose
    String country;

    @SerializedName("province")
    @Expose
    String province;

    @SerializedName("telephone")
    @Expose
    String telephone;

    @SerializedName("mobilePhoneNumber")
    @Expose
    String mobilePhoneNumber;

    public String getFullName() {
        return fullName;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

}
