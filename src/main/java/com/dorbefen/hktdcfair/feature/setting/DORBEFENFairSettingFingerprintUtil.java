package com.dorbefen.hktdcfair.feature.setting;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v7.app.AlertDialog;

import com.dorbefen.dorbefen_fair.R;

/**
 *  Static utility helper for fingerprint setting
 *
 */

public class DORBEFENFairSettingFingerprintUtil
{

    /**
     * True only when a secure lock screen is set and at least one fingerprint is enrolled. Either
     * check failing gives false.
     */
    public static boolean getAndroidFingerprintEnable(Context context)
    {
        // Android 6.0 introduced fingerprints, which also requires a keyguard
        KeyguardManager keyguardManager = context.getSystemService(KeyguardManager.class);
        if (!keyguardManager.isKeyguardSecure())
        {
            // The user hasn't turned a lock screen on. Since they don't have a
            // screen lock,
            // they're quite unlikely to have Fingerprint lock enabled.
            return false;
        }
        if (!FingerprintManagerCompat.from(context.getApplicationContext()).hasEnrolledFingerprints())
        {
            // The user hasn't enrolled fingerprint. Something is unlikely to
            // work.
            return false;
        }
        return true;
    }

    /**
     * The dialog has one button with no listener, so tapping OK only dismisses it.
     */
    public static void showAlertAndroidFingerprintDisable(Context context)
    {

        new AlertDialog.Builder(context).setTitle(context
                .getString(R.string.text_hktdcfair_fingerprint_alert_title))
                .setMessage(
                        context.getString(R.string.text_hktdcfair_fingerprint_alert_not_open_description))
                .setPositiveButton(context.getString(R.string.text_hktdcfair_fingerprint_alert_ok), null)
                .show();
    }

    /**
     * Stores true under "preferences_active_touch_id" in the default shared preferences. Nothing
     * here ever writes false.
     */
    public static void setTouchIdEnable(Context context)
    {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("preferences_active_touch_id", true);
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

}
