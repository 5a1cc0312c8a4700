/*
 * Moves a DORBEFENFairOrderFeedback through an Android Parcel as an identity key followed by five
 * nullable ratings. Each rating is a marker int, followed by a double only when the marker is not
 * negative. The order is communications, item as described, overall, processing speed, then
 * supplier, and read must use the same order. An instance already written is sent as its key
 * alone, and read returns the instance it built for that key.
 */
package com.dorbefen.hktdcfair.model.ordermanagement.response.orderdetail;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper of DORBEFENFairOrderFeedback, in the form of the generated ones beside
 * it: write and read must handle the fields in the same order.
 */
public class DORBEFENFairOrderFeedback$$Parcelable implements Parcelable, ParcelWrapper<DORBEFENFairOrderFeedback> {

    private DORBEFENFairOrderFeedback value;

    /**
     * Each top-level rebuild starts its own IdentityCollection.
     */
    public static final Parcelable.Creator<DORBEFENFairOrderFeedback$$Parcelable> CREATOR = new Parcelable.Creator<DORBEFENFairOrderFeedback$$Parcelable>() {
        public DORBEFENFairOrderFeedback$$Parcelable createFromParcel(Parcel parcel) {
            return new DORBEFENFairOrderFeedback$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public DORBEFENFairOrderFeedback$$Parcelable[] newArray(int size) {
            return new DORBEFENFairOrderFeedback$$Parcelable[size];
        }
    };

    public DORBEFENFairOrderFeedback$$Parcelable(DORBEFENFairOrderFeedback value) {
        this.value = value;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(value, parcel, flags, new IdentityCollection());
    }

    /**
     * The map is taken as a parameter so a caller writing a larger object can share its keys with
     * the feedback.
     */
    public static void write(DORBEFENFairOrderFeedback value, Parcel parcel, int flags, IdentityCollection identityMap) {
        // An instance already written (null is key 0) is sent as its key alone.
        int identity = identityMap.getKey(value);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(value));
        // The marker keeps null apart from a real value. For example, a rating of 4.0 is written
        // as 1 then 4.0, while a missing rating is only -1.
        if (value.communicationsRating == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeDouble(value.communicationsRating);
        }
        if (value.itemAsDescribedRating == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeDouble(value.itemAsDescribedRating);
        }
        if (value.overallRating == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeDouble(value.overallRating);
        }
        if (value.processingSpeedRating == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeDouble(value.processingSpeedRating);
        }
        // For all five ratings present, the body holds 5 marker ints and 5 doubles. If only
        // overallRating is set, it holds 5 ints and 1 double.
        if (value.supplierRating == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeDouble(value.supplierRating);
        }
    }

    public DORBEFENFairOrderFeedback getParcel() {
        return value;
    }

    public static DORBEFENFairOrderFeedback read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A known key means the feedback was written as a reference, so its stored instance is
        // returned and no ratings are read.
        if (identityMap.containsKey(identity)) {
            // A reserved key marks a feedback whose read has not finished. Meeting it again means
            // a loop, which stops the read.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((DORBEFENFairOrderFeedback) identityMap.get(identity));
        }
        int reservedKey = identityMap.reserve();
        DORBEFENFairOrderFeedback value = new DORBEFENFairOrderFeedback();
        identityMap.put(reservedKey, value);
        // Each line reads its marker and reads a double only when the marker is not negative.
        // Reordering these lines without also reordering write would put ratings into the wrong
        // fields.
        value.communicationsRating = parcel.readInt() < 0 ? null : parcel.readDouble();
        value.itemAsDescribedRating = parcel.readInt() < 0 ? null : parcel.readDouble();
        value.overallRating = parcel.readInt() < 0 ? null : parcel.readDouble();
        value.processingSpeedRating = parcel.readInt() < 0 ? null : parcel.readDouble();
        value.supplierRating = parcel.readInt() < 0 ? null : parcel.readDouble();
        // The finished feedback is stored under its parcel key, so later references to that key
        // return it.
        identityMap.put(identity, value);
        return value;
    }
}
