/*
 * Flattens an order object into an Android Parcel and rebuilds it, so it can travel between
 * components through Parceler's ParcelWrapper. writeToParcel and the CREATOR each start a fresh
 * IdentityCollection and pass it to the static write and read. Those methods hand the same
 * collection down to the buyer, feedback, supplier and product writers and readers, so an instance
 * met twice is written once and is afterwards referred to by its key. read must consume values in
 * exactly the order write emits them, and each nullable number and the item list is preceded by an
 * int marker where -1 means null.
 */
package com.dorbefen.hktdcfair.model.ordermanagement.response.orderlist;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbefen.hktdcfair.model.ordermanagement.response.orderdetail.DORBEFENFairOrderBuyer$$Parcelable;
import com.dorbefen.hktdcfair.model.ordermanagement.response.orderdetail.DORBEFENFairOrderFeedback$$Parcelable;
import com.dorbefen.hktdcfair.model.ordermanagement.response.orderdetail.DORBEFENFairOrderSupplier$$Parcelable;
import com.dorbefen.hktdcfair.model.ordermanagement.response.orderproduct.DORBEFENFairOrderProduct;
import com.dorbefen.hktdcfair.model.ordermanagement.response.orderproduct.DORBEFENFairOrderProduct$$Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Holds one order so it can be put into a Bundle or Intent as a Parcelable; getParcel returns the
 * instance that was wrapped or rebuilt.
 */
