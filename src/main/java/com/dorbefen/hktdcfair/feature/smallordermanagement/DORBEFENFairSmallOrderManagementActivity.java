/*
 * Entry activity of small order management. Two static starters pack either a push notification
 * payload or an order, wrapped with Parceler, together with activity type 768, and clear any
 * activities above an existing instance. onCreate then picks the first screen: a push payload
 * opens the order list for it, and an order opens its detail. Otherwise suppliers get the role
 * landing screen and everyone else goes straight to the buyer list.
 */
package com.dorbefen.hktdcfair.feature.smallordermanagement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;
import com.dorbefen.hktdcfair.feature.smallordermanagement.orderdetail.DORBEFENFairOrderManagementDetailFragment;
import com.dorbefen.hktdcfair.feature.smallordermanagement.orderlist.DORBEFENFairOrderManagementListFragment;
import com.dorbefen.hktdcfair.model.ordermanagement.response.orderlist.DORBEFENFairOrderInfo;
import com.dorbefen.hktdcfair.model.pushnotification.DORBEFENFairPushNotificationData;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;

import org.parceler.Parcels;

public class DORBEFENFairSmallOrderManagementActivity extends DORBEFENFairBaseActivity {

    private static final String ARGS_ORDER_DETAIL = "ARGS_ORDER_DETAIL";

    public static void startActivity(Activity from, DORBEFENFairPushNotificationData data) {
        // If the network check fails, nothing is started. The order starter below has no such
        // check.
        if(DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(from)) {
            Intent intent = new Intent(from, DORBEFENFairSmallOrderManagementActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("KEY_ACTIVITY_TYPE", 768);
            bundle.putParcelable("KEY_PUSH_NOTIFICATION", Parcels.wrap(data));
            intent.putExtras(bundle);
            // With FLAG_ACTIVITY_CLEAR_TOP, if this activity is already in the task, the
            // activities above it are cleared rather than a new copy being stacked on top of them.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            from.startActivity(intent);
        }
    }

    public static void startActivity(Activity from, DORBEFENFairOrderInfo orderDetail) {
        Intent intent = new Intent(from, DORBEFENFairSmallOrderManagementActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_ACTIVITY_TYPE", 768);
        bundle.putParcelable(ARGS_ORDER_DETAIL, Parcels.wrap(orderDetail));
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The push payload wins if both keys are present. Each branch checks only that its key
        // exists, so an order key holding null still enters the order branch and falls back to the
        // landing screen.
        if(getArgsBundle().containsKey("KEY_PUSH_NOTIFICATION")) {
            DORBEFENFairPushNotificationData data = (DORBEFENFairPushNotificationData) Parcels.unwrap(getArgsBundle().getParcelable("KEY_PUSH_NOTIFICATION"));
            setInitialContentFragment(DORBEFENFairOrderManagementListFragment.newInstance(data));
        } else if (getArgsBundle().containsKey(ARGS_ORDER_DETAIL)) {
            DORBEFENFairOrderInfo order = (DORBEFENFairOrderInfo) Parcels.unwrap(getArgsBundle().getParcelable(ARGS_ORDER_DETAIL));
            if (order != null) {
                setInitialContentFragment(DORBEFENFairOrderManagementDetailFragment.newInstance(order.getRepository(), order, true));
            }
            else {
                setInitialContentFragment(new DORBEFENFairOrderManageLandingFragment());
            }
        } else if (DORBEFENFairUserAccountHelper.getInstance(this).getAccountInfo().isSupplier()) {
            setInitialContentFragment(new DORBEFENFairOrderManageLandingFragment());
        } else {
            setInitialContentFragment(DORBEFENFairOrderManagementListFragment.newInstance(DORBEFENFairOrderConstants.REPOSITORY_BUYER));
        }
    }
}
