/*
 * Writes a DORBEFENFairOrderBuyer to an Android Parcel and rebuilds it. The data is its key,
 * fullName, and then the nested delivery info, which is handed to
 * DORBEFENFairOrderDeliveryInfo$$Parcelable with the same flags and IdentityCollection. Because
 * the map is shared, the buyer and its delivery info draw keys from one sequence. read must call
 * the nested reader at the same point that write called the nested writer.
 */
package com.dorbefen.hktdcfair.model.ordermanagement.response.orderdetail;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper of DORBEFENFairOrderBuyer, in the form of the generated ones beside
 * it: write and read must handle the fields in the same order.
 */
public class DORBEFENFairOrderBuyer$$Parcelable implements Parcelable, ParcelWrapper<DORBEFENFairOrderBuyer> {

    private DORBEFENFairOrderBuyer value;

    /**
     * Rebuilding starts a new IdentityCollection, which is then passed down to the delivery info
     * read.
     */
    public static final Parcelable.Creator<DORBEFENFairOrderBuyer$$Parcelable> CREATOR = new Parcelable.Creator<DORBEFENFairOrderBuyer$$Parcelable>() {
        public DORBEFENFairOrderBuyer$$Parcelable createFromParcel(Parcel parcel) {
            return new DORBEFENFairOrderBuyer$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public DORBEFENFairOrderBuyer$$Parcelable[] newArray(int size) {
            return new DORBEFENFairOrderBuyer$$Parcelable[size];
        }
    };

    public DORBEFENFairOrderBuyer$$Parcelable(DORBEFENFairOrderBuyer value) {
        this.value = value;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(value, parcel, flags, new IdentityCollection());
    }

    /**
     * A buyer that is already in the map is written as its key only, and its delivery info is not
     * written again.
     */
    public static void write(DORBEFENFairOrderBuyer value, Parcel parcel, int flags, IdentityCollection identityMap) {
        // An instance already written (null is key 0) is sent as its key alone.
        int identity = identityMap.getKey(value);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(value));
        parcel.writeString(value.fullName);
        // Passing the same identityMap lets a delivery info instance that appears again be written
        // as a key instead of as a copy of its six strings.
        DORBEFENFairOrderDeliveryInfo$$Parcelable.write(value.deliveryInfo, parcel, flags, identityMap);
    }

    public DORBEFENFairOrderBuyer getParcel() {
        return value;
    }

    public static DORBEFENFairOrderBuyer read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((DORBEFENFairOrderBuyer) identityMap.get(identity));
        }
        // The buyer is registered before its nested delivery info is read, so the nested read runs
        // with the buyer's key already taken.
        int reservedKey = identityMap.reserve();
        DORBEFENFairOrderBuyer value = new DORBEFENFairOrderBuyer();
        identityMap.put(reservedKey, value);
        value.fullName = parcel.readString();
        // This must come after fullName, because the nested reader starts from the exact parcel
        // position where the nested writer began.
        value.deliveryInfo = DORBEFENFairOrderDeliveryInfo$$Parcelable.read(parcel, identityMap);
        // Storing the buyer under its parcel key makes later references to that key resolve to
        // this same buyer object.
        identityMap.put(identity, value);
        return value;
    }
}
