/*
 * Opens a GATT link to one device and reports each stage of it as a broadcast. doInBackground
 * calls connectGatt with the shared callback and publishes the returned handle, and from then on
 * the callback drives everything: a connect starts service discovery, discovery sends step 0, and
 * later reads, writes, descriptor writes and notifications on the SPOTA characteristics map to
 * steps 2, 4 and 5, an error code or a memDevValue. Receivers must tell intents apart by the
 * extras they carry, since all GATT updates share one action.
 */
package com.f4c.base.framework.ota.suota.async;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.f4c.base.framework.ota.suota.data.Statics;

/**
 * Connects to the band in update mode, hands the GATT on through onProgressUpdate, and turns the
 * GATT events into the broadcasts the update screen follows: "ConnectionState" (extra state) and
 * "BluetoothGattUpdate" (extras step, error, memDevValue, or characteristic and value).
 */
public class DeviceConnectTask extends AsyncTask<Void, BluetoothGatt, Boolean> {
    private static final String TAG = "DeviceConnectTask";
    private final Context context;
    private final BluetoothDevice device;

    /**
     * Called on a binder thread, not the UI thread, so it only builds intents and broadcasts them;
     * context has to stay valid for the whole connection.
     */
    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.d(TAG, "connection state " + newState);
            Intent intent = new Intent("ConnectionState");
            // newState is a BluetoothProfile constant, for example 2 for connected and 0 for
            // disconnected, passed on as is.
            intent.putExtra("state", newState);
            context.sendBroadcast(intent);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Discovery is only requested on connect; its result arrives in
                // onServicesDiscovered, which sends step 0.
                gatt.discoverServices();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Sent whatever the status is, so step 0 does not prove that discovery succeeded.
            sendUpdate("step", 0);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (characteristic.getUuid().equals(Statics.SPOTA_MEM_INFO_UUID)) {
                Intent intent = new Intent("BluetoothGattUpdate");
                intent.putExtra("step", 5);
                // Reads four bytes at offset 0 as an unsigned little-endian value, so bytes 0x10
                // 0x00 0x00 0x00 give 16; this goes out with step 5 in the same intent.
                intent.putExtra("value", characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 0));
                context.sendBroadcast(intent);
            } else {
                Intent intent = new Intent("BluetoothGattUpdate");
                // Other reads carry no step; the index from deviceInfoIndex, 0 to 3 or -1, says
                // which string the value is.
                intent.putExtra("characteristic", deviceInfoIndex(characteristic));
                intent.putExtra("value", characteristic.getStringValue(0));
                context.sendBroadcast(intent);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // A failed write on any descriptor sends its status as error; a successful one only
            // reports step 2 for the SPOTA_SERV_STATUS characteristic, and other successes send
            // nothing.
            if (status != BluetoothGatt.GATT_SUCCESS) sendUpdate("error", status);
            else if (descriptor.getCharacteristic().getUuid().equals(Statics.SPOTA_SERV_STATUS_UUID)) sendUpdate("step", 2);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // A failed write sends error with its status before any UUID check, so a failed GPIO
            // map or patch write never reports its step.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                sendUpdate("error", status);
            } else if (characteristic.getUuid().equals(Statics.SPOTA_GPIO_MAP_UUID)) {
                sendUpdate("step", 4);
            } else if (characteristic.getUuid().equals(Statics.SPOTA_PATCH_LEN_UUID)
                    || characteristic.getUuid().equals(Statics.SPOTA_PATCH_DATA_UUID)) {
                // Both the length write and the data write report step 5, the same step the memory
                // info read sends, so a receiver needs the value extra to tell them apart.
                sendUpdate("step", 5);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (characteristic.getUuid().equals(Statics.SPOTA_SERV_STATUS_UUID)) {
                // Only SPOTA_SERV_STATUS notifications are forwarded, as the first byte read
                // unsigned, so 0xF0 gives 240; others are dropped.
                sendUpdate("memDevValue", characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0));
            }
        }
    };

    public DeviceConnectTask(Context context, BluetoothDevice device) {
        this.context = context;
        this.device = device;
    }

    /**
     * Each call sends a fresh intent with one int extra, so step, error and memDevValue never
     * share an intent.
     */
    private void sendUpdate(String key, int value) {
        Intent intent = new Intent("BluetoothGattUpdate");
        intent.putExtra(key, value);
        context.sendBroadcast(intent);
    }

    /**
     * Maps the four standard device information strings to 0 manufacturer, 1 model, 2 firmware
     * revision and 3 software revision; any other characteristic gives -1.
     */
    private static int deviceInfoIndex(BluetoothGattCharacteristic characteristic) {
        if (characteristic.getUuid().equals(Statics.ORG_BLUETOOTH_CHARACTERISTIC_MANUFACTURER_NAME_STRING)) return 0;
        if (characteristic.getUuid().equals(Statics.ORG_BLUETOOTH_CHARACTERISTIC_MODEL_NUMBER_STRING)) return 1;
        if (characteristic.getUuid().equals(Statics.ORG_BLUETOOTH_CHARACTERISTIC_FIRMWARE_REVISION_STRING)) return 2;
        if (characteristic.getUuid().equals(Statics.ORG_BLUETOOTH_CHARACTERISTIC_SOFTWARE_REVISION_STRING)) return 3;
        return -1;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // autoConnect false asks for a direct connection attempt now rather than waiting for the
        // device to appear; all later events come through callback, not this thread.
        BluetoothGatt gatt = device.connectGatt(context, false, callback);
        // Hands the handle, possibly null, to onProgressUpdate on the UI thread, so the UI side
        // receives the GATT for later reads and writes.
        publishProgress(gatt);
        // True only means connectGatt returned a handle, not that the link is up; the connection
        // result arrives later as a ConnectionState broadcast.
        return gatt != null;
    }
}
