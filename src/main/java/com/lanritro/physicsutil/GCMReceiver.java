package com.lanritro.physicsutil;

import android.content.Context;

/**
 * Supplies the name of the GCM intent service class.
 */
public class GCMReceiver {

    protected String getGCMIntentServiceClassName(Context context) {
        // This must match GCMIntentService's package and class name exactly. Moving or renaming
        // that class breaks the lookup.
        return "com.lanritro.physicsutil.GCMIntentService";
    }
}
