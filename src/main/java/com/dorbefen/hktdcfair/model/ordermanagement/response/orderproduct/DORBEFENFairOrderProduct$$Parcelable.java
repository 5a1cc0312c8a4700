/*
 * Moves an order item between Android parcels, field by field. writeToParcel and the CREATOR each
 * start a fresh IdentityCollection, and the static write and read then walk the fields in one
 * fixed order. The spec list is handed to the spec wrapper with the same collection, so an
 * instance met twice goes out once and comes back as one shared object. Nullable boxed numbers
 * travel as a flag int (-1 for null, 1 otherwise) followed by the value; the list travels as its
 * size, or -1 for null.
 */
package com.dorbefen.hktdcfair.model.ordermanagement.response.orderproduct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper of DORBEFENFairOrderProduct, in the form of the generated ones beside
 * it: write and read must handle the fields in the same order.
 */
public class DORBEFENFairOrderProduct$$Parcelable implements Parcelable, ParcelWrapper<DORBEFENFairOrderProduct> {

    /**
     * The wrapped item; getParcel returns this same object, and writeToParcel writes it.
     */
    private DORBEFENFairOrderProduct value;

    public static final Parcelable.Creator<DORBEFENFairOrderProduct$$Parcelable> CREATOR = new Parcelable.Creator<DORBEFENFairOrderProduct$$Parcelable>() {
        public DORBEFENFairOrderProduct$$Parcelable createFromParcel(Parcel parcel) {
            // Android calls this to rebuild the wrapper; a new collection per parcel keeps the
            // keys of one parcel apart from another's.
            return new DORBEFENFairOrderProduct$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public DORBEFENFairOrderProduct$$Parcelable[] newArray(int size) {
            return new DORBEFENFairOrderProduct$$Parcelable[size];
        }
    };

    public DORBEFENFairOrderProduct$$Parcelable(DORBEFENFairOrderProduct value) {
        this.value = value;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(value, parcel, flags, new IdentityCollection());
    }

    /**
     * Static so that other wrappers can call it with their own identity map and keep one key
     * numbering across nested objects.
     */
    public static void write(DORBEFENFairOrderProduct value, Parcel parcel, int flags, IdentityCollection identityMap) {
        // An instance already written (null is key 0) is sent as its key alone.
        int identity = identityMap.getKey(value);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // put registers the instance and returns its new key, which read reserves in the same
        // sequence on the other side.
        parcel.writeInt(identityMap.put(value));
        // For example, id 42 goes out as 1 then 42, while null goes out as -1 alone and read then
        // skips the second readInt.
        if (value.id == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(value.id);
        }
        parcel.writeString(value.thumbnail);
        parcel.writeString(value.productName);
        parcel.writeString(value.processingTime);
        if (value.unitPrice == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeDouble(value.unitPrice);
        }
        if (value.quantity == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeInt(value.quantity);
        }
        parcel.writeString(value.quantityUnitSingle);
        parcel.writeString(value.quantityUnitPlural);
        parcel.writeString(value.colour);
        if (value.customSpecs == null) {
            parcel.writeInt(-1);
        } else {
            // A list of two specs writes 2, then each spec's key, name and option. An empty list
            // writes 0 and reads back as an empty list, which stays distinct from -1 for null.
            parcel.writeInt(value.customSpecs.size());
            for (DORBEFENFairOrderProductSpec item : value.customSpecs) {
                DORBEFENFairOrderProductSpec$$Parcelable.write(item, parcel, flags, identityMap);
            }
        }
        parcel.writeString(value.shippingCourier);
        if (value.shippingFee == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeDouble(value.shippingFee);
        }
        parcel.writeString(value.deliveryTime);
        parcel.writeString(value.trackingNo);
    }

    public DORBEFENFairOrderProduct getParcel() {
        return value;
    }

    /**
     * Reads exactly what write put out, in the same order; any swap shifts every later field.
     */
    public static DORBEFENFairOrderProduct read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A key already in the map means the instance was read earlier in this parcel, so that
        // same object is returned.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((DORBEFENFairOrderProduct) identityMap.get(identity));
        }
        // The new object goes into the map before its fields are read, so a nested read that
        // points back at it can find it.
        int reservedKey = identityMap.reserve();
        DORBEFENFairOrderProduct value = new DORBEFENFairOrderProduct();
        identityMap.put(reservedKey, value);
        // The flag is read first; only when it is not negative is a second int consumed as the
        // value.
        value.id = parcel.readInt() < 0 ? null : parcel.readInt();
        value.thumbnail = parcel.readString();
        value.productName = parcel.readString();
        value.processingTime = parcel.readString();
        // Reads a double after the flag, matching writeDouble in write.
        value.unitPrice = parcel.readInt() < 0 ? null : parcel.readDouble();
        value.quantity = parcel.readInt() < 0 ? null : parcel.readInt();
        value.quantityUnitSingle = parcel.readString();
        value.quantityUnitPlural = parcel.readString();
        value.colour = parcel.readString();
        // A count of -1 restores null; otherwise the list is presized and filled by the spec
        // reader using the shared map.
        int customSpecsCount = parcel.readInt();
        if (customSpecsCount < 0) {
            value.customSpecs = null;
        } else {
            value.customSpecs = new ArrayList<DORBEFENFairOrderProductSpec>(customSpecsCount);
            for (int i = 0; i < customSpecsCount; i++) {
                value.customSpecs.add(DORBEFENFairOrderProductSpec$$Parcelable.read(parcel, identityMap));
            }
        }
        value.shippingCourier = parcel.readString();
        value.shippingFee = parcel.readInt() < 0 ? null : parcel.readDouble();
        value.deliveryTime = parcel.readString();
        value.trackingNo = parcel.readString();
        // Files the finished object under the key that was read at the start of this method.
        identityMap.put(identity, value);
        return value;
    }
}
