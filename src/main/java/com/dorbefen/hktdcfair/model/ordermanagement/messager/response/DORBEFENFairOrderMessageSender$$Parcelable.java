/*
 * Carries a DORBEFENFairOrderMessageSender through an Android Parcel as two strings, type and then
 * date. Before them comes an int key from the shared IdentityCollection. write sends a known
 * instance as its key alone. read turns a known key back into the instance it already built, and
 * it reads type and date only for a new key.
 */
package com.dorbefen.hktdcfair.model.ordermanagement.messager.response;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper of DORBEFENFairOrderMessageSender, in the form of the generated ones beside
 * it: write and read must handle the fields in the same order.
 */
public class DORBEFENFairOrderMessageSender$$Parcelable implements Parcelable, ParcelWrapper<DORBEFENFairOrderMessageSender> {

    private DORBEFENFairOrderMessageSender value;

    /**
     * Each createFromParcel call begins with an empty IdentityCollection, so the keys in one
     * parcel have no link to those in another.
     */
    public static final Parcelable.Creator<DORBEFENFairOrderMessageSender$$Parcelable> CREATOR = new Parcelable.Creator<DORBEFENFairOrderMessageSender$$Parcelable>() {
        public DORBEFENFairOrderMessageSender$$Parcelable createFromParcel(Parcel parcel) {
            return new DORBEFENFairOrderMessageSender$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public DORBEFENFairOrderMessageSender$$Parcelable[] newArray(int size) {
            return new DORBEFENFairOrderMessageSender$$Parcelable[size];
        }
    };

    public DORBEFENFairOrderMessageSender$$Parcelable(DORBEFENFairOrderMessageSender value) {
        this.value = value;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(value, parcel, flags, new IdentityCollection());
    }

    /**
     * This can be called with a caller's identity map, so a sender nested in a larger object
     * shares keys with that object.
     */
    public static void write(DORBEFENFairOrderMessageSender value, Parcel parcel, int flags, IdentityCollection identityMap) {
        // An instance already written (null is key 0) is sent as its key alone.
        int identity = identityMap.getKey(value);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // The key written here is the same one read takes from the parcel and later registers the
        // rebuilt sender under.
        parcel.writeInt(identityMap.put(value));
        // The string order here must match the read order below. Swapping type and date in only
        // one of the two places would exchange their values.
        parcel.writeString(value.type);
        parcel.writeString(value.date);
    }

    public DORBEFENFairOrderMessageSender getParcel() {
        return value;
    }

    public static DORBEFENFairOrderMessageSender read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A key seen before means no fields follow, so the stored instance is returned as it is.
        if (identityMap.containsKey(identity)) {
            // A reserved key is an instance whose read has not finished, so meeting it again is a
            // reference loop and is reported as an error.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((DORBEFENFairOrderMessageSender) identityMap.get(identity));
        }
        // A key is reserved and the empty sender is stored under it before the strings are read.
        int reservedKey = identityMap.reserve();
        DORBEFENFairOrderMessageSender value = new DORBEFENFairOrderMessageSender();
        identityMap.put(reservedKey, value);
        value.type = parcel.readString();
        value.date = parcel.readString();
        // After the fields are read, the sender is stored under the key taken from the parcel, so
        // any later reference to that key resolves to it.
        identityMap.put(identity, value);
        return value;
    }
}
