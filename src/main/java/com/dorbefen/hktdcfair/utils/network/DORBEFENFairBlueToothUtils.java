/*
 * Static checks read before Bluetooth-related work: whether an adapter exists and is on, whether a
 * location provider is enabled, and whether the build properties match a fixed set of emulator
 * markers. No state is kept, so each call reads the current system values.
 */
package com.dorbefen.hktdcfair.utils.network;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

public class DORBEFENFairBlueToothUtils {

    /**
     * True when the device has Bluetooth and it is switched on.
     */
    public static boolean checkBlueToothStatus(Context context) {
        // getDefaultAdapter returns null on a device without Bluetooth, so the null check has to
        // come before isEnabled.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * True when the GPS or the network location provider is on (BLE scans need one of them).
     */
    public static boolean getLocationState(Context context) {
        // A null context and a missing location service both answer false rather than throwing.
        LocationManager manager = context == null ? null
                : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static boolean isEmulator() {
        // One matching check is enough to return true; the brand and device prefixes count only
        // together.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }
}
