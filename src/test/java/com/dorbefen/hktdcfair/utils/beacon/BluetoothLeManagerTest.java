/*
 * Drives the BLE manager through the fallback taken when the attendance server's reply is not a
 * success. Setup logs in, stores a badge with id "7", and starts scanning and pairing. Each test
 * then sets the server's reply and feeds one scanner advert into the registered scan callback. A
 * 500 reply is expected to lead to a GATT write of the badge to the scanner and a green tick, and
 * a 403 reply to neither.
 */
package com.dorbefen.hktdcfair.utils.beacon;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanSettings;
import android.os.Looper;

import com.dorbefen.hktdcfair.feature.mybadge.BadgeFixtures;
import com.dorbefen.testsupport.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import static com.dorbefen.hktdcfair.feature.mybadge.BadgeFixtures.CODE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The green tick's fallbacks when the attendance server does not say yes. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothLeManagerTest {
    private LocalServer server;
    private BluetoothDevice scanner;

    @Before
    public void setUp() throws Exception {
        BadgeFixtures.reset();
        server = LocalServer.start();
        BadgeFixtures.login();
        BadgeFixtures.saveConfig(true, false);
        BadgeFixtures.bindBleService();
        BadgeFixtures.bluetoothAndLocationOn();
        BluetoothLeManager manager = new BluetoothLeManager(BadgeFixtures.app());
        manager.onCreate(BadgeFixtures.app());
        // Runs what onCreate posted to the main looper before onResume, so resume sees a finished
        // create.
        shadowOf(Looper.getMainLooper()).idle();
        manager.onResume(BadgeFixtures.app());
        manager.addBadgeBeacon(BadgeFixtures.storeBadge("7", CODE, "Acme"));
        manager.startBLEScan();
        manager.startPairingConnect("7");
        // The device whose GATT connections the tests inspect through its shadow.
        scanner = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
    }

    private void advertise() throws Exception {
        // Takes the first callback registered by startBLEScan. If none was registered, next()
        // throws.
        ScanCallback callback = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, BadgeFixtures.scannerAdvert("H1_L2"));
    }

    @Test
    public void serverErrorFallsBackToWritingTheBadgeToTheScanner() throws Exception {
        server.reply("/attendance/v1/badge/attendance", 500, "");
        advertise();
        // Waits for the manager to open a GATT connection to the scanner, which is expected only
        // after the failed server call.
        LocalServer.await(() -> !shadowOf(scanner).getBluetoothGatts().isEmpty());
        BluetoothGatt gatt = shadowOf(scanner).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("7B29B302-0000-1000-8000-00805F9B34FB"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("7B29B312-0000-1000-8000-00805F9B34FB"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        // The service must be discoverable before the connection change below, since discovery
        // after connecting is what finds the write characteristic.
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(scanner).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        // The tick is set only after the write path has run, so waiting on it also waits for the
        // write.
        LocalServer.await(() -> BadgeFixtures.badges().getAllData().get(0).getScanStatus());
        assertEquals("25_123_7", new String(shadowOf(gatt).getLatestWrittenBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void blacklistedBadgeGetsNoTickAndNoScannerWrite() throws Exception {
        server.reply("/attendance/v1/badge/attendance", 403, "");
        advertise();
        // This only waits for the request to arrive. The reply is handled later.
        LocalServer.await(() -> server.last("/attendance/v1/badge/attendance") != null);
        // Runs handlers posted after the reply, so the two negative checks below don't pass just
        // because nothing has run yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(scanner).getBluetoothGatts().isEmpty());
        assertFalse(BadgeFixtures.badges().getAllData().get(0).getScanStatus());
    }
}
