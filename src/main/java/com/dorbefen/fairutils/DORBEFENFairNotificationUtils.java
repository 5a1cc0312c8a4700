package com.dorbefen.fairutils;

import android.content.Context;

/** Reads the notification switch the settings screen keeps in DORBEFENFairNotificationAccessHelper. */
public class DORBEFENFairNotificationUtils {

    public static boolean isNotificationEnabled(Context context) {
        return DORBEFENFairNotificationAccessHelper.getHelper(context).getNotificationEnableState();
    }
}
