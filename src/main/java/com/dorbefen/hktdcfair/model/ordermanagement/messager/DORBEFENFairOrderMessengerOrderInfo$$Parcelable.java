/*
 * Turns a DORBEFENFairOrderMessengerOrderInfo into Android Parcel data and back. writeToParcel
 * goes through write, and CREATOR goes through read. Both pass an IdentityCollection that gives
 * each instance an integer key, so an instance met a second time is written as its key alone and
 * read back as the same object. The fields go in the order orderNo, enableMessaging, thumbnail,
 * currencySymbol, finalPrice, and read must take them in that exact order because the parcel holds
 * no field names.
 */
package com.dorbefen.hktdcfair.model.ordermanagement.messager;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper of DORBEFENFairOrderMessengerOrderInfo, in the form of the generated ones beside
 * it: write and read must handle the fields in the same order.
 */
public class DORBEFENFairOrderMessengerOrderInfo$$Parcelable implements Parcelable, ParcelWrapper<DORBEFENFairOrderMessengerOrderInfo> {

    private DORBEFENFairOrderMessengerOrderInfo value;

    /**
     * Android finds this static CREATOR to rebuild the wrapper. Each rebuild starts a fresh
     * IdentityCollection, so keys only have meaning within one parcel.
     */
    public static final Parcelable.Creator<DORBEFENFairOrderMessengerOrderInfo$$Parcelable> CREATOR = new Parcelable.Creator<DORBEFENFairOrderMessengerOrderInfo$$Parcelable>() {
        public DORBEFENFairOrderMessengerOrderInfo$$Parcelable createFromParcel(Parcel parcel) {
            return new DORBEFENFairOrderMessengerOrderInfo$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public DORBEFENFairOrderMessengerOrderInfo$$Parcelable[] newArray(int size) {
            return new DORBEFENFairOrderMessengerOrderInfo$$Parcelable[size];
        }
    };

    public DORBEFENFairOrderMessengerOrderInfo$$Parcelable(DORBEFENFairOrderMessengerOrderInfo value) {
        this.value = value;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(value, parcel, flags, new IdentityCollection());
    }

    /**
     * This is static and takes the identity map as a parameter, so another object's write can call
     * it and share the same keys.
     */
    public static void write(DORBEFENFairOrderMessengerOrderInfo value, Parcel parcel, int flags, IdentityCollection identityMap) {
        // An instance already written (null is key 0) is sent as its key alone.
        int identity = identityMap.getKey(value);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // A new instance is given the next free key, and that key is written before the fields so
        // read can register the instance under it.
        parcel.writeInt(identityMap.put(value));
        parcel.writeString(value.orderNo);
        // The boolean is written as an int: 1 for true and 0 for false. Read counts only 1 as
        // true.
        parcel.writeInt(value.enableMessaging ? 1 : 0);
        parcel.writeString(value.thumbnail);
        parcel.writeString(value.currencySymbol);
        // A nullable Double is written as a marker int, then the value. For example, 12.5 becomes
        // 1 followed by 12.5, and null becomes -1 with no double after it.
        if (value.finalPrice == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeDouble(value.finalPrice);
        }
    }

    public DORBEFENFairOrderMessengerOrderInfo getParcel() {
        return value;
    }

    public static DORBEFENFairOrderMessengerOrderInfo read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A key that is already known was written earlier as a reference only. The earlier
        // instance is returned, because no fields follow it in the parcel.
        if (identityMap.containsKey(identity)) {
            // A reserved key belongs to an instance that is still being built. Meeting it again is
            // a cycle, and this reader stops with an exception.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((DORBEFENFairOrderMessengerOrderInfo) identityMap.get(identity));
        }
        int reservedKey = identityMap.reserve();
        DORBEFENFairOrderMessengerOrderInfo value = new DORBEFENFairOrderMessengerOrderInfo();
        identityMap.put(reservedKey, value);
        value.orderNo = parcel.readString();
        value.enableMessaging = parcel.readInt() == 1;
        value.thumbnail = parcel.readString();
        value.currencySymbol = parcel.readString();
        // A marker below zero means null and no double follows. Reading a double anyway would
        // shift every field after it.
        value.finalPrice = parcel.readInt() < 0 ? null : parcel.readDouble();
        // Registering the finished instance under the key read from the parcel lets later
        // references to that key return this same object.
        identityMap.put(identity, value);
        return value;
    }
}
