/*
 * Shows each tutorial overlay only the first time it is asked for, storing a true flag in private
 * "tutorial_log" preferences once the dialog is shown. One process-wide instance, created lazily
 * with double-checked locking, holds those preferences. The QR-scan tutorial uses a fixed key,
 * while the fair-landing tutorial uses a key supplied by the caller.
 */
package com.dorbefen.hktdcfair.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.view.dialogs.DORBEFENFairImageButtonDialog;
import com.dorbefen.hktdcfair.view.dialogs.DORBEFENFairImageDialog;

/**
 * a helper to show tutorial layers for myqr and fair landing for the first time user.
 * 
 */
public class DORBEFENFairTutorialHelper {
    /**
     * volatile lets the double-checked locking below hand other threads a fully built instance.
     */
    private static volatile DORBEFENFairTutorialHelper sHelperInstance;
    
    private SharedPreferences mPrefs;
    
    public final static String TYPE_QRCODESCAN = "TYPE_QRCODESCAN";
    
    public static DORBEFENFairTutorialHelper getHelper(Context context) {
        if (sHelperInstance == null) {
            synchronized (DORBEFENFairTutorialHelper.class) {
                if (sHelperInstance == null) {
                    // Only the first caller's context is used, and it keeps the application
                    // context, so no Activity is held.
                    sHelperInstance = new DORBEFENFairTutorialHelper(context);
                }
            }
        }
        return sHelperInstance;
    }
    
    private DORBEFENFairTutorialHelper(Context context) {
        if (context == null) {
            return;
        }
        mPrefs = context.getApplicationContext().getSharedPreferences("tutorial_log", Context.MODE_PRIVATE);
    }
    
    public void showTutorialForQrCodeScan(Activity activity) {
        if (mPrefs.getBoolean(TYPE_QRCODESCAN, false) == true) {
            return;
        }
        new DORBEFENFairImageButtonDialog(activity, R.drawable.hktdcfair_tutorial_myqr, activity.getString(R.string.text_hktdcfair_scanqrcode_tutorial)).showDialog();
        // The flag is set as soon as the dialog is shown, not when it is dismissed.
        mPrefs.edit().putBoolean(TYPE_QRCODESCAN, true).apply();
    }
    
    /**
     * Each key is tracked separately, so each landing key shows its tutorial once.
     */
    public void showTutorialForFairLanding(Activity activity, String key, DORBEFENFairImageDialog.OnDialogDismissLister lister) {
        if (mPrefs.getBoolean(key, false) == true) {
            return;
        }
        new DORBEFENFairImageDialog(activity, R.drawable.hktdcfair_tutorial_fair_landing).setOnDialogDismissLister(lister).showDialog();
        mPrefs.edit().putBoolean(key, true).apply();
    }
    
}
