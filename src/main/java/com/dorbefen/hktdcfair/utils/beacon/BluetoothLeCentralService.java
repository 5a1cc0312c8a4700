/*
 * The caller binds, runs initialize, sets the characteristic UUID, calls
 * needConnectCharacteristic, queues devices with addDevice and then calls connect. Each connection
 * moves through the GATT callbacks: connect leads to service discovery, and the caller writes
 * through writeCharacteristic once discovery is reported. Every disconnect, whether after a write
 * or a failure, ends in connectNext, which opens the next queued device only while the badge still
 * needs writing. Only the queue methods lock on the service instance. Unbinding clears the queue
 * and the connection.
 */
package com.dorbefen.hktdcfair.utils.beacon;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * Bound service that connects, one after another, to the scanner devices BluetoothLeManager
 * queued, and writes the badge characteristic over GATT. Every step is reported by a broadcast
 * (ACTION_GATT_*, ACTION_DATA_*), which BluetoothLeManager receives. A device that fails is
 * dropped and the next queued one is tried, until the write succeeds or the queue is empty.
 */
public class BluetoothLeCentralService extends Service {

    private final static String TAG = "BluetoothLeCentralService";

    public final static String ACTION_GATT_CONNECTED = "ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE = "ACTION_DATA_AVAILABLE";
    public final static String ACTION_DATA_WRITTEN = "ACTION_DATA_WRITTEN";
    public final static String ACTION_DATA_WRITTEN_FAILURE = "ACTION_DATA_WRITTEN_FAILURE";
    public final static String ACTION_DATA_DEVICE_QUEUE_EMPTY = "ACTION_DATA_DEVICE_QUEUE_EMPTY";
    public final static String EXTRA_DATA = "EXTRA_DATA";

    /**
     * Returned for every bind; LocalBinder hands back this instance, so callers invoke its methods
     * directly in the same process.
     */
    private final IBinder mBinder = new LocalBinder();
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    /**
     * Devices not yet tried; connect polls the head, so a device is tried once for each time it is
     * added.
     */
    private final LinkedList<BluetoothDevice> mDeviceQueue = new LinkedList<>();
    /**
     * When null, a successful write to any characteristic counts as the badge write in
     * onCharacteristicWrite.
     */
    private String mCharacteristicUuid;
    /**
     * True from connectGatt until connect finds the queue empty, connectNext runs or close is
     * called.
     */
    private boolean mConnecting = false;
    /**
     * Set while the badge still has to be written; cleared by a successful write, so no further
     * queued device is connected after it.
     */
    private boolean mNeedConnectCharacteristic = false;

    public class LocalBinder extends Binder {
        public BluetoothLeCentralService getService() {
            return BluetoothLeCentralService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Drops the queue and the GATT handle when the client unbinds.
        close();
        return super.onUnbind(intent);
    }

    /**
     * Returns false when the device has no Bluetooth adapter.
     */
    public boolean initialize() {
        // Must succeed before connect; with no adapter, connect reports the queue as empty.
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            Log.e(TAG, "Unable to initialize BluetoothManager.");
            return false;
        }
        mBluetoothAdapter = bluetoothManager.getAdapter();
        return mBluetoothAdapter != null;
    }

    /**
     * A device already queued (same address) is not queued twice.
     */
    public synchronized void addDevice(BluetoothDevice device) {
        if (device == null) return;
        for (BluetoothDevice queued : mDeviceQueue) {
            // Matching is by address string, so two scan results for the same address leave only
            // the first one queued.
            if (queued.getAddress().equals(device.getAddress())) return;
        }
        mDeviceQueue.add(device);
    }

    public synchronized void clearDeviceQueue() {
        mDeviceQueue.clear();
    }

    public synchronized boolean isDeviceQueueEmpty() {
        return mDeviceQueue.isEmpty();
    }

    public boolean isConnecting() {
        return mConnecting;
    }

    public void needConnectCharacteristic() {
        mNeedConnectCharacteristic = true;
    }

