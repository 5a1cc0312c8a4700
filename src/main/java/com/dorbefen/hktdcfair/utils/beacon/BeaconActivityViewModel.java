/*
 * Looks for one target beacon, given by a UUID and major/minor strings, while also advertising
 * that identity from the device. On a match it marks the badge through
 * updateEbadgeStatusWithMajorAndMinor. After the target is set, startBeaconScanning picks a path
 * by API level. Below 26 it binds the AltBeacon BeaconManager, whose onBeaconServiceConnect starts
 * ranging and advertising. From 26 up, a BluetoothLeScanner callback parses manufacturer data
 * directly. Both paths read the shared mUUID, mMajor and mMinor fields and call stopBeaconScanning
 * on success, and onScanSwitchBtnClick toggles between the two states.
 */
package com.dorbefen.hktdcfair.utils.beacon;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.ParcelUuid;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.util.Log;
import android.widget.Toast;

import com.dorbefen.hktdcfair.utils.database.DORBEFENFairMyBadgeDatabaseHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Timer;
import java.util.WeakHashMap;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.BeaconTransmitter;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

public class BeaconActivityViewModel implements BeaconConsumer {
    private static final String TAG = "BeaconActivityViewModel";
    public static final int SCAN_SUCCESS_CODE = 200;
    private WeakReference<Context> mWeakContext;
    private WeakReference<ViewModelObserver> mWeakObserver;

    //Scanning frequency, default = 3
    private int mScanIntervalLevel;

    /**
     * Suffix appended after year and project number by setTargetWithYearAndProjectNumber, in the
     * same way BadgeBeacon builds its UUID.
     */
    private String mBaseUUID = "000-0000-0000-0000-000000000002";
    private String mUUID;
    private String mMajor;
    private String mMinor;

    //Beacon params
    public String mRSSI;
    public String mPower;

    private BackgroundThread mScanningThread;    //Scan interval threading

    private BeaconManager mBeaconManager;
    private BeaconTransmitter mBeaconTransmitter;
    private RangeNotifier mRangeNotifier;

    /**
     * Volatile so the double-checked locking in getHelper publishes a fully constructed instance
     * to other threads.
     */
    private static volatile BeaconActivityViewModel sInstantce;

    private static final int DEFAULT_SCAN_INTERVAL = 3;
    private static final int MANUFACTURER_ID_APPLE = 0x004C;

    private Timer mTimer;

    private static WeakHashMap<String, ResultReceiver> mReceiverMap;

    public BeaconActivityViewModel(Context context) {
        mWeakContext = new WeakReference<>(context);
        mScanningThread = new BackgroundThread("ScanningThread");
        mScanIntervalLevel = DEFAULT_SCAN_INTERVAL;

        // Placeholder target and signal values, used until setTarget or
        // setTargetWithYearAndProjectNumber overwrites them.
        mUUID = "12345678-1234-1234-1234-123456789013";
        mMajor = "12";
        mMinor = "3456";
        mRSSI = "1";
        mPower = "-90";
    }

    /**
     * Only the first caller's context is used, reduced to the application context so the singleton
     * does not tie up an Activity; later contexts are ignored.
     */
    public static BeaconActivityViewModel getHelper(Context context) {
        if (sInstantce == null) {
            synchronized (DORBEFENFairMyBadgeDatabaseHelper.class) {
                if (sInstantce == null) {
                    sInstantce = new BeaconActivityViewModel(context.getApplicationContext());
                }
            }
        }
        return sInstantce;
    }

    public void onCreateModel(Context context) {

    }

