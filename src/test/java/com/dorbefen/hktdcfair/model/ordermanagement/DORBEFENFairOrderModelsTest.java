/*
 * Checks that order and messenger models keep their fields after a round trip through an Android
 * Parcel, and how an order's next action follows from its status, confirm date and repository.
 * throughParcel wraps a model with Parceler, writes it to a Parcel, rewinds, reads it back and
 * unwraps it. Orders and messages are built from JSON with Gson, so the keys in the JSON must
 * match the models' serialized field names.
 */
package com.dorbefen.hktdcfair.model.ordermanagement;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbefen.hktdcfair.model.ordermanagement.messager.DORBEFENFairOrderMessengerOrderInfo;
import com.dorbefen.hktdcfair.model.ordermanagement.messager.response.DORBEFENFairOrderMessage;
import com.dorbefen.hktdcfair.model.ordermanagement.messager.response.DORBEFENFairOrderMessages;
import com.dorbefen.hktdcfair.model.ordermanagement.response.orderlist.DORBEFENFairOrderInfo;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DORBEFENFairOrderModelsTest {

    private static final String ORDER = "{\"orderNo\":\"SO-1\",\"status\":4,\"currency\":\"HKD\",\"finalPrice\":12.5,"
            + "\"supplier\":{\"name\":\"Acme\"},\"buyer\":{\"fullName\":\"Ann Lee\",\"deliveryInfo\":{\"fullAddress\":\"1 Road\","
            + "\"mobilePhoneNumber\":\"555\"}},\"feedback\":{\"overallRating\":4},"
            + "\"items\":[{\"id\":11,\"thumbnail\":\"http://127.0.0.1/t.jpg\",\"productName\":\"Cup\",\"quantity\":3,"
            + "\"unitPrice\":4.5,\"customSpecs\":[{\"name\":\"Size\",\"option\":\"L\"}],\"shippingFee\":1.0,\"trackingNo\":\"T9\"}]}";

    /** The parcel an Android intent or fragment argument makes of it. */
    @SuppressWarnings("unchecked")
    private static <T> T throughParcel(Object model) throws Exception {
        // Parcels.wrap gives a Parcelable for a Parceler model, or for a List of them as used with
        // the messages below.
        Parcelable wrapped = Parcels.wrap(model);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(wrapped, 0);
        // Writing leaves the position at the end; rewinding to 0 lets readParcelable read the same
        // bytes back.
        parcel.setDataPosition(0);
        Parcelable read = parcel.readParcelable(DORBEFENFairOrderModelsTest.class.getClassLoader());
        // Recycling returns the Parcel to the pool, so it must come after the read.
        parcel.recycle();
        return (T) Parcels.unwrap(read);
    }

    /** An order opened from the list (or a push) reaches the detail and messenger screens whole through their extras. */
    @Test
    public void orderAndMessagesSurviveTheParcelToOtherScreens() throws Exception {
        DORBEFENFairOrderInfo order = new Gson().fromJson(ORDER, DORBEFENFairOrderInfo.class);
        // Repository is set before parcelling because the copy's action is checked; with status 4
        // and repository 1 the expected action is COMPLETE.
        order.setRepository(1);

        DORBEFENFairOrderInfo copy = throughParcel(order);
        assertEquals("Ann Lee", copy.getBuyer().getFullName());
        assertEquals("555", copy.getBuyer().getDeliveryInfo().getMobilePhoneNumber());
        assertEquals("Acme", copy.getSupplier().getName());
        // getPrimaryProduct is expected to give the single entry of items: quantity 3, spec option
        // L, shipping fee 1.0.
        assertEquals(Integer.valueOf(3), copy.getPrimaryProduct().getQuantity());
        assertEquals("L", copy.getPrimaryProduct().getCustomSpecs().get(0).getOption());
        assertEquals(Double.valueOf(1.0), copy.getPrimaryProduct().getShippingFee());
        assertEquals("COMPLETE", copy.getOrderAction());

        DORBEFENFairOrderMessengerOrderInfo header = throughParcel(new DORBEFENFairOrderMessengerOrderInfo(order));
        assertEquals("http://127.0.0.1/t.jpg", header.getThumbnail());
        // The expected symbol is the currency code followed by a space.
        assertEquals("HKD ", header.getCurrencySymbol());
        assertTrue(header.isEnableMessaging());

        List<DORBEFENFairOrderMessage> messages = new Gson().fromJson(
                "{\"messages\":[{\"message\":\"Shipped?\",\"sender\":{\"type\":\"B\",\"date\":\"20260101120000\"}}]}",
                DORBEFENFairOrderMessages.class).getDORBEFENFairOrderMessages();
        List<DORBEFENFairOrderMessage> messagesCopy = throughParcel(messages);
        assertEquals("Shipped?", messagesCopy.get(0).getMessage());
        assertEquals("B", messagesCopy.get(0).getSender().getType());
    }

    /** The next step offered: buyer completes a dispatched order; supplier confirms, then dispatches once confirmed. */
    @Test
    public void orderActionFollowsSideStatusAndConfirmDate() {
        // Status 3 with no confirm date and repository 2 is expected to give CONFIRM.
        DORBEFENFairOrderInfo order = new DORBEFENFairOrderInfo();
        order.setStatus(3);
        order.setRepository(2);
        assertEquals("CONFIRM", order.getOrderAction());
        // The same status with an orderConfirmDate moves repository 2 to DISPATCH, while
        // repository 1 gets ACTION_UNKNOWN and no message string, shown as id 0.
        order = new Gson().fromJson("{\"status\":3,\"orderConfirmDate\":\"20260102030405\"}", DORBEFENFairOrderInfo.class);
        order.setRepository(2);
        assertEquals("DISPATCH", order.getOrderAction());
        order.setRepository(1);
        assertEquals("ACTION_UNKNOWN", order.getOrderAction());
        assertEquals(0, order.getOrderActionMessageStringId());
    }
}
