/*
 * Abstract GATT callback that forces subclasses to handle service discovery. It also adds one hook
 * for a successful connection, with the GATT client and status, and one for a failure carrying a
 * BleException.
 */
package com.litesuits.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

import com.litesuits.bluetooth.exception.BleException;

/**
 * 在连接，发现服务和接收通知时将数据传送
 */
@SuppressWarnings("JavadocReference")
public abstract class LiteBleGattCallback extends BluetoothGattCallback{

    /**
     * Redeclared abstract so every concrete subclass must handle discovery instead of inheriting
     * the platform's empty default.
     */
    @Override
    public abstract void onServicesDiscovered(BluetoothGatt gatt, int status);

    /**
     * @param gatt             GATT客户端请求连接
     * @param status           连接状态
     */
    public abstract void onConnectSuccess(BluetoothGatt gatt, int status);

    /**
     * 连接失败
     */
    public abstract void onConnectFailure(BleException exception);
}
