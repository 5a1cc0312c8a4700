/*
 * Keeps, in a private preference file, whether the user accepted the current version of the terms.
 * getHelper builds one shared instance on the first call; after that, isAcceptEULaw reads the flag
 * and acceptEULaw sets it.
 */
package com.dorbefen.hktdcfair.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class DORBEFENFairEULawHelper {
    /**
     * Built once by getHelper, so the context passed on later calls is ignored.
     */
    private static DORBEFENFairEULawHelper sHelperInstance = null;
    private SharedPreferences mPrefs;

    public static DORBEFENFairEULawHelper getHelper(Context context) {
        if(null == sHelperInstance){
            synchronized (DORBEFENFairEULawHelper.class){
                if(null == sHelperInstance)
                    sHelperInstance = new DORBEFENFairEULawHelper(context);
            }
        }
        return sHelperInstance;
    }

    private DORBEFENFairEULawHelper(Context context){
        // With a null context mPrefs stays unset, and because the instance is cached that state
        // lasts for the rest of the process.
        if(context == null)
            return;
        mPrefs = context.getApplicationContext().getSharedPreferences("eu_law_accept", Context.MODE_PRIVATE);
    }

    public static final String ACCEPT_EU_LAW = "ACCEPT_EU_LAW";
    public static final String ACCEPT_EN_LAW_VER_5 = "ACCEPT_EU_LAW_VER_5";
    public boolean isAcceptEULaw(){
        // Drop the acceptance flag of the older version
        if(mPrefs.contains(ACCEPT_EU_LAW))
            mPrefs.edit().remove(ACCEPT_EU_LAW).apply();
        // A missing versioned key yields false, so the user must accept again through acceptEULaw.
        return  mPrefs.getBoolean(ACCEPT_EN_LAW_VER_5, false);
    }
    public void acceptEULaw(){
        mPrefs.edit().putBoolean(ACCEPT_EN_LAW_VER_5, true).apply();
    }
}
