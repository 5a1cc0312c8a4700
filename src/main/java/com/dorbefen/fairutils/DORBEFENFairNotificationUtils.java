package com.dorbefen.fairutils;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

public class DORBEFENFairNotificationUtils {

    /** Whether the system lets this app post notifications (the user's choice in system settings). */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
