package com.litesuits.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.litesuits.bluetooth.conn.LiteBleConnector;
import com.litesuits.bluetooth.exception.OtherException;
import com.litesuits.bluetooth.scan.PeriodScanCallback;
import com.litesuits.bluetooth.utils.BluetoothUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the one BluetoothGatt, hands every GATT event on to all registered callbacks and runs
 * timed LE scans.
 */
public class LiteBluetooth {
    /**
     * isConnectingOrConnected relies on this order: every value from CONNECTING up counts as
     * connected or on the way.
     */
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    public static final int STATE_SERVICES_DISCOVERED = 4;

    private final Context context;
    private final BluetoothAdapter bluetoothAdapter;
    /**
     * Main-thread handler: discoverServices and the scan timeouts run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Copy on write: callbacks add and remove callbacks while an event is handed on (a connect
     * stream registers its discovery callback inside onConnectSuccess).
     */
    private final List<BluetoothGattCallback> callbackList = new CopyOnWriteArrayList<BluetoothGattCallback>();
    private BluetoothGatt bluetoothGatt;
    private PeriodScanCallback scanCallback;
    private int connectionState = STATE_DISCONNECTED;
    private boolean serviceDiscovered = false;

    private final BluetoothGattCallback coreGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
            // Anything but a successful connect counts as a disconnect, including a failed connect
            // attempt and a drop of a working link.
            boolean connected = newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS;
            // closeBluetoothGatt already set the state to disconnected; on a phone close() keeps
            // the disconnect it causes from being reported, so that echo is dropped here too.
            if (!connected && connectionState == STATE_DISCONNECTED) return;
            // The state is updated before the callbacks run, so they see the new state.
            if (connected) {
                connectionState = STATE_CONNECTED;
            } else {
                connectionState = STATE_DISCONNECTED;
                serviceDiscovered = false;
            }
            // Every callback gets the raw event; LiteBleGattCallbacks also get onConnectSuccess or
            // onConnectFailure right after it.
            for (BluetoothGattCallback callback : callbackList) {
                callback.onConnectionStateChange(gatt, status, newState);
                if (callback instanceof LiteBleGattCallback) {
                    if (connected) {
                        ((LiteBleGattCallback) callback).onConnectSuccess(gatt, status);
                    } else {
                        ((LiteBleGattCallback) callback).onConnectFailure(
                                new OtherException("gatt status " + status + ", new state " + newState));
                    }
                }
            }
            // Posted, so the callbacks that connect streams add in onConnectSuccess are in place
            // when onServicesDiscovered arrives.
            if (connected) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        gatt.discoverServices();
                    }
                });
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Set before handing on: the callbacks start commands that check isServiceDiscoered.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                serviceDiscovered = true;
                connectionState = STATE_SERVICES_DISCOVERED;
            }
            // On failure, serviceDiscovered stays false and the state stays CONNECTED; callbacks
            // still get the event with its status.
            for (BluetoothGattCallback callback : callbackList) {
                callback.onServicesDiscovered(gatt, status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Events go to the callbacks in registration order. A callback added while an event is
            // being handed on first sees the next event.
            for (BluetoothGattCallback callback : callbackList) {
                callback.onCharacteristicRead(gatt, characteristic, status);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            for (BluetoothGattCallback callback : callbackList) {
                callback.onCharacteristicWrite(gatt, characteristic, status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            for (BluetoothGattCallback callback : callbackList) {
                callback.onCharacteristicChanged(gatt, characteristic);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            for (BluetoothGattCallback callback : callbackList) {
                callback.onDescriptorWrite(gatt, descriptor, status);
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            for (BluetoothGattCallback callback : callbackList) {
                callback.onReadRemoteRssi(gatt, rssi, status);
            }
        }
    };

    public LiteBluetooth(Context context) {
        this.context = context;
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // The adapter is null on a device without Bluetooth, and the scan and enable methods need
        // it.
        this.bluetoothAdapter = bluetoothManager.getAdapter();
    }

    public void addGattCallback(BluetoothGattCallback callback) {
        // Not de-duplicated: a callback added twice gets every event twice. It must not be null,
        // since it is called for every event.
        callbackList.add(callback);
    }

    public void removeGattCallback(BluetoothGattCallback callback) {
        // Removes one registration only.
        if (callback != null) callbackList.remove(callback);
    }

    public LiteBleConnector newBleConnector() {
        return new LiteBleConnector(this);
    }

    /**
     * Registers callback (it gets onConnectSuccess / onConnectFailure and every GATT event) and
     * starts the connection.
     */
    public synchronized BluetoothGatt connect(BluetoothDevice device, boolean autoConnect, LiteBleGattCallback callback) {
        // Only one gatt is kept; the previous one is closed first and its disconnect is not
        // reported. Callbacks from earlier connects stay registered and see this connection's
        // events too.
        closeBluetoothGatt();
        addGattCallback(callback);
        // Set before connectGatt, so a failure reported for this attempt passes the early return
        // in onConnectionStateChange.
        connectionState = STATE_CONNECTING;
        serviceDiscovered = false;
        bluetoothGatt = device.connectGatt(context, autoConnect, coreGattCallback);
        return bluetoothGatt;
    }

    /**
     * Disconnects and closes the gatt without reporting a failure to the callbacks.
     */
    public synchronized void closeBluetoothGatt() {
        BluetoothGatt gatt = bluetoothGatt;
        // The field is cleared and the state set before disconnecting, so the disconnect event, if
        // one still arrives, is dropped by onConnectionStateChange. Calling with no gatt only
        // resets the state.
        bluetoothGatt = null;
        connectionState = STATE_DISCONNECTED;
        serviceDiscovered = false;
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
    }

    /**
     * Starts an LE scan that stops by itself after the callback's timeout and then calls its
     * onScanTimeout.
     */
    public boolean startLeScan(final PeriodScanCallback callback) {
        // When the scan does not start, no timeout is posted and the scan state is left unchanged.
        boolean started = bluetoothAdapter.startLeScan(callback);
        if (started) {
            scanCallback = callback;
            // The callback is the token, so stopScan(callback) can cancel this timeout.
            handler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    stopScan(callback);
                    callback.onScanTimeout();
                }
            }, callback, SystemClock.uptimeMillis() + callback.getTimeoutMillis());
        }
        return started;
    }

    /**
     * Stops the scan and drops its pending timeout; callers that need onScanTimeout call it
     * themselves.
     */
    public void stopScan(PeriodScanCallback callback) {
        // Removed first, so after a manual stop onScanTimeout never arrives for this scan.
        handler.removeCallbacksAndMessages(callback);
        bluetoothAdapter.stopLeScan(callback);
        // Stopping a scan that is not the current one leaves isInScanning unchanged.
        if (scanCallback == callback) scanCallback = null;
    }

    public boolean isInScanning() {
        // True from a started scan until stopScan for that callback, which the timeout also calls.
        return scanCallback != null;
    }

    /**
     * Returns true when Bluetooth was off and the user has been asked to turn it on.
     */
    public boolean enableBluetoothIfDisabled(Activity activity, int requestCode) {
        // Bluetooth is already on, so the user is not asked.
        if (bluetoothAdapter.isEnabled()) return false;
        BluetoothUtil.enableBluetooth(activity, requestCode);
        return true;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }

    public BluetoothGatt getBluetoothGatt() {
        return bluetoothGatt;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public boolean isConnecting() {
        return connectionState == STATE_CONNECTING;
    }

    public boolean isConnectingOrConnected() {
        return connectionState >= STATE_CONNECTING;
    }

    public boolean isServiceDiscoered() {
        return serviceDiscovered;
    }
}
