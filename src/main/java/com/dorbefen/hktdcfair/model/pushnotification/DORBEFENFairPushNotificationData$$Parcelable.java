/*
 * Parcels a push payload: message, relatedType and relatedId go as strings, and the nested
 * parameters object goes through its own wrapper with the same identity map. write and read follow
 * one order. A null parameters object travels as key 0 alone and is read back as null through the
 * known-key branch.
 */
package com.dorbefen.hktdcfair.model.pushnotification;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper of DORBEFENFairPushNotificationData, in the form of the generated ones beside
 * it: write and read must handle the fields in the same order.
 */
public class DORBEFENFairPushNotificationData$$Parcelable implements Parcelable, ParcelWrapper<DORBEFENFairPushNotificationData> {

    /**
     * The payload held by the wrapper; getParcel returns this object.
     */
    private DORBEFENFairPushNotificationData value;

    public static final Parcelable.Creator<DORBEFENFairPushNotificationData$$Parcelable> CREATOR = new Parcelable.Creator<DORBEFENFairPushNotificationData$$Parcelable>() {
        public DORBEFENFairPushNotificationData$$Parcelable createFromParcel(Parcel parcel) {
            // A fresh identity collection is created for each parcel read, matching the fresh one
            // used in writeToParcel.
            return new DORBEFENFairPushNotificationData$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public DORBEFENFairPushNotificationData$$Parcelable[] newArray(int size) {
            return new DORBEFENFairPushNotificationData$$Parcelable[size];
        }
    };

    public DORBEFENFairPushNotificationData$$Parcelable(DORBEFENFairPushNotificationData value) {
        this.value = value;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(value, parcel, flags, new IdentityCollection());
    }

    public static void write(DORBEFENFairPushNotificationData value, Parcel parcel, int flags, IdentityCollection identityMap) {
        // An instance already written (null is key 0) is sent as its key alone.
        int identity = identityMap.getKey(value);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // The key is written first; a payload seen before in this parcel sends only the key above
        // and no fields.
        parcel.writeInt(identityMap.put(value));
        parcel.writeString(value.message);
        parcel.writeString(value.relatedType);
        parcel.writeString(value.relatedId);
        // Keys for the nested object continue from the payload's key in the same map.
        DORBEFENFairRelatedParameters$$Parcelable.write(value.relatedParameters, parcel, flags, identityMap);
    }

    public DORBEFENFairPushNotificationData getParcel() {
        return value;
    }

    public static DORBEFENFairPushNotificationData read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A repeated key returns the payload already built in this parcel instead of reading its
        // fields again.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((DORBEFENFairPushNotificationData) identityMap.get(identity));
        }
        int reservedKey = identityMap.reserve();
        DORBEFENFairPushNotificationData value = new DORBEFENFairPushNotificationData();
        // The payload is registered before the nested read, so a reference back to it can be
        // resolved.
        identityMap.put(reservedKey, value);
        value.message = parcel.readString();
        value.relatedType = parcel.readString();
        value.relatedId = parcel.readString();
        // Fields are read in write's order: three strings, then the nested object.
        value.relatedParameters = DORBEFENFairRelatedParameters$$Parcelable.read(parcel, identityMap);
        // Keeps the finished payload under the key that was read at the start.
        identityMap.put(identity, value);
        return value;
    }
}
