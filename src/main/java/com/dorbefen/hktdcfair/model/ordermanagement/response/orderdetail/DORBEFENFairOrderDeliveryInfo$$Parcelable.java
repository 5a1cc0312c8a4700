/*
 * Flattens a DORBEFENFairOrderDeliveryInfo into an Android Parcel and rebuilds it. The parcel
 * holds an identity key followed by six strings: fullName, fullAddress, country, province,
 * telephone and mobilePhoneNumber. This class can be used on its own or through a buyer wrapper,
 * and in that case the buyer's IdentityCollection is passed in. A delivery info that was already
 * written is sent as its key, and read returns the instance it built earlier.
 */
package com.dorbefen.hktdcfair.model.ordermanagement.response.orderdetail;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper of DORBEFENFairOrderDeliveryInfo, in the form of the generated ones beside
 * it: write and read must handle the fields in the same order.
 */
public class DORBEFENFairOrderDeliveryInfo$$Parcelable implements Parcelable, ParcelWrapper<DORBEFENFairOrderDeliveryInfo> {

    private DORBEFENFairOrderDeliveryInfo value;

    /**
     * Used when a delivery info is the top-level Parcelable. Here the identity map starts empty.
     */
    public static final Parcelable.Creator<DORBEFENFairOrderDeliveryInfo$$Parcelable> CREATOR = new Parcelable.Creator<DORBEFENFairOrderDeliveryInfo$$Parcelable>() {
        public DORBEFENFairOrderDeliveryInfo$$Parcelable createFromParcel(Parcel parcel) {
            return new DORBEFENFairOrderDeliveryInfo$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public DORBEFENFairOrderDeliveryInfo$$Parcelable[] newArray(int size) {
            return new DORBEFENFairOrderDeliveryInfo$$Parcelable[size];
        }
    };

    public DORBEFENFairOrderDeliveryInfo$$Parcelable(DORBEFENFairOrderDeliveryInfo value) {
        this.value = value;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(value, parcel, flags, new IdentityCollection());
    }

    /**
     * DORBEFENFairOrderBuyer$$Parcelable also calls this with its own map, so the keys here
     * continue that map's numbering.
     */
    public static void write(DORBEFENFairOrderDeliveryInfo value, Parcel parcel, int flags, IdentityCollection identityMap) {
        // An instance already written (null is key 0) is sent as its key alone.
        int identity = identityMap.getKey(value);
        // A known instance, or null, is written as one int, and read treats that int as a
        // reference instead of a new object.
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(value));
        // These six strings are written in the same order that read consumes them. Adding a field
        // means adding it at the same place in both methods.
        parcel.writeString(value.fullName);
        parcel.writeString(value.fullAddress);
        parcel.writeString(value.country);
        parcel.writeString(value.province);
        parcel.writeString(value.telephone);
        parcel.writeString(value.mobilePhoneNumber);
    }

    public DORBEFENFairOrderDeliveryInfo getParcel() {
        return value;
    }

    public static DORBEFENFairOrderDeliveryInfo read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A key that is already mapped has no strings after it, so the stored object is returned
        // without reading further.
        if (identityMap.containsKey(identity)) {
            // A reserved key is an object whose read has not finished. Reaching it again is a
            // loop, so the exception stops the read.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((DORBEFENFairOrderDeliveryInfo) identityMap.get(identity));
        }
        // A fresh key is reserved, and the empty object is stored under it before any field is
        // read.
        int reservedKey = identityMap.reserve();
        DORBEFENFairOrderDeliveryInfo value = new DORBEFENFairOrderDeliveryInfo();
        identityMap.put(reservedKey, value);
        value.fullName = parcel.readString();
        value.fullAddress = parcel.readString();
        value.country = parcel.readString();
        value.province = parcel.readString();
        value.telephone = parcel.readString();
        value.mobilePhoneNumber = parcel.readString();
        // Adding the object under the parcel's key lets later references to that key in the same
        // parcel reuse this instance.
        identityMap.put(identity, value);
        return value;
    }
}
