/*
 * Parcels one name/option pair of an order item using the same identity scheme as the item's
 * wrapper. write sends the instance's key from the shared IdentityCollection and, the first time
 * only, the two strings. read maps a known key back to the object already built, or creates and
 * registers a new one before reading the strings.
 */
package com.dorbefen.hktdcfair.model.ordermanagement.response.orderproduct;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper of DORBEFENFairOrderProductSpec, in the form of the generated ones beside
 * it: write and read must handle the fields in the same order.
 */
public class DORBEFENFairOrderProductSpec$$Parcelable implements Parcelable, ParcelWrapper<DORBEFENFairOrderProductSpec> {

    /**
     * The spec handed to the wrapper or rebuilt from the parcel; getParcel returns it.
     */
    private DORBEFENFairOrderProductSpec value;

    public static final Parcelable.Creator<DORBEFENFairOrderProductSpec$$Parcelable> CREATOR = new Parcelable.Creator<DORBEFENFairOrderProductSpec$$Parcelable>() {
        public DORBEFENFairOrderProductSpec$$Parcelable createFromParcel(Parcel parcel) {
            return new DORBEFENFairOrderProductSpec$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public DORBEFENFairOrderProductSpec$$Parcelable[] newArray(int size) {
            return new DORBEFENFairOrderProductSpec$$Parcelable[size];
        }
    };

    public DORBEFENFairOrderProductSpec$$Parcelable(DORBEFENFairOrderProductSpec value) {
        this.value = value;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(value, parcel, flags, new IdentityCollection());
    }

    /**
     * The item wrapper passes its own identity map here for each list entry, so these keys
     * continue from the item's.
     */
    public static void write(DORBEFENFairOrderProductSpec value, Parcel parcel, int flags, IdentityCollection identityMap) {
        // An instance already written (null is key 0) is sent as its key alone.
        int identity = identityMap.getKey(value);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // The key is written before the fields because read relies on it to spot repeats.
        parcel.writeInt(identityMap.put(value));
        // name comes before option, and read must take them in this order.
        parcel.writeString(value.name);
        parcel.writeString(value.option);
    }

    public DORBEFENFairOrderProductSpec getParcel() {
        return value;
    }

    /**
     * If the same spec instance appears twice in one list, the second read finds its key and
     * returns the first object, not a copy.
     */
    public static DORBEFENFairOrderProductSpec read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((DORBEFENFairOrderProductSpec) identityMap.get(identity));
        }
        // reserve and the early put let the object be found by its key while its fields are still
        // being read.
        int reservedKey = identityMap.reserve();
        DORBEFENFairOrderProductSpec value = new DORBEFENFairOrderProductSpec();
        identityMap.put(reservedKey, value);
        value.name = parcel.readString();
        value.option = parcel.readString();
        identityMap.put(identity, value);
        return value;
    }
}
