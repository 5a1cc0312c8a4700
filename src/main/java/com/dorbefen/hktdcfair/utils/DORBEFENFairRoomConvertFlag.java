/*
 * Stores in the default shared preferences a one-way flag saying the my-badge conversion has been
 * done. hasConvertMyBadge reads false until setAlreadyConvertMyBadge stores true.
 */
package com.dorbefen.hktdcfair.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class DORBEFENFairRoomConvertFlag {
    public static final String KEY_DB_CONVERT_MY_BADGE = "key_db_convert_my_badge";
    public static boolean hasConvertMyBadge(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_DB_CONVERT_MY_BADGE, false);
    }
    public static void setAlreadyConvertMyBadge(Context context) {
        SharedPreferences.Editor sharedPreferencesEditor = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();
        sharedPreferencesEditor.putBoolean(KEY_DB_CONVERT_MY_BADGE, true);
        // apply writes to disk in the background, but the in-memory value changes at once, so
        // hasConvertMyBadge returns true right away.
        sharedPreferencesEditor.apply();
    }
}
