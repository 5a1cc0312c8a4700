/*
 * Launches the message center screen and hosts its fragment: startActivity puts the activity type
 * and the wrapped push-notification data into the intent, and onCreate reads that data back to
 * decide how the fragment is built.
 */
package com.dorbefen.hktdcfair.feature.messagecenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;
import com.dorbefen.hktdcfair.model.pushnotification.DORBEFENFairPushNotificationData;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;

import org.parceler.Parcels;

public class DORBEFENFairMessageCenterActivity extends DORBEFENFairBaseActivity {

    public static void startActivity(Activity activity, DORBEFENFairPushNotificationData data) {
        // Nothing is launched when this network check returns false.
        if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(activity)) {
            return;
        }

        Intent intent = new Intent(activity, DORBEFENFairMessageCenterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_ACTIVITY_TYPE", TYPE_MESSAGE_CENTER);
        // Parcels.wrap makes the data Parcelable for the Bundle, and onCreate unwraps it under the
        // same key.
        bundle.putParcelable("KEY_PUSH_NOTIFICATION", Parcels.wrap(data));

        intent.putExtras(bundle);
        // Finishes any activities above an existing message center instance in the task, so no
        // second copy is stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArgsBundle().containsKey("KEY_PUSH_NOTIFICATION")) {
            DORBEFENFairPushNotificationData pushNotificationData =
                    Parcels.unwrap(getArgsBundle().getParcelable("KEY_PUSH_NOTIFICATION"));
            this.setInitialContentFragment(DORBEFENFairMessageCenterFragment.newInstance(pushNotificationData));
        } else {
            this.setInitialContentFragment(new DORBEFENFairMessageCenterFragment());
        }
    }

}
