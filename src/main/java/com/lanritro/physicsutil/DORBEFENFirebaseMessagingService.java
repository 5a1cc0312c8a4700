/*
 * Receives Firebase Cloud Messaging callbacks. A new token is stored and registered with the
 * content server. Each data message updates the notification badge and is offered to in-app
 * observers; if none takes it, it becomes a system notification.
 */
package com.lanritro.physicsutil;

import com.dorbefen.fairutils.DORBEFENFairNotificationAccessHelper;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class DORBEFENFirebaseMessagingService extends FirebaseMessagingService {

    public static final String TAG = "MessagingService";

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d(TAG, "onNewToken: " + token);
        // The token is saved before sending, so refreshToken can re-register it later from
        // preferences.
        MyFirebaseUtils.saveFcmTokenToSharedPreferences(this, token);
        MyFirebaseUtils.sendFcmTokenToCMSServer(this, token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d(TAG, "onMessageReceived remoteMessage: " + remoteMessage.toString());
        // Messages without a data payload are only logged.
        if (remoteMessage.getData().size() > 0) {
            // The notification centre's badge, then the screens that observe pushes (an open order
            // messenger takes the message in place of a notification).
            DORBEFENFairNotificationAccessHelper helper = DORBEFENFairNotificationAccessHelper.getHelper(this);
            helper.onReceiveNotificationMessage(this, getPackageName());
            String extra = remoteMessage.getData().get("extra");
            // A message with no "extra" field, or one that no observer accepted (a false return),
            // is shown as a system notification.
            if (extra == null || !helper.notifyGcmMessageObservers(extra)) {
                MyFirebaseUtils.processNotification(this, remoteMessage.getData());
            }
        }
    }

}