public class DORBEFENFairOrderInfo$$Parcelable
    implements Parcelable, ParcelWrapper<DORBEFENFairOrderInfo>
{

    private DORBEFENFairOrderInfo orderInfo;
    /**
     * Android finds this static field by name to rebuild the wrapper. Each createFromParcel call
     * uses a new IdentityCollection, so identity keys only have meaning within one parcel read.
     */
    public static final Parcelable.Creator<DORBEFENFairOrderInfo$$Parcelable> CREATOR = new Parcelable.Creator<DORBEFENFairOrderInfo$$Parcelable>() {


        public DORBEFENFairOrderInfo$$Parcelable createFromParcel(Parcel parcel) {
            return new DORBEFENFairOrderInfo$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public DORBEFENFairOrderInfo$$Parcelable[] newArray(int size) {
            return new DORBEFENFairOrderInfo$$Parcelable[size] ;
        }

    }
    ;

    public DORBEFENFairOrderInfo$$Parcelable(DORBEFENFairOrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    public int describeContents() {
        return  0 ;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(orderInfo, parcel, flags, new IdentityCollection());
    }

    /**
     * The record always starts with an identity key. If the collection already holds this exact
     * instance, only its existing key is written and every field is skipped, so a shared or
     * repeated reference is stored once.
     */
    public static void write(DORBEFENFairOrderInfo orderInfo, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap .getKey(orderInfo);
        if (identity != -1) {
            parcel .writeInt(identity);
            return ;
        }
        // put gives a first-seen instance a new key, and that key heads the record so read can
        // register the object under it.
        parcel .writeInt(identityMap .put(orderInfo));
        parcel .writeString(orderInfo .orderNo);
        parcel .writeString(orderInfo .adjustmentRemark);
        // A nullable Double is written as -1 for null, or as 1 followed by the value. For example,
        // totalPrice 120.5 writes 1 and then 120.5, while null writes only -1.
        if (orderInfo .totalPrice == null) {
            parcel .writeInt(-1);
        } else {
            parcel .writeInt(1);
            parcel .writeDouble(orderInfo .totalPrice);
        }
        parcel .writeString(orderInfo .formatCreateDate);
        if (orderInfo .discountAmount == null) {
            parcel .writeInt(-1);
        } else {
            parcel .writeInt(1);
            parcel .writeDouble(orderInfo .discountAmount);
        }
        if (orderInfo .finalPrice == null) {
            parcel .writeInt(-1);
        } else {
            parcel .writeInt(1);
            parcel .writeDouble(orderInfo .finalPrice);
        }
        if (orderInfo .unreadMessageCount == null) {
            parcel .writeInt(-1);
        } else {
            parcel .writeInt(1);
            parcel .writeInt(orderInfo .unreadMessageCount);
        }
        // repository is a primitive int, so it is written without a null marker.
        parcel .writeInt(orderInfo .repository);
        parcel .writeString(orderInfo .orderConfirmDate);
        // Nested objects go through their own writers with the same flags and identity collection,
        // so a buyer that appears elsewhere in this parcel is stored only once.
        DORBEFENFairOrderBuyer$$Parcelable.write(orderInfo .buyer, parcel, flags, identityMap);
        DORBEFENFairOrderFeedback$$Parcelable.write(orderInfo .feedback, parcel, flags, identityMap);
        parcel .writeString(orderInfo .orderURN);
        if (orderInfo .adjustedPrice == null) {
            parcel .writeInt(-1);
        } else {
            parcel .writeInt(1);
            parcel .writeDouble(orderInfo .adjustedPrice);
        }
        DORBEFENFairOrderSupplier$$Parcelable.write(orderInfo .supplier, parcel, flags, identityMap);
        parcel .writeString(orderInfo .currency);
        parcel .writeString(orderInfo .lastModifyDate);
        // The list size serves as the marker: -1 for null, otherwise the count followed by each
        // product. Two products write 2 and then two product records, and an empty list writes 0
        // and nothing more.
        if (orderInfo .items == null) {
            parcel .writeInt(-1);
        } else {
            parcel .writeInt(orderInfo .items.size());
            Iterator<DORBEFENFairOrderProduct> iterator = orderInfo .items.iterator();
            while (iterator .hasNext()) {
                DORBEFENFairOrderProduct$$Parcelable.write(iterator .next(), parcel, flags, identityMap);
            }
        }
        if (orderInfo .status == null) {
            parcel .writeInt(-1);
        } else {
            parcel .writeInt(1);
            parcel .writeInt(orderInfo .status);
        }
        parcel .writeString(orderInfo .createDate);
    }

    @SuppressWarnings("unchecked")
    public DORBEFENFairOrderInfo getParcel() {
        return orderInfo;
    }

    /**
     * Reads the leading key first. A key already in the collection means the body was never
     * written, so the earlier instance is returned instead of building a new one.
     */
    public static DORBEFENFairOrderInfo read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel .readInt();
        if (identityMap .containsKey(identity)) {
            // A key that is only reserved, and not yet bound to a finished instance, stops the
            // read with an exception.
            if (identityMap .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((DORBEFENFairOrderInfo) identityMap .get(identity));
        }
        // A slot is reserved and filled with the empty instance before any field is read. The
        // instance is stored under the parcel's own key only at the end.
        int reservedKey = identityMap .reserve();
        DORBEFENFairOrderInfo orderInfo = new DORBEFENFairOrderInfo();
        identityMap .put(reservedKey, orderInfo);
        orderInfo .orderNo = parcel .readString();
        orderInfo .adjustmentRemark = parcel .readString();
        Double totalPrice = null;
        // Any negative marker means null; write only ever emits -1 or 1.
        if (parcel .readInt()< 0) {
            totalPrice  = null;
        } else {
            totalPrice  = parcel .readDouble();
        }
        orderInfo .totalPrice = totalPrice;
        orderInfo .formatCreateDate = parcel .readString();
        Double discountAmount = null;
        if (parcel .readInt()< 0) {
            discountAmount  = null;
        } else {
            discountAmount  = parcel .readDouble();
        }
        orderInfo .discountAmount = discountAmount;
        Double finalPrice = null;
        if (parcel .readInt()< 0) {
            finalPrice  = null;
        } else {
            finalPrice  = parcel .readDouble();
        }
        orderInfo .finalPrice = finalPrice;
        Integer unreadMessageCount = null;
        if (parcel .readInt()< 0) {
            unreadMessageCount  = null;
        } else {
            unreadMessageCount  = parcel .readInt();
        }
        orderInfo .unreadMessageCount = unreadMessageCount;
        // Each read below must match the position of its write, or every later field is misread.
        orderInfo .repository = parcel .readInt();
        orderInfo .orderConfirmDate = parcel .readString();
        orderInfo .buyer = DORBEFENFairOrderBuyer$$Parcelable.read(parcel, identityMap);
        orderInfo .feedback = DORBEFENFairOrderFeedback$$Parcelable.read(parcel, identityMap);
        orderInfo .orderURN = parcel .readString();
        Double adjustedPrice = null;
        if (parcel .readInt()< 0) {
            adjustedPrice  = null;
        } else {
            adjustedPrice  = parcel .readDouble();
        }
        orderInfo .adjustedPrice = adjustedPrice;
        orderInfo .supplier = DORBEFENFairOrderSupplier$$Parcelable.read(parcel, identityMap);
        orderInfo .currency = parcel .readString();
        orderInfo .lastModifyDate = parcel .readString();
        // A negative count restores null rather than an empty list, so null and empty stay
        // distinct after a round trip.
        int itemCount = parcel .readInt();
        List<DORBEFENFairOrderProduct> items;
        if (itemCount < 0) {
            items  = null;
        } else {
            items  = new ArrayList<DORBEFENFairOrderProduct>(itemCount);
            for (int i = 0; i < itemCount; i++) {
                items .add(DORBEFENFairOrderProduct$$Parcelable.read(parcel, identityMap));
            }
        }
        orderInfo .items = items;
        Integer status = null;
        if (parcel .readInt()< 0) {
            status  = null;
        } else {
            status  = parcel .readInt();
        }
        orderInfo .status = status;
        orderInfo .createDate = parcel .readString();
        // Binds the finished instance to the key read from the parcel, so later records that carry
        // only this key resolve to the same object.
        identityMap .put(identity, orderInfo);
        return orderInfo;
    }

}
