package com.litesuits.bluetooth.conn;

import android.bluetooth.BluetoothGattCallback;

import com.litesuits.bluetooth.exception.BleException;

/**
 * Result of one GATT operation started by {@link LiteBleConnector}.
 */
public abstract class BleCallback
{
	/**
	 * The GATT callback that the connector registered for this one operation (not any other
	 * callback of LiteBluetooth); the caller removes it when the operation has ended.
	 */
	private BluetoothGattCallback bluetoothGattCallback;

	/**
	 * Returns this so the connector can set the callback and pass the same object on; a second
	 * call replaces the first.
	 */
	public BleCallback setBluetoothGattCallback(BluetoothGattCallback bluetoothGattCallback)
	{
		this.bluetoothGattCallback = bluetoothGattCallback;
		return this;
	}

	public BluetoothGattCallback getBluetoothGattCallback()
	{
		return bluetoothGattCallback;
	}

	/**
	 * Called when the operation cannot start or the gatt answers with a status other than
	 * GATT_SUCCESS.
	 */
	public abstract void onFailure(BleException exception);
}