    public void setCharacteristicUuid(String characteristicUuid) {
        mCharacteristicUuid = characteristicUuid;
    }

    /**
     * Connects to the next queued device. With an empty queue it reports
     * ACTION_DATA_DEVICE_QUEUE_EMPTY instead.
     */
    public boolean connect() {
        BluetoothDevice device;
        synchronized (this) {
            // Polled under the same lock as addDevice and clearDeviceQueue; the connection itself
            // is opened outside the lock.
            device = mDeviceQueue.poll();
        }
        if (device == null || mBluetoothAdapter == null) {
            mConnecting = false;
            broadcastUpdate(ACTION_DATA_DEVICE_QUEUE_EMPTY);
            return false;
        }
        // Releases any earlier handle so only one BluetoothGatt is held at a time.
        closeGatt();
        mConnecting = true;
        Log.d(TAG, "connect " + device.getAddress());
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        // True only means the attempt started; the outcome arrives through mGattCallback and the
        // broadcasts.
        return mBluetoothGatt != null;
    }

    public void disconnect() {
        if (mBluetoothGatt != null) {
            // Keeps the handle; the resulting STATE_DISCONNECTED callback runs connectNext, which
            // closes it.
            mBluetoothGatt.disconnect();
        }
    }

    public void close() {
        clearDeviceQueue();
        closeGatt();
        mConnecting = false;
    }

    private void closeGatt() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    public List<BluetoothGattService> getSupportedGattServices() {
        // Null until connect has created a GATT handle.
        if (mBluetoothGatt == null) return null;
        return mBluetoothGatt.getServices();
    }

    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothGatt == null || characteristic == null) return false;
        // The returned flag only tells whether the write was started; its result arrives in
        // onCharacteristicWrite.
        return mBluetoothGatt.writeCharacteristic(characteristic);
    }

    /**
     * After a failed device the next one is tried while the badge still needs writing; with none
     * left the queue-empty report goes out.
     */
    private void connectNext() {
        closeGatt();
        mConnecting = false;
        // Example: queue A, B. A fails discovery, disconnects, and B is connected. B's write
        // succeeds, the flag is cleared, and its disconnect stops here without any queue-empty
        // broadcast.
        if (mNeedConnectCharacteristic) {
            connect();
        }
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcastUpdate(ACTION_GATT_CONNECTED);
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                broadcastUpdate(ACTION_GATT_DISCONNECTED);
                // Any disconnect, whatever the status, moves on through connectNext.
                connectNext();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
            } else {
                // A failed discovery ends in a disconnect, and so in connectNext.
                gatt.disconnect();
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastData(characteristic);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            broadcastData(characteristic);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // An unset UUID accepts any characteristic; a malformed UUID string makes
            // UUID.fromString throw IllegalArgumentException.
            boolean matches = mCharacteristicUuid == null
                    || characteristic.getUuid().equals(UUID.fromString(mCharacteristicUuid));
            if (status == BluetoothGatt.GATT_SUCCESS && matches) {
                // Cleared before the disconnect below, so connectNext will not open another
                // device.
                mNeedConnectCharacteristic = false;
                final Intent intent = new Intent(ACTION_DATA_WRITTEN);
                intent.putExtra(EXTRA_DATA, characteristic.getStringValue(0));
                sendBroadcast(intent);
            } else {
                broadcastUpdate(ACTION_DATA_WRITTEN_FAILURE);
            }
            // Disconnects after success and after failure alike; connectNext then decides what
            // happens next.
            gatt.disconnect();
        }
    };

    private void broadcastData(BluetoothGattCharacteristic characteristic) {
        final Intent intent = new Intent(ACTION_DATA_AVAILABLE);
        // Reads the first byte as unsigned, 0 to 255; a value too short to read gives null, which
        // is sent as -1.
        Integer value = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
        intent.putExtra(EXTRA_DATA, value == null ? -1 : value);
        sendBroadcast(intent);
    }

    private void broadcastUpdate(final String action) {
        sendBroadcast(new Intent(action));
    }
}
