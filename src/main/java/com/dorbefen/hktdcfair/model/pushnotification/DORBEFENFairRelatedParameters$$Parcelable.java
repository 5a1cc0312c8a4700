/*
 * Parcels the single boolean of a push's parameters. write sends the instance key from the shared
 * identity map and, on first sight only, the flag as an int. read maps a known key back to the
 * object already built; otherwise it creates one, registers it and restores the flag.
 */
package com.dorbefen.hktdcfair.model.pushnotification;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper of DORBEFENFairRelatedParameters, in the form of the generated ones beside
 * it: write and read must handle the fields in the same order.
 */
public class DORBEFENFairRelatedParameters$$Parcelable implements Parcelable, ParcelWrapper<DORBEFENFairRelatedParameters> {

    /**
     * The parameters object that getParcel returns and writeToParcel writes.
     */
    private DORBEFENFairRelatedParameters value;

    public static final Parcelable.Creator<DORBEFENFairRelatedParameters$$Parcelable> CREATOR = new Parcelable.Creator<DORBEFENFairRelatedParameters$$Parcelable>() {
        public DORBEFENFairRelatedParameters$$Parcelable createFromParcel(Parcel parcel) {
            // Reading starts a new identity collection, just as writeToParcel does for writing.
            return new DORBEFENFairRelatedParameters$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public DORBEFENFairRelatedParameters$$Parcelable[] newArray(int size) {
            return new DORBEFENFairRelatedParameters$$Parcelable[size];
        }
    };

    public DORBEFENFairRelatedParameters$$Parcelable(DORBEFENFairRelatedParameters value) {
        this.value = value;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(value, parcel, flags, new IdentityCollection());
    }

    /**
     * Called from the payload's wrapper with the payload's map, or from writeToParcel with a new
     * one.
     */
    public static void write(DORBEFENFairRelatedParameters value, Parcel parcel, int flags, IdentityCollection identityMap) {
        // An instance already written (null is key 0) is sent as its key alone.
        int identity = identityMap.getKey(value);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // The key precedes the flag so read can tell a new instance from a repeated one.
        parcel.writeInt(identityMap.put(value));
        // The boolean is stored as an int: true is written as 1 and false as 0.
        parcel.writeInt(value.isToBuyer ? 1 : 0);
    }

    public DORBEFENFairRelatedParameters getParcel() {
        return value;
    }

    public static DORBEFENFairRelatedParameters read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((DORBEFENFairRelatedParameters) identityMap.get(identity));
        }
        int reservedKey = identityMap.reserve();
        DORBEFENFairRelatedParameters value = new DORBEFENFairRelatedParameters();
        identityMap.put(reservedKey, value);
        // Only 1 gives true; any other int read here gives false.
        value.isToBuyer = parcel.readInt() == 1;
        // Files the finished object under the key read from the parcel.
        identityMap.put(identity, value);
        return value;
    }
}
