/*
 * Exercises LiteBluetooth against Robolectric's shadow Bluetooth adapter and GATT: timed LE scans,
 * connection state changes, callback dispatch and characteristic writes. Each test drives the
 * shadows directly, reporting a connection, a disconnection or a characteristic change. The
 * callbacks record what they see as strings in the shared events list, which the assertions
 * compare in order. Timeouts fire as the main looper's clock is advanced, and service discovery
 * completes only once that looper is idled after the connection is reported.
 */
package com.litesuits.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;

import com.litesuits.bluetooth.conn.BleCharactCallback;
import com.litesuits.bluetooth.exception.BleException;
import com.litesuits.bluetooth.scan.PeriodScanCallback;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiteBluetoothTest {
    private static final String MAC = "C0:C1:00:11:22:33";
    /**
     * UUIDs of the service and of the characteristic the tests add to the shadow GATT; WRITE is
     * both written and notified.
     */
    private static final UUID SERVICE = UUID.fromString("12345678-0000-4000-8000-000000000001");
    private static final UUID WRITE = UUID.fromString("12345678-0000-4000-8000-000000000002");

    private LiteBluetooth liteBluetooth;
    private BluetoothDevice device;
    /**
     * Shared by every Recorder and scan callback, in the order their events arrive.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        liteBluetooth = new LiteBluetooth(app);
        // The adapter is enabled before any scan or connect is tried.
        shadowOf(liteBluetooth.getBluetoothAdapter()).setEnabled(true);
        device = liteBluetooth.getBluetoothAdapter().getRemoteDevice(MAC);
    }

    private void idleFor(long seconds) {
        // Advances the main looper's clock by the given seconds and runs every task due in that
        // time, which is how scan timeouts fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Records each event under its tag, with the connection state seen at discovery. */
    private class Recorder extends LiteBleGattCallback {
        final String tag;

        Recorder(String tag) {
            this.tag = tag;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            events.add(tag + ":state" + newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Appends the discovery flag and LiteBluetooth's own connection state, so an entry
            // reads like discoveredtrue4.
            events.add(tag + ":discovered" + liteBluetooth.isServiceDiscoered() + liteBluetooth.getConnectionState());
        }

        @Override
        public void onConnectSuccess(BluetoothGatt gatt, int status) {
            events.add(tag + ":success");
        }

        @Override
        public void onConnectFailure(BleException exception) {
            events.add(tag + ":failure");
        }
    }

    private PeriodScanCallback scan(long timeoutMillis) {
        // onLeScan ignores results, so only the timeout adds to events.
        return new PeriodScanCallback(timeoutMillis) {
            @Override
            public void onScanTimeout() {
                events.add("timeout");
            }

            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            }
        };
    }

    private BluetoothGatt connectAndDiscover(BluetoothGattService service) {
        // The service is added after connect and before the connection is reported, so discovery
        // finds it once the looper is idled.
        BluetoothGatt gatt = liteBluetooth.connect(device, false, new Recorder("connect"));
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).notifyConnection(MAC);
        shadowOf(Looper.getMainLooper()).idle();
        return gatt;
    }

    @Test
    public void timedLeScanStopsItselfAndReportsTimeoutOnce() {
        PeriodScanCallback callback = scan(10000);
        assertTrue(liteBluetooth.startLeScan(callback));
        assertTrue(shadowOf(liteBluetooth.getBluetoothAdapter()).getLeScanCallbacks().contains(callback));
        assertTrue(liteBluetooth.isInScanning());

        // After 9 s the 10 s timeout has not fired; 2 s more passes it, and the scan has by then
        // removed its own callback from the adapter.
        idleFor(9);
        assertTrue(events.isEmpty());
        idleFor(2);
        assertEquals(1, events.size());
        assertTrue(shadowOf(liteBluetooth.getBluetoothAdapter()).getLeScanCallbacks().isEmpty());
        assertFalse(liteBluetooth.isInScanning());
        // A further 30 s brings no second timeout.
        idleFor(30);
        assertEquals(1, events.size());
    }

    @Test
    public void stopScanCancelsThePendingTimeout() {
        PeriodScanCallback callback = scan(10000);
        liteBluetooth.startLeScan(callback);
        // Stopping right after starting also drops the pending timeout task, so 30 s later nothing
        // has been reported.
        liteBluetooth.stopScan(callback);

        idleFor(30);
        assertTrue(events.isEmpty());
        assertTrue(shadowOf(liteBluetooth.getBluetoothAdapter()).getLeScanCallbacks().isEmpty());
        assertFalse(liteBluetooth.isInScanning());
    }

    @Test
    public void gattEventsReachEveryCallbackIncludingOnesAddedDuringDispatch() {
        final Recorder late = new Recorder("late");
        // The global callback adds late from inside its own onConnectSuccess, while connection
        // events are still being dispatched.
        liteBluetooth.addGattCallback(new Recorder("global") {
            @Override
            public void onConnectSuccess(BluetoothGatt gatt, int status) {
                super.onConnectSuccess(gatt, status);
                liteBluetooth.addGattCallback(late);
            }
        });
        BluetoothGatt gatt = liteBluetooth.connect(device, false, new Recorder("connect"));
        // connect alone only moves the state to connecting; the shadow has to report the
        // connection.
        assertEquals(LiteBluetooth.STATE_CONNECTING, liteBluetooth.getConnectionState());
        shadowOf(gatt).addDiscoverableService(new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY));

        shadowOf(gatt).notifyConnection(MAC);
        // The connected state is set as soon as the connection is reported, but discovery waits
        // for the looper.
        assertEquals(LiteBluetooth.STATE_CONNECTED, liteBluetooth.getConnectionState());
        assertFalse(liteBluetooth.isServiceDiscoered());
        shadowOf(Looper.getMainLooper()).idle();

        // Callbacks added through addGattCallback hear each event before the connect callback, and
        // state2 is BluetoothProfile.STATE_CONNECTED; late missed the connection events but still
        // gets discovery, and every discovery entry already sees the discovered flag as true.
        assertEquals("[global:state2, global:success, connect:state2, connect:success,"
                + " global:discoveredtrue4, connect:discoveredtrue4, late:discoveredtrue4]", events.toString());
    }

    @Test
    public void linkLossFailsTheConnectionButCloseReportsNothing() {
        BluetoothGatt gatt = connectAndDiscover(new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY));
        events.clear();
        // A disconnection the app did not ask for reaches the connect callback as the disconnected
        // state and then a failure, and it resets both the state and the discovery flag.
        shadowOf(gatt).notifyDisconnection(MAC);
        assertEquals("[connect:state" + BluetoothProfile.STATE_DISCONNECTED + ", connect:failure]", events.toString());
        assertEquals(LiteBluetooth.STATE_DISCONNECTED, liteBluetooth.getConnectionState());
        assertFalse(liteBluetooth.isServiceDiscoered());

        connectAndDiscover(new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY));
        events.clear();
        // Closing the GATT on purpose fires no callbacks and drops the GATT object.
        liteBluetooth.closeBluetoothGatt();
        assertTrue(events.isEmpty());
        assertNull(liteBluetooth.getBluetoothGatt());
        assertFalse(liteBluetooth.isConnectingOrConnected());
    }

    @Test
    public void writeUnregistersOnlyItsOwnCallbackSoNotificationsStillArrive() {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        final BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(characteristic);
        BluetoothGatt gatt = connectAndDiscover(service);
        // A second callback records notifications; it has to keep receiving them after the write
        // removes its own callback.
        liteBluetooth.addGattCallback(new BluetoothGattCallback() {
            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic changed) {
                events.add("notified");
            }
        });
        events.clear();

        byte[] packet = {1, 2, 3, 4};
        assertTrue(liteBluetooth.newBleConnector().withUUIDString(SERVICE.toString(), WRITE.toString(), null)
                .writeCharacteristic(packet, new BleCharactCallback() {
                    @Override
                    public void onSuccess(BluetoothGattCharacteristic written) {
                        // On success the write removes only the callback that
                        // getBluetoothGattCallback returns for this write.
                        liteBluetooth.removeGattCallback(getBluetoothGattCallback());
                        events.add("written");
                    }

                    @Override
                    public void onFailure(BleException exception) {
                        events.add("failed");
                    }
                }));
        // The shadow GATT received exactly the bytes written.
        assertArrayEquals(packet, shadowOf(gatt).getLatestWrittenBytes());

        // The notification is fired through the GATT's registered callback directly, after the
        // write has already succeeded.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
        // The write's success came first and the notification still arrived, so removing the
        // write's callback left the other one registered.
        assertEquals("[written, notified]", events.toString());
    }
}
