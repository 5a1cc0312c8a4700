/*
 * Reports whether the device has an active network that is connected or still connecting.
 */
package com.dorbefen.hktdcfair.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DORBEFENFairNetworkUtils {

    /**
     * True when the device has a connected (or connecting) network.
     */
    public static Boolean checkNetworkCondition(Context context) {
        // A null context answers false instead of throwing.
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, getActiveNetworkInfo gives null, which counts as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }
}
