/*
 * Flattens a DORBEFENFairOrderSupplier into an Android Parcel and rebuilds it. The parcel holds an
 * identity key and then the supplier name. An instance already in the IdentityCollection is
 * written as its key alone. read returns the stored instance for a known key, and only for a new
 * key does it create a supplier and read the name.
 */
package com.dorbefen.hktdcfair.model.ordermanagement.response.orderdetail;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper of DORBEFENFairOrderSupplier, in the form of the generated ones beside
 * it: write and read must handle the fields in the same order.
 */
public class DORBEFENFairOrderSupplier$$Parcelable implements Parcelable, ParcelWrapper<DORBEFENFairOrderSupplier> {

    private DORBEFENFairOrderSupplier value;

    /**
     * Each rebuild through CREATOR starts from an empty identity map.
     */
    public static final Parcelable.Creator<DORBEFENFairOrderSupplier$$Parcelable> CREATOR = new Parcelable.Creator<DORBEFENFairOrderSupplier$$Parcelable>() {
        public DORBEFENFairOrderSupplier$$Parcelable createFromParcel(Parcel parcel) {
            return new DORBEFENFairOrderSupplier$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public DORBEFENFairOrderSupplier$$Parcelable[] newArray(int size) {
            return new DORBEFENFairOrderSupplier$$Parcelable[size];
        }
    };

    public DORBEFENFairOrderSupplier$$Parcelable(DORBEFENFairOrderSupplier value) {
        this.value = value;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(value, parcel, flags, new IdentityCollection());
    }

    /**
     * This can be called with a caller's map, so a supplier referenced twice in one parcel is
     * written once.
     */
    public static void write(DORBEFENFairOrderSupplier value, Parcel parcel, int flags, IdentityCollection identityMap) {
        // An instance already written (null is key 0) is sent as its key alone.
        int identity = identityMap.getKey(value);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // The key is written before the name so read can register the supplier before it reads the
        // field.
        parcel.writeInt(identityMap.put(value));
        parcel.writeString(value.name);
    }

    public DORBEFENFairOrderSupplier getParcel() {
        return value;
    }

    public static DORBEFENFairOrderSupplier read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A key already in the map means no name follows in the parcel, so the earlier supplier is
        // returned.
        if (identityMap.containsKey(identity)) {
            // A reserved key belongs to a supplier that is still being read, so reaching it again
            // means a loop and the read stops.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((DORBEFENFairOrderSupplier) identityMap.get(identity));
        }
        // The new supplier is stored under a reserved key while its name is read.
        int reservedKey = identityMap.reserve();
        DORBEFENFairOrderSupplier value = new DORBEFENFairOrderSupplier();
        identityMap.put(reservedKey, value);
        value.name = parcel.readString();
        // Storing the supplier under the key from the parcel lets later references to that key
        // return this same instance.
        identityMap.put(identity, value);
        return value;
    }
}
