/*
 * Holds the constants for small order management: buyer and supplier repository flags, the numeric
 * order states, the states offered as a list, and for each role a map from state to the string
 * resource that names it.
 */
package com.dorbefen.hktdcfair.feature.smallordermanagement;

import android.util.SparseArray;

import com.dorbefen.dorbefen_fair.R;

public class DORBEFENFairOrderConstants {

    /**
     * Bit flags: buyer is 1 and supplier is 2, so the two together would be 3.
     */
    public static final int REPOSITORY_BUYER = 0x1<<0;
    public static final int REPOSITORY_SUPPLIER = 0x1<<1;

    /**
     * This state is in neither name map, so SparseArray.get returns null for it, and unboxing that
     * null to int throws.
     */
    public static final int ORDER_STATE_UNKNOWN = -1;

    public static final int ORDER_STATE_ALL = 0;
    public static final int ORDER_STATE_AWAITING_PAYMENT = 1;
    public static final int ORDER_STATE_PAYMENT_IN_REVIEW = 2;
    public static final int ORDER_STATE_AWAITING_SHIPPING = 3;
    public static final int ORDER_STATE_AWAITING_CONFIRMATION = 4;
    public static final int ORDER_STATE_COMPLETED_ORDERS = 5;
    public static final int ORDER_STATE_CANCELLED_ORDERS = 6;

    /**
     * Holds states 0 to 5 in order. Cancelled (6) has a name in both maps but is not in this list.
     */
    public static final int[] ORDER_STATE_LIST = {
        ORDER_STATE_ALL,
        ORDER_STATE_AWAITING_PAYMENT,
        ORDER_STATE_PAYMENT_IN_REVIEW,
        ORDER_STATE_AWAITING_SHIPPING,
        ORDER_STATE_AWAITING_CONFIRMATION,
        ORDER_STATE_COMPLETED_ORDERS,
    };

    /**
     * Maps each state to a string resource id for buyers. SparseArray keeps the int keys unboxed,
     * so only the values are boxed.
     */
    public static final SparseArray<Integer> ORDER_BUYER_STATE_NAME = new SparseArray<Integer>();

    public static final SparseArray<Integer> ORDER_SUPPLIER_STATE_NAME;

    static {
        // Buyer and supplier names differ only for awaiting payment, awaiting shipment and
        // awaiting confirmation. All orders, payment in review, completed and cancelled share the
        // same resources.
        ORDER_BUYER_STATE_NAME.put(ORDER_STATE_ALL, R.string.text_hktdcfair_som_all_orders);
        ORDER_BUYER_STATE_NAME.put(ORDER_STATE_AWAITING_PAYMENT, R.string.text_hktdcfair_som_awaiting_your_payment);
        ORDER_BUYER_STATE_NAME.put(ORDER_STATE_PAYMENT_IN_REVIEW, R.string.text_hktdcfair_som_payment_in_review_by_paypal);
        ORDER_BUYER_STATE_NAME.put(ORDER_STATE_AWAITING_SHIPPING, R.string.text_hktdcfair_som_awaiting_shipment);
        ORDER_BUYER_STATE_NAME.put(ORDER_STATE_AWAITING_CONFIRMATION, R.string.text_hktdcfair_som_awaiting_your_confirmation);
        ORDER_BUYER_STATE_NAME.put(ORDER_STATE_COMPLETED_ORDERS, R.string.text_hktdcfair_som_completed_orders);
        ORDER_BUYER_STATE_NAME.put(ORDER_STATE_CANCELLED_ORDERS, R.string.text_hktdcfair_som_cancelled_orders);

        // This map is created in the static block rather than at its declaration. Static
        // initializers run in textual order, so the buyer map already exists when the block runs.
        ORDER_SUPPLIER_STATE_NAME = new SparseArray<Integer>();
        ORDER_SUPPLIER_STATE_NAME.put(ORDER_STATE_ALL, R.string.text_hktdcfair_som_all_orders);
        ORDER_SUPPLIER_STATE_NAME.put(ORDER_STATE_AWAITING_PAYMENT, R.string.text_hktdcfair_som_awaiting_buyer_payment);
        ORDER_SUPPLIER_STATE_NAME.put(ORDER_STATE_PAYMENT_IN_REVIEW, R.string.text_hktdcfair_som_payment_in_review_by_paypal);
        ORDER_SUPPLIER_STATE_NAME.put(ORDER_STATE_AWAITING_SHIPPING, R.string.text_hktdcfair_som_supplier_awaiting_shipment);
        ORDER_SUPPLIER_STATE_NAME.put(ORDER_STATE_AWAITING_CONFIRMATION, R.string.text_hktdcfair_som_awaiting_buyer_confirmation);
        ORDER_SUPPLIER_STATE_NAME.put(ORDER_STATE_COMPLETED_ORDERS, R.string.text_hktdcfair_som_completed_orders);
        ORDER_SUPPLIER_STATE_NAME.put(ORDER_STATE_CANCELLED_ORDERS, R.string.text_hktdcfair_som_cancelled_orders);
    }
}