    /**
     * new Handler() binds to the calling thread's looper, so this must be called from a looper
     * thread such as the main thread; the quit runs 500 ms later.
     */
    public void onDestroyModel(Context context) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mScanningThread.quit();
            }
        }, 500);
    }

    /**
     * True only when the context is still reachable and the device reports the BLE hardware
     * feature; otherwise shows a toast and returns false.
     */
    public boolean checkBeaconEnable() {
        boolean beaconEnable = false;
        if (getContext() != null && getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            beaconEnable = true;
        }
        if (!beaconEnable) {
            Toast.makeText(getContext(), "Please enable bluetooth", Toast.LENGTH_SHORT).show();
        }
        return beaconEnable;
    }

    /**
     * Tears down every path that may be running: the BeaconManager binding and its notifiers, the
     * transmitter, and the API 26+ scanner. Each step is guarded by a null check, so calling it
     * twice is harmless.
     */
    public void stopBeaconScanning() {

        if (mBeaconManager != null) {
            mBeaconManager.unbind(this);
            mBeaconManager.removeAllRangeNotifiers();
            mRangeNotifier = null;
        }

        if (mBeaconTransmitter != null) {
            Log.d(TAG, "advertising stop");
            try {
                mBeaconTransmitter.stopAdvertising();
            } catch (IllegalStateException e) {

            }
        }


        // Nulling the scanner is what lets onScanSwitchBtnClick see the raw scan as stopped.
        // IllegalStateException is swallowed so teardown still finishes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mBluetoothLeScanner != null) {
            Log.d(TAG, "stopBeaconScanning() SDK 26 or above");
            try {
                mBluetoothLeScanner.stopScan(mScanCallback);
                mBluetoothLeScanner = null;
            } catch (IllegalStateException e) {

            }
        }
    }


    private void startAdvertising() {
        // A non-numeric major or minor falls back to 0; for example, "12" advertises 12, but "ab"
        // advertises 0.
        int id2 = 0;
        int id3 = 0;
        try {
            id2 = Integer.parseInt(mMajor);
            id3 = Integer.parseInt(mMinor);
        } catch (NumberFormatException e) {
        }
        Beacon beacon = new Beacon.Builder()
                .setId1(mUUID)
                .setId2(String.valueOf(id2))
                .setId3(String.valueOf(id3))
                .setManufacturer(MANUFACTURER_ID_APPLE)
                .setTxPower(Integer.valueOf(mPower))
                .setRssi(Integer.valueOf(mRSSI))
                .setDataFields(Arrays.asList(new Long[]{0l}))
                .build();
        // AltBeacon layout: bytes 2-3 must equal 0x0215, identifiers sit at bytes 4-19 (16-byte
        // UUID), 20-21 and 22-23, and the power byte is at 24.
        BeaconParser beaconParser = new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24");

        try {
            Log.d(TAG, "startBeaconScanning(): Transmitting beacon=" + beacon.toString());
            // Any previous advertisement is stopped before the transmitter is replaced, so only
            // one broadcast runs at a time.
            if (mBeaconTransmitter != null) {
                try {
                    mBeaconTransmitter.stopAdvertising();
                } catch (IllegalStateException e) {
                }
            }
            mBeaconTransmitter = new BeaconTransmitter(getContext(), beaconParser);   //Error - NoSuchMethodError
            mBeaconTransmitter.startAdvertising(beacon);
        } catch (NoSuchMethodError e) {
            Log.d(TAG, e.getMessage());
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (NullPointerException e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void startBeaconScanning() {
        // Replaced on every start, so anything stored earlier is discarded.
        mReceiverMap = new WeakHashMap<>();

        BeaconParser beaconParser = new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24");
        mRangeNotifier = new RangeNotifier() {

            @Override
            public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {

                Log.d(TAG, "beacon size " + beacons.size());

                for (Beacon beacon : beacons) {

                    Log.d(TAG, "beacon: " + beacon.getId1() + " " + beacon.getId2() + " " + beacon.getId3() + " " + beacon.getDistance());

                    String strMajor = beacon.getId2().toString();
                    String strMinor = beacon.getId3().toString();
                    // Ranged IDs are compared with "1" prefixed to the target values. For example,
                    // target major "12" and minor "3456" match a beacon reporting 112 and 13456.
                    if (strMajor.equalsIgnoreCase(String.format("1%s", mMajor)) && strMinor.equalsIgnoreCase(String.format("1%s", mMinor))) {

                        Log.d(TAG, "beacon success");
                        // Scanning and advertising stop before the database is updated. The loop
                        // still checks any remaining beacons in this batch.
                        stopBeaconScanning();

                        DORBEFENFairMyBadgeDatabaseHelper helper = DORBEFENFairMyBadgeDatabaseHelper.getHelper(getContext(), null);
                        helper.updateEbadgeStatusWithMajorAndMinor(mMajor, mMinor);
                    }
                }
            }
        };

        // Below API 26, ranging waits for the service bind to complete in onBeaconServiceConnect.
        // From 26 up, scanning and advertising start immediately.
        if (Build.VERSION.SDK_INT < 26) {
            mBeaconManager = BeaconManager.getInstanceForApplication(getContext());
            mBeaconManager.getBeaconParsers().add(beaconParser);
            mBeaconManager.bind(this);
            BeaconManager.setAndroidLScanningDisabled(true);
        } else {
            foregroundDetection();
            startAdvertising();
        }
    }


    /**
     * Runs after bind() connects. The region fixes only the UUID and leaves major and minor as
     * wildcards, so filtering by major and minor happens in mRangeNotifier.
     */
    @Override
    public void onBeaconServiceConnect() {
        mBeaconManager.addRangeNotifier(mRangeNotifier);
        try {
            mBeaconManager.startRangingBeaconsInRegion(new Region("demo", Identifier.parse(mUUID), null, null));

            startAdvertising();

        } catch (RemoteException e) {
            Log.d(TAG, e.getMessage());
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The BeaconConsumer binding callbacks delegate to the weakly held context, so they require
     * that context to still be alive.
     */
    @Override
    public boolean bindService(Intent intent, ServiceConnection serviceConnection, int i) {
        return getContext().bindService(intent, serviceConnection, i);
    }

    @Override
    public void unbindService(ServiceConnection serviceConnection) {
        getContext().unbindService(serviceConnection);
    }

    @Override
    public Context getApplicationContext() {
        return getContext();
    }

    private Context getContext() {
        return mWeakContext != null?mWeakContext.get():null;
    }

    private ViewModelObserver getObserver() {
        return mWeakObserver != null?mWeakObserver.get():null;
    }

    public void setObserver(ViewModelObserver sViewModelObserver) {
        this.mWeakObserver = new WeakReference<>(sViewModelObserver);
    }

    public interface ViewModelObserver {

    }

    /**
     * The work handler exists only after start(), since getLooper needs a started thread; postTask
     * before start() hits a null handler.
     */
    private static class BackgroundThread extends HandlerThread {
        private Handler mWorkHandler;

        public BackgroundThread(String name) {
            super(name);
        }

        @Override
        public synchronized void start() {
            super.start();
            mWorkHandler = new Handler(getLooper());
        }

        public void postTask(Runnable runnable) {
            mWorkHandler.post(runnable);
        }

        public void postTask(Runnable runnable, long millis) {
            mWorkHandler.postDelayed(runnable, millis);
        }
    }

    /**
     * Treats the model as running if either path is active: ranging notifiers on the BeaconManager
     * or a live raw scanner.
     */
    public void onScanSwitchBtnClick() {
        if(isSearching() || mBluetoothLeScanner != null) {
            stopBeaconScanning();
        } else {
            startBeaconScanning();
        }
    }

    public Boolean isSearching() {
        return (mBeaconManager!=null && mBeaconManager.getRangingNotifiers().size()>0);
    }


    public void setTarget(String uuid, String major, String minor) {
        mUUID = uuid;
        mMajor = major;
        mMinor = minor;
    }

    /**
     * For the same year and project number, this yields the same UUID string as BadgeBeacon.
     */
    public void setTargetWithYearAndProjectNumber(String year, String projectNumber, String major, String minor) {
        mUUID = String.format("%1$s%2$s%3$s", year, projectNumber, mBaseUUID);
        mMajor = major;
        mMinor = minor;
    }

    /**
     * Builds a single filter on mUUID as a service UUID. ParcelUuid.fromString rejects a malformed
     * UUID string with IllegalArgumentException.
     */
    public List<ScanFilter> getScanFilters() {
        List<ScanFilter> scanFilters = new ArrayList<>();

        ScanFilter.Builder builder = new ScanFilter.Builder();
        // Comment out the below line to see all BLE devices around you

        builder.setServiceUuid(ParcelUuid.fromString(mUUID));
        ScanFilter scanFilter = builder.build();
        scanFilters.add(scanFilter);

        return scanFilters;
    }

    ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);

            // Takes the payload stored under the manufacturer ID key; advertisements without it
            // are ignored.
            byte[] manufacturerSpecificData = result.getScanRecord().getManufacturerSpecificData().get(MANUFACTURER_ID_APPLE);

            if(manufacturerSpecificData!=null) {
                String manufacturerDataHex = byteArrayToHexString(manufacturerSpecificData).toUpperCase();
                // The hex data is upper-cased, so the UUID is upper-cased too before matching.
                String uuidHex = mUUID.replaceAll("-", "").toUpperCase();
                int uuidIndex = manufacturerDataHex.indexOf(uuidHex);
                // The UUID must appear in the payload and be followed by at least 8 hex characters
                // (4 bytes), enough for a 2-byte major and a 2-byte minor.
                if (uuidIndex >= 0 && manufacturerDataHex.length() - uuidIndex - uuidHex.length() >= 8) {
                    int major = extractMajor(manufacturerDataHex);
                    int minor = extractMinor(manufacturerDataHex);

                    // Decoded values are compared as integers, so leading zeros in mMajor or
                    // mMinor do not affect the match.
                    if (major == Integer.parseInt(mMajor) && minor == Integer.parseInt(mMinor)) {
                        Log.d(TAG, "beacon success");
                        stopBeaconScanning();

                        DORBEFENFairMyBadgeDatabaseHelper helper = DORBEFENFairMyBadgeDatabaseHelper.getHelper(getContext(), null);
                        helper.updateEbadgeStatusWithMajorAndMinor(mMajor, mMinor);
                    }
                }
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            Log.d(TAG, "onBatchScanResults()");
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            Log.d(TAG, "onScanFailed()" + "BLE Scan Filed");
        }
    };
    private BluetoothLeScanner mBluetoothLeScanner;

    /**
     * getBluetoothLeScanner can return null, for example when Bluetooth is off, so no scan starts.
     * The scan runs without filters, and matching happens entirely in mScanCallback.
     */
    public void foregroundDetection() {
        Log.d(TAG, "foregroundDetection()");

        BluetoothManager btManager = (BluetoothManager)getContext().getApplicationContext()
                .getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter btAdapter = btManager.getAdapter();
        mBluetoothLeScanner = btAdapter.getBluetoothLeScanner();
        if (mBluetoothLeScanner != null) {
            mBluetoothLeScanner.startScan(mScanCallback);
        }
    }

    private int extractMajor(String manufacturerDataHex){
        // The major starts right after the 32 hex digits of the dash-free UUID and spans 4 hex
        // digits. It is read as hex minus 10000; for example, "2716" is 10006, giving major 6.
        int majorDataStartIndex = manufacturerDataHex.indexOf(mUUID.replaceAll("-", "").toUpperCase()) + mUUID.replaceAll("-", "").length();
        int majorDataStopIndex = majorDataStartIndex + 4;
        String majorHex = manufacturerDataHex.substring(majorDataStartIndex, majorDataStopIndex);
        int major = Integer.parseInt(majorHex,16) - 10000;
        return major; // Major
    }

    private int extractMinor(String manufacturerDataHex){
        // The minor comes 4 hex digits after the major's start. For example, "3A98" is 15000,
        // giving minor 5000.
        int minorDataStartIndex = manufacturerDataHex.indexOf(mUUID.replaceAll("-", "").toUpperCase()) + mUUID.replaceAll("-", "").length() + 4;
        int minorDataStopIndex = minorDataStartIndex + 4;
        String minorHex = manufacturerDataHex.substring(minorDataStartIndex, minorDataStopIndex);
        int minor = Integer.parseInt(minorHex,16) - 10000;
        return minor;
    }



    /**
     * Emits two lowercase hex digits per byte, masking with 0xff so negative bytes are read
     * unsigned. For example, 0x0A gives "0a" and -1 gives "ff".
     */
    public String byteArrayToHexString(byte[] bytes) {  // bytes 转换成 16进制
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < bytes.length; i++) {
            if((bytes[i] & 0xff) < 0x10)         // 小于10前面补零
                sb.append("0");
            sb.append(Long.toString(bytes[i] & 0xff, 16));
        }
        return sb.toString();
    }
}
