/*
 * Reacts to a coupon-collection broadcast by showing a success dialog. Failed results are dropped
 * silently. A single coupon with a known id gets the single-coupon dialog, and any other result
 * gets the multi-coupon dialog with the count.
 */
package com.dorbefen.hktdcfair.feature.mycoupons;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CouponBroadcastReceiver extends BroadcastReceiver {

    /**
     * Action string that senders and the registration of this receiver must share.
     */
    public static final String RECEIVE_COUPON_ACTION = "RECEIVE_COUPON_ACTION";

    public static final String KEY_IS_SUCCESS = "success";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_COUPON_COUNT = "count";
    public static final String KEY_COUPON_ID = "coupon_id";

    @Override
    public void onReceive(Context context, Intent intent) {

        boolean success = intent.getBooleanExtra(KEY_IS_SUCCESS, false);
        String message = intent.getStringExtra(KEY_MESSAGE);
        // A missing count defaults to 1 and a missing id to -1, which marks "no id".
        int count = intent.getIntExtra(KEY_COUPON_COUNT, 1);
        long couponID = intent.getLongExtra(KEY_COUPON_ID, -1L);

        if (!success)
            return;

        // For example, count 1 with id 42 opens the single-coupon dialog. Count 1 with no id, or
        // count 3, opens the multi-coupon dialog with that count.
        if (count == 1 && couponID != -1L)
            DORBEFENFairMyCouponDialogFactory.makeCouponCollectSuccessDialog(context, couponID).show();
        else
            DORBEFENFairMyCouponDialogFactory.makeCouponMultiCollectSuccessDialog(context, count).show();
    }
}
