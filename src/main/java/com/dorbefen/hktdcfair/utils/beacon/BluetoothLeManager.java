/*
 * Records a registered badge's attendance by finding a badge reader over Bluetooth LE. It then
 * reports the attendance either to a server, when online, or by writing the badge details to a
 * GATT characteristic on the reader. addBadgeBeacon registers badges, and startPairingConnect
 * picks one as currentBadge and arms pairing. startBLEScan feeds every advertisement to
 * mScanCallback, which queues matching devices in the bound BluetoothLeCentralService and calls
 * startPairing; startPairing then chooses the online or offline path. The service reports back
 * through broadcasts handled by mGattUpdateReceiver. That receiver only works between onResume and
 * onPause, and only after onCreate's binding has connected. currentBadge and mNeedPairing are
 * shared by all these paths.
 */
package com.dorbefen.hktdcfair.utils.beacon;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.Log;

import com.dorbefen.hktdcfair.model.badge.DORBEFENRoomMyBadge;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairMyBadgeDatabaseHelper;
import com.dorbefen.hktdcfair.utils.ebadge.DORBEFENEbadgeHelper;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairNetworkUtils;
import com.lanritro.content.ContentStore;
import com.lanritro.helper.TealiumEventSender;
import com.lanritro.physicsutil.MyFirebaseUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class BluetoothLeManager {

    private final String TAG = "BluetoothLeManager";
    private Context mContext;

    // BLE
    private BluetoothLeScanner mBluetoothLeScanner;
    /**
     * Set before a scan starts and cleared on stop or when startScan throws; stopBLEScan only
     * calls stopScan while it is true.
     */
    private boolean mIsScanning = false;
    /**
     * Bound service that holds discovered devices and runs the GATT connection and write. It is
     * set in onServiceConnected and cleared on disconnect or onDestroy, so it is null until
     * binding completes.
     */
    private BluetoothLeCentralService mBluetoothLeService;
    /**
     * Characteristic found by setGattServices after service discovery; registerCharacteristic
     * writes the badge string into it.
     */
    private BluetoothGattCharacteristic mCharacteristic;
    /**
     * Arms startPairing. startPairingConnect and the queue-empty broadcast set it, and
     * startPairing clears it before acting, so a burst of matching scan results leads to one
     * pairing attempt until it is re-armed.
     */
    private boolean mNeedPairing = false;

    /**
     * These two flags limit the Com01 and Com04 analytics events to once per pairing session:
     * startPairingConnect(String) resets both to true, and the first send of each clears it.
     */
    private boolean mNeedSendCom01 = true;
    private boolean mNeedSendCom04 = true;

    // Info for scan
    class BadgeData {
        String badgeId;
        String year;
        String fairYear;
        String projectCode;
        String registrationCode;
    }

    /**
     * Keyed by short year followed by project code, so two badges sharing both overwrite each
     * other; lookups by badge id scan all the values.
     */
    private HashMap<String, BadgeData> mUuidBadgeMap = new HashMap<>();
    /**
     * Badge selected by startPairingConnect. The UUID getters, the written value, both attendance
     * paths and the database update all read from it.
     */
    private BadgeData currentBadge;

    /**
     * Resolves the LE scanner from the application context's Bluetooth service.
     * getBluetoothLeScanner returns null while Bluetooth is off, which isInitialized reports.
     */
    public BluetoothLeManager(Context context) {
        mContext = context;
        BluetoothManager bluetoothManager =
                (BluetoothManager) mContext.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        mBluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
    }

    public boolean isInitialized() {
        synchronized (this) {
            if (mBluetoothLeScanner == null) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Resolves the scanner again, for example after Bluetooth has been turned on since
     * construction; it uses the same instance lock as isInitialized.
     */
    public void initialize() {
        synchronized (this) {
            Log.d(TAG, "BluetoothService initialize()");
            BluetoothManager bluetoothManager =
                    (BluetoothManager) mContext.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
            mBluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
        }
    }

    /**
     * Linear search over the map's values, returning true on the first badge id match.
     */
    public boolean isRegistered(String badgeId) {
        for (HashMap.Entry<String, BadgeData> entry : mUuidBadgeMap.entrySet()) {
            BadgeData badgeData = entry.getValue();
            if (badgeData.badgeId.equals(badgeId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same search as isRegistered, but it returns the entry, or null when no badge matches.
     */
    private BadgeData getBadgeData(String badgeId) {
        for (HashMap.Entry<String, BadgeData> entry : mUuidBadgeMap.entrySet()) {
            BadgeData badgeData = entry.getValue();
            if (badgeData.badgeId.equals(badgeId)) {
                return badgeData;
            }
        }
        return null;
    }

    /**
     * Copies the model's fields into a BadgeData. For example, short year "24" and project code
     * "ABC" give the key "24ABC".
     */
    public void addBadgeBeacon(DORBEFENRoomMyBadge badgeData) {
        String uuid = badgeData.getShortYear() + badgeData.getProjectCode();
        BadgeData badgeDataToPut = new BadgeData();
        badgeDataToPut.badgeId = badgeData.getId();
        badgeDataToPut.year = badgeData.getYear();
        badgeDataToPut.fairYear = badgeData.getShortYear();
        badgeDataToPut.projectCode = badgeData.getProjectCode();
        badgeDataToPut.registrationCode = badgeData.getRegistrationCode();
        mUuidBadgeMap.put(uuid, badgeDataToPut);
    }

    /**
     * Service UUID matched against advertisements and discovered GATT services. It is the same
     * fixed value for every badge, but it is returned only once a badge is selected.
     */
    private String getServiceUuid() {
        if (currentBadge == null) {
            return "";
        }
        return "7B29B302-0000-1000-8000-00805F9B34FB".toLowerCase();
    }

    /**
     * Characteristic UUID handed to the service on the offline path, under the same currentBadge
     * guard as getServiceUuid.
     */
    private String getCharacteristicUuid() {
        if (currentBadge == null) {
            return "";
        }
        return "7B29B312-0000-1000-8000-00805F9B34FB".toLowerCase();
    }

    /**
     * Called from onScanResult for a device advertising the service UUID. It takes the online path
     * only when the network check passes and ONLINE_PAIRING_TIMEOUT_MS is nonzero; otherwise it
     * takes the offline path.
     */
    public void startPairing(BluetoothDevice bluetoothDevice) {
        if (!mNeedPairing) return;
        // Cleared before any other work, so further scan results do nothing until pairing is
        // re-armed.
        mNeedPairing = false;

        String deviceName = bluetoothDevice.getName();
        Log.d(TAG, "BluetoothLe: deviceName " + deviceName);

        // Device name is split into handheld ID and location ID at the first "_"
        if (!DORBEFENFairNetworkUtils.checkNetworkCondition(mContext) || (ContentStore.ONLINE_PAIRING_TIMEOUT_MS == 0L)) {
            offlineBadgeAttendance();
        } else {
            String handheldID = "";
            String loactionID = "";
            if (deviceName != null && deviceName.contains("_")) {
                // A limit of 2 splits only at the first underscore, so "H1_LOC_2" gives handheld
                // "H1" and location "LOC_2". A null name or a name without "_" leaves both values
                // empty.
                String[] devices = deviceName.split("_", 2);
                handheldID = devices[0];
                loactionID = devices[1];
            }
            onlineBadgeAttendance(handheldID, loactionID);
        }
    }

    /**
     * An empty filter list reports every advertisement, and mScanCallback does the service UUID
     * matching. Low latency mode gives faster discovery at the cost of more battery use.
     */
    public void startBLEScan() {
        Log.d(TAG, "BluetoothService scan startBLEScan()");
        // The flag is set before startScan and reset in the catch, so it stays true only when the
        // call did not throw.
        mIsScanning = mBluetoothLeScanner != null;
        if (mBluetoothLeScanner != null) {
            try {
                mBluetoothLeScanner.startScan(buildScanFilters(), buildScanSettings(), mScanCallback);
            } catch (Exception e) {
                mIsScanning = false;
                e.printStackTrace();
            }
        }
    }

    public void stopBLEScan() {
        Log.d(TAG, "BluetoothService scan stopBLEScan()");
        if (mBluetoothLeScanner != null && mIsScanning) {
            try {
                mBluetoothLeScanner.stopScan(mScanCallback);
                mIsScanning = false;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        // Clearing the service's device queue discards devices found in this scan, so the next
        // scan starts from an empty queue.
        if (mBluetoothLeService != null) {
            mBluetoothLeService.clearDeviceQueue();
        }
    }

    /**
     * Starts a pairing session for a registered badge. It resets the once-per-session event flags,
     * selects currentBadge, resets the service's queue and connect state, then arms pairing. The
     * flags are reset even when it returns early for an empty id or an unregistered badge; in
     * those cases currentBadge is left unchanged.
     */
    public void startPairingConnect(String badgeId) {
        Log.d(TAG, "BluetoothLe: tealium: startReceiveScanResult 324");
        Log.d(TAG, "BluetoothLe: startBLETransmitting() start=" + badgeId);

        synchronized (this)  {
            mNeedSendCom01 = true;
            mNeedSendCom04 = true;

            // To get the serviceUuid or characteristicUuid
            if (TextUtils.isEmpty(badgeId)) {
                Log.d(TAG, "BluetoothLe: TextUtils.isEmpty(badgeId)");
                return;
            } else if (mUuidBadgeMap == null) {
                Log.d(TAG, "BluetoothLe: mUuidBadgeMap == null");
                return;
            }
            BadgeData badgeData = getBadgeData(badgeId);
            if (badgeData == null) {
                Log.d(TAG, "BluetoothLe: badgeData == null");
                return;
            } else {
                currentBadge = badgeData;
            }
            // Precondition: onServiceConnected has already run, because mBluetoothLeService is
            // used directly here.
            mBluetoothLeService.clearDeviceQueue();
            mBluetoothLeService.needConnectCharacteristic();
            startPairingConnect();
        }
    }

    /**
     * Arms pairing and sends the Com01 start-scanning event at most once per session; it does not
     * start a scan itself.
     */
    private void startPairingConnect() {
        if (currentBadge == null) return;
        Log.d(TAG, "BluetoothLe: ServiceUuid == " + getServiceUuid());
        mNeedPairing = true;

        Log.v(TAG, "BluetoothLe: connect start filter: " + new Date());

        if (mNeedSendCom01) {
            mNeedSendCom01 = false;
            Log.d(TAG, "BluetoothLe: tealium: Com01 360");
            String registrationCode = currentBadge.registrationCode;
            TealiumEventSender sender = new TealiumEventSender(mContext);
            sender.addExtraData(TealiumEventSender.getBadgeScanTypeMap("Com01_Start_Scanning_" + registrationCode, "startscan", "Com01_Start_Scanning", registrationCode));
            sender.sendTrackData("mpapp_communication");
        }
    }

    /**
     * Disarms pairing so scan results no longer lead to attendance; any running scan continues
     * until stopBLEScan.
     */
    public void stopPairingConnect() {
        synchronized (this) {
            mNeedPairing = false;

            Log.d(TAG, "BluetoothService stopBLETransmitting() advertising stop");
            Log.v(TAG, "BluetoothLe: connect end filter: " + new Date());
        }
    }

    private List<ScanFilter> buildScanFilters() {
        List<ScanFilter> scanFilters = new ArrayList<>();
        return scanFilters;
    }

    private ScanSettings buildScanSettings() {
        ScanSettings.Builder builder = new ScanSettings.Builder();
        builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
        return builder.build();
    }

    /**
     * A result is used only if it carries a scan record with service UUIDs and a badge is
     * selected. The first advertised UUID equal to the service UUID queues the device and calls
     * startPairing, which acts only when pairing is armed.
     */
    ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);

            if (result.getScanRecord() == null) {
                Log.d(TAG, "scanResult.getScanRecord() == null");
                return;
            }

            if (result.getScanRecord().getServiceUuids() == null) {
                Log.d(TAG, "scanResult.getScanRecord().getServiceUuids() == null");
                return;
            } else if (currentBadge == null) {
                Log.d(TAG, "scanResult.currentBadge == null");
                return;
            }

            Log.d(TAG, "scanResult: " + result.getScanRecord().getServiceUuids().toString());
            Log.d(TAG, "scanResult: currentServerUuid: " + getServiceUuid());

            for (ParcelUuid parcelUuid : result.getScanRecord().getServiceUuids()) {

                UUID uuid = parcelUuid.getUuid();
                if(uuid == null) continue;

                if (getServiceUuid().equalsIgnoreCase(uuid.toString())) {
                    Log.d(TAG, "scanResult: ServiceUuid find");
                    BluetoothDevice bluetoothDevice = result.getDevice();
                    // The device is queued even when pairing is not armed, so
                    // offlineBadgeAttendance's queue check can find it later.
                    mBluetoothLeService.addDevice(bluetoothDevice);
                    startPairing(bluetoothDevice);
                    break;
                }
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            Log.d(TAG, "BluetoothService onBatchScanResults()");
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            Log.d(TAG, "BluetoothService onScanFailed()BLE Scan Filed");
        }
    };

    /**
     * Binds with BIND_AUTO_CREATE; mBluetoothLeService stays null until onServiceConnected runs.
     * Pair with onDestroy on the same context.
     */
    public void onCreate(Context context) {
        Intent gattServiceIntent = new Intent(context, BluetoothLeCentralService.class);
        context.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * On API 33 and later the receiver is registered as not exported, so only broadcasts from this
     * app reach it.
     */
    public void onResume(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        }
    }

    /**
     * Must follow onResume on the same context, because unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    public void onPause(Context context) {
        context.unregisterReceiver(mGattUpdateReceiver);
    }

    public void onDestroy(Context context) {
        context.unbindService(mServiceConnection);
        // Cleared here because onServiceDisconnected is not called when the app unbinds on
        // purpose.
        mBluetoothLeService = null;
    }

    // Code to manage Service lifecycle.
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeService = ((BluetoothLeCentralService.LocalBinder) service).getService();
            if (!mBluetoothLeService.initialize()) {
                Log.e(TAG, "BluetoothLe:  mBluetoothLeService Unable to initialize");
                return;
            }
            Log.e(TAG, "BluetoothLe:  mBluetoothLeService initialize ");
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.e(TAG, "BluetoothLe:  mBluetoothLeService onServiceDisconnected ");
            mBluetoothLeService = null;
        }
    };

    // Handles various events fired by the Service.
    // ACTION_GATT_CONNECTED: connected to a GATT server.
    // ACTION_GATT_DISCONNECTED: disconnected from a GATT server.
    // ACTION_GATT_SERVICES_DISCOVERED: discovered GATT services.
    // ACTION_DATA_AVAILABLE: received data from the device.
    //  This can be a result of read or notification operations.
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions are plain strings that must match the list in makeGattUpdateIntentFilter.
            if (intent.getAction() == null) return;

            switch (intent.getAction()) {
                case "ACTION_GATT_CONNECTED":
                    Log.v(TAG, "BluetoothLe: ACTION_GATT_CONNECTED");
                    break;

                case "ACTION_GATT_DISCONNECTED":
                    Log.v(TAG, "BluetoothLe: ACTION_GATT_DISCONNECTED");
                    break;

                case "ACTION_GATT_SERVICES_DISCOVERED":
                    Log.v(TAG, "BluetoothLe: ACTION_GATT_SERVICES_DISCOVERED");
                    // After discovery, find the badge characteristic first, then write the badge
                    // string into it.
                    setGattServices(mBluetoothLeService.getSupportedGattServices());
                    registerCharacteristic();
                    break;

                case "ACTION_DATA_AVAILABLE":
                    int status = intent.getIntExtra("EXTRA_DATA", -1);
                    Log.v(TAG, "BluetoothLe: ACTION_DATA_AVAILABLE " + status);
                    break;

                case "ACTION_DATA_WRITTEN":
                    String inputData = intent.getStringExtra("EXTRA_DATA");
                    Log.v(TAG, "BluetoothLe: ACTION_DATA_WRITTEN " + inputData);

                    // A confirmed write counts as attendance: the badge is marked in the database,
                    // scanning stops (which also clears the device queue), and the Com05 offline
                    // green-tick event is sent.
                    String badgeId = currentBadge.badgeId;
                    DORBEFENFairMyBadgeDatabaseHelper databaseHelper = DORBEFENFairMyBadgeDatabaseHelper.getHelper(mContext, null);
                    databaseHelper.updateEbadgeStatus(badgeId, true);
                    Log.v(TAG, "BluetoothLe: connect end writeCharacteristic: " + new Date());
                    stopBLEScan();

                    String registrationCode = currentBadge.registrationCode;
                    Log.d(TAG, "BluetoothLe: tealium: Com05 128");

                    TealiumEventSender sender = new TealiumEventSender(mContext);
                    sender.addExtraData(TealiumEventSender.getBadgeScanTypeMap("Com05_Get_GreenTick_Offline_" + registrationCode, "getgreentick", "Com05_Get_GreenTick_Offline", registrationCode));
                    sender.sendTrackData("mpapp_communication");
                    break;

                // Only logs. Pairing is not re-armed here, so a retry depends on the queue-empty
                // broadcast or a new session.
                case "ACTION_DATA_WRITTEN_FAILURE":
                    Log.v(TAG, "BluetoothLe: ACTION_DATA_WRITTEN_FAILURE");
                    Log.v(TAG, "BluetoothLe: connect end writeCharacteristic failure, retry scan");
                    break;

                case "ACTION_DATA_DEVICE_QUEUE_EMPTY":
                    Log.v(TAG, "BluetoothLe: ACTION_DATA_DEVICE_QUEUE_EMPTY");
                    // Re-arms pairing so the next matching scan result calls startPairing again.
                    mNeedPairing = true;
                    break;
            }
        }
    };

    /**
     * Writes fairYear_projectCode_badgeId, for example "24_ABC_1001", into the found
     * characteristic; it does nothing when setGattServices found none. The receiver's
     * ACTION_DATA_WRITTEN cases handle the outcome.
     */
    private void registerCharacteristic() {
        Log.v(TAG, "BluetoothLe: characteristic != null " + (mCharacteristic != null));

        if (mCharacteristic != null) {
            String badgeId = currentBadge.badgeId;
            String projectCode = currentBadge.projectCode;
            String year = String.format("%s_%s_%s",currentBadge.fairYear, projectCode, badgeId);

            mCharacteristic.setValue(year);

            final boolean status = mBluetoothLeService.writeCharacteristic(mCharacteristic);
            Log.d(TAG, "BluetoothLe: badgeId: " + badgeId + "\n status: " + status);
        }
    }

    /**
     * Holds the same action strings as the switch in onReceive; an action missing here never
     * reaches the receiver.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_GATT_CONNECTED");
        intentFilter.addAction("ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("ACTION_DATA_AVAILABLE");
        intentFilter.addAction("ACTION_DATA_WRITTEN");
        intentFilter.addAction("ACTION_DATA_WRITTEN_FAILURE");
        intentFilter.addAction("ACTION_DATA_DEVICE_QUEUE_EMPTY");
        return intentFilter;
    }

    /**
     * Walks every characteristic of every service and keeps one whose service and characteristic
     * UUIDs both match. With several matches the last one wins; with none, mCharacteristic keeps
     * its earlier value.
     */
    private void setGattServices(List<BluetoothGattService> gattServices) {
        if (gattServices == null) return;

        Log.d(TAG, "BluetoothLe: gattServices.size " + gattServices.size());

        for (BluetoothGattService gattService : gattServices) {
            Log.d(TAG, "BluetoothLe: gattService.getUuid " + gattService.getUuid());
            final List<BluetoothGattCharacteristic> gattCharacteristics =
                    gattService.getCharacteristics();
            for (final BluetoothGattCharacteristic serviceCharacteristic : gattCharacteristics) {
                Log.d(TAG, "BluetoothLe: serviceCharacteristic " + serviceCharacteristic.getUuid());
                Log.d(TAG, "BluetoothLe: currentConnectServerUuid " + getServiceUuid());
                Log.d(TAG, "BluetoothLe: getCharacteristicUuid " + getCharacteristicUuid());
                if (serviceCharacteristic.getService().getUuid().equals(UUID.fromString(getServiceUuid()))) {
                    final UUID characteristicUuid = UUID.fromString(getCharacteristicUuid());
                    if (serviceCharacteristic.getUuid().equals(characteristicUuid)) {
                        mCharacteristic = serviceCharacteristic;
                    }
                }
            }
        }
    }

    public boolean isNeedPairing() {
        return mNeedPairing;
    }

    public boolean isScanning() {
        return mIsScanning;
    }

    /**
     * Stops the scan and swallows any exception. Unlike stopBLEScan, it leaves mIsScanning and the
     * service's device queue as they are.
     */
    public void destroyBLEWorks() {
        Log.d(TAG, "BluetoothService destroyBLEWorks()");
        try {
            if (mBluetoothLeScanner != null) {
                mBluetoothLeScanner.stopScan(mScanCallback);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Offline path. It needs the bound service, at least one queued device and no connection in
     * progress. It then passes the characteristic UUID to the service, resets its connect state,
     * connects, and sends Com04 at most once per session. If any precondition fails it returns
     * quietly with pairing still disarmed.
     */
    private void offlineBadgeAttendance() {
        Log.v(TAG, "BluetoothLe: offlineBadgeAttendance start");


        if (mBluetoothLeService == null) return;
        if (mBluetoothLeService.isDeviceQueueEmpty()) {
            Log.v(TAG, "BluetoothLe: offlineBadgeAttendance device empty");
            return;
        }
        if (mBluetoothLeService.isConnecting()) {
            Log.v(TAG, "BluetoothLe: offlineBadgeAttendance mBluetoothLeService.isConnecting()");
            return;
        }


        Log.v(TAG, "BluetoothLe: offlineBadgeAttendance connect");
        final String characteristicUuid = getCharacteristicUuid();
        Log.d(TAG, "BluetoothLe:" + "\n currentConnectServerUuid " + getServiceUuid() + "\n characteristicUuid " + characteristicUuid);
        Log.v(TAG, "BluetoothLe: connect start writeCharacteristic: " + new Date());

        mBluetoothLeService.setCharacteristicUuid(characteristicUuid);
        mBluetoothLeService.needConnectCharacteristic();
        mBluetoothLeService.connect();
        Log.v(TAG, "BluetoothLe: connect connect");

        if (mNeedSendCom04) {
            mNeedSendCom04 = false;
            Log.d(TAG, "BluetoothLe: tealium: Com04 535");
            String registrationCode = currentBadge.registrationCode;
            TealiumEventSender sender = new TealiumEventSender(mContext);
            sender.addExtraData(TealiumEventSender.getBadgeScanTypeMap("Com04_Start_Communicate_Scanner_App_" + registrationCode, "startcommunicate", "Com04_Start_Communicate_Scanner_App", registrationCode));
            sender.sendTrackData("mpapp_communication");
        }
    }

    /**
     * Forwards the handheld, location and badge details to the ebadge helper, along with this
     * device's id from getDeviceUUID.
     */
    private void locationMessage(String handheldID, String loactionID, String rcode, String badgeID, String projectCode, String year) {
        DORBEFENEbadgeHelper.getInstance(mContext).pushLocationMessage(handheldID, loactionID, rcode, badgeID, projectCode, year,
                MyFirebaseUtils.getDeviceUUID(mContext.getApplicationContext()));
    }

    /**
     * Online path. It sends Com02, then posts the registration code and handheld id as attendance.
     * The badge fields are copied first, so the callback uses this session's badge even if
     * currentBadge changes later.
     */
    private void onlineBadgeAttendance(String handheldID, String loactionID) {
        String badgeID = currentBadge.badgeId;
        String projectCode = currentBadge.projectCode;
        String year = currentBadge.year;
        String rcode = currentBadge.registrationCode;

        Log.d(TAG, "BluetoothLe: tealium: Com02 577");

        TealiumEventSender sender = new TealiumEventSender(mContext);
        sender.addExtraData(TealiumEventSender.getBadgeScanTypeMap("Com02_Start_Communicate_EBBE_" + rcode, "startcommunicate", "Com02_Start_Communicate_EBBE", rcode));
        sender.sendTrackData("mpapp_communication");

        DORBEFENEbadgeHelper.getInstance(mContext).postBadgeAttendance(rcode, handheldID, new DORBEFENEbadgeHelper.BadgeAttendanceListener() {
            @Override
            public void success() {
                // Success ends scanning and clears the device queue before marking the badge,
                // sending Com03 and pushing the location message.
                stopBLEScan();

                DORBEFENFairMyBadgeDatabaseHelper databaseHelper = DORBEFENFairMyBadgeDatabaseHelper.getHelper(mContext, null);
                databaseHelper.updateEbadgeStatus(badgeID, true);

                Log.d(TAG, "BluetoothLe: tealium: Com03 504");
                TealiumEventSender sender = new TealiumEventSender(mContext);
                sender.addExtraData(TealiumEventSender.getBadgeScanTypeMap("Com03_Get_GreenTick_Online_" + rcode, "getgreentick", "Com03_Get_GreenTick_Online", rcode));
                sender.sendTrackData("mpapp_communication");

                locationMessage(handheldID, loactionID, rcode, badgeID, projectCode, year);
            }

            @Override
            public void blackList() {
                // A blacklisted badge is only logged; there is no offline fallback and pairing
                // stays disarmed.
                Log.d(TAG, "blackList");
            }

            @Override
            public void serverError() {
                // Server and network errors both fall back to writing the badge to the reader over
                // GATT.
                offlineBadgeAttendance();
            }

            @Override
            public void networkError() {
                offlineBadgeAttendance();
            }
        });
    }
}
