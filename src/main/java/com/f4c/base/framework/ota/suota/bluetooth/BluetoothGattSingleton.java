/*
 * Holds the connection and memory-info characteristic of the running update in static fields, so
 * every BluetoothManager write and read goes through one shared connection. setGatt must run
 * first: most BluetoothManager helpers dereference getGatt() without a null check, and only
 * disconnect tolerates null.
 */
package com.f4c.base.framework.ota.suota.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * The GATT connection of the running update and its memory-info characteristic.
 */
public class BluetoothGattSingleton {
    private static BluetoothGatt gatt;
    private static BluetoothGattCharacteristic spotaMemInfoCharacteristic;

    public static BluetoothGatt getGatt() {
        return gatt;
    }

    public static void setGatt(BluetoothGatt gatt) {
        BluetoothGattSingleton.gatt = gatt;
    }

    public static BluetoothGattCharacteristic getSpotaMemInfoCharacteristic() {
        return spotaMemInfoCharacteristic;
    }

    public static void setSpotaMemInfoCharacteristic(BluetoothGattCharacteristic characteristic) {
        spotaMemInfoCharacteristic = characteristic;
    }
}
