/*
 * Opens the notification center. startActivityWithPush launches it with 227 as KEY_ACTIVITY_TYPE,
 * and onCreate clears the badge before showing the list fragment.
 */
package com.dorbefen.hktdcfair.feature.notificationcenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorbefen.fairutils.DORBEFENFairNotificationAccessHelper;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;

public class DORBEFENFairNotificationCenterActivity extends DORBEFENFairBaseActivity {

    public static void startActivityWithPush(Activity activity) {

        // Because && short-circuits, login is checked only after the network check returns true;
        // if either check fails, nothing starts.
        if (DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(activity) && DORBEFENFairUserAccountHelper.getInstance(activity.getBaseContext()).isLogin()) {

            Intent intent = new Intent(activity, DORBEFENFairNotificationCenterActivity.class);

            Bundle bundle = new Bundle();
            bundle.putInt("KEY_ACTIVITY_TYPE", 227);
            intent.putExtras(bundle);

            // With both flags set, an instance already in the task has the activities above it
            // finished and receives the intent, instead of a new instance being created.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DORBEFENFairNotificationAccessHelper.getHelper(getBaseContext()).cleanNotificationCenterBadge();

        setActivityContentType(227);
        setInitialContentFragment(new DORBEFENFairNotificationCenterFragment());

    }

}
