/*
 * Runs single GATT requests on the BluetoothGatt that LiteBluetooth held when the connector was
 * made: enabling notification, writing characteristics and descriptors, and reading RSSI.
 * withUUIDString picks the target first, and the notification and write methods act on it. Each
 * request makes a BluetoothGattCallback that filters events for its target, removes itself from
 * LiteBluetooth once the answer arrives and reports to the caller's BleCallback. When the platform
 * refuses to send a request, started() takes the registration back and reports failure.
 */
package com.litesuits.bluetooth.conn;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.litesuits.bluetooth.LiteBluetooth;
import com.litesuits.bluetooth.exception.OtherException;

import java.util.UUID;

/**
 * One GATT operation on the current connection. Each operation registers its own GATT callback
 * with LiteBluetooth before it starts (the gatt may answer inside the call), hands it to the
 * BleCallback and unregisters it when the answer has come.
 */
public class LiteBleConnector
{
	private LiteBluetooth liteBluetooth;
	private BluetoothGatt bluetoothGatt;
	private BluetoothGattCharacteristic characteristic;
	private BluetoothGattDescriptor descriptor;

	public LiteBleConnector(LiteBluetooth liteBluetooth)
	{
		this.liteBluetooth = liteBluetooth;
		// The gatt is read only here, so the connector works on the connection that was current
		// when it was created.
		this.bluetoothGatt = liteBluetooth.getBluetoothGatt();
	}

	/**
	 * Looks up the characteristic (and descriptor, when its UUID is given) on the discovered
	 * services; what is not found stays null.
	 */
	public LiteBleConnector withUUIDString(String serviceUUID, String charactUUID, String descriptorUUID)
	{
		// Cleared first, so a failed lookup never leaves the previous target in place.
		characteristic = null;
		descriptor = null;
		// serviceUUID must parse as a UUID whenever a gatt exists, or UUID.fromString throws.
		BluetoothGattService service = bluetoothGatt == null ? null : bluetoothGatt.getService(UUID.fromString(serviceUUID));
		if (service != null && charactUUID != null)
			characteristic = service.getCharacteristic(UUID.fromString(charactUUID));
		if (characteristic != null && descriptorUUID != null)
			descriptor = characteristic.getDescriptor(UUID.fromString(descriptorUUID));
		return this;
	}

	/**
	 * Turns on local notification of the characteristic (the descriptor is written separately);
	 * a callback, if given, then gets each change of it.
	 */
	public boolean enableCharacteristicNotification(final BleCharactCallback bleCallback)
	{
		final BluetoothGattCharacteristic charact = characteristic;
		// The check on charact keeps a missing characteristic away from the gatt; a characteristic
		// is only found when a gatt exists.
		boolean enabled = charact != null && bluetoothGatt.setCharacteristicNotification(charact, true);
		if (bleCallback != null) {
			if (enabled) {
				// This listener never removes itself: it keeps delivering changes until the caller
				// removes the gatt callback held by bleCallback.
				BluetoothGattCallback operation = new BluetoothGattCallback()
				{
					@Override
					public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic changed)
					{
						// Changes of characteristics with another UUID are ignored.
						if (changed.getUuid().equals(charact.getUuid())) bleCallback.onSuccess(changed);
					}
				};
				bleCallback.setBluetoothGattCallback(operation);
				liteBluetooth.addGattCallback(operation);
			} else {
				bleCallback.onFailure(new OtherException("characteristic notification not enabled"));
			}
		}
		return enabled;
	}

	public boolean writeCharacteristic(byte[] data, final BleCharactCallback bleCallback)
	{
		final BluetoothGattCharacteristic charact = characteristic;
		// The failure is reported before returning, and no listener is registered.
		if (charact == null) return failed(bleCallback, "characteristic not found");
		charact.setValue(data);
		// Registered before writeCharacteristic, so an answer that arrives during the call is
		// still caught.
		listen(bleCallback, new BluetoothGattCallback()
		{
			@Override
			public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic written, int status)
			{
				// Write answers for other characteristics leave this listener registered.
				if (!written.getUuid().equals(charact.getUuid())) return;
				liteBluetooth.removeGattCallback(this);
				if (status == BluetoothGatt.GATT_SUCCESS)
					bleCallback.onSuccess(written);
				else
					bleCallback.onFailure(new OtherException("gatt status " + status));
			}
		});
		return started(bluetoothGatt.writeCharacteristic(charact), bleCallback);
	}

	public boolean writeDescriptor(byte[] data, final BleDescriptorCallback bleCallback)
	{
		final BluetoothGattDescriptor desc = descriptor;
		if (desc == null) return failed(bleCallback, "descriptor not found");
		desc.setValue(data);
		listen(bleCallback, new BluetoothGattCallback()
		{
			@Override
			public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor written, int status)
			{
				// The same descriptor UUID can appear under several characteristics, for example
				// the client characteristic configuration descriptor, so the owning characteristic
				// is compared as well.
				if (!written.getUuid().equals(desc.getUuid())
						|| !written.getCharacteristic().getUuid().equals(desc.getCharacteristic().getUuid())) return;
				liteBluetooth.removeGattCallback(this);
				if (status == BluetoothGatt.GATT_SUCCESS)
					bleCallback.onSuccess(written);
				else
					bleCallback.onFailure(new OtherException("gatt status " + status));
			}
		});
		return started(bluetoothGatt.writeDescriptor(desc), bleCallback);
	}

	public boolean readRemoteRssi(final BleRssiCallback bleCallback)
	{
		if (bluetoothGatt == null) return failed(bleCallback, "not connected");
		listen(bleCallback, new BluetoothGattCallback()
		{
			@Override
			public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status)
			{
				// An RSSI answer names no target, so the first one to arrive ends this request.
				liteBluetooth.removeGattCallback(this);
				if (status == BluetoothGatt.GATT_SUCCESS)
					bleCallback.onSuccess(rssi);
				else
					bleCallback.onFailure(new OtherException("gatt status " + status));
			}
		});
		return started(bluetoothGatt.readRemoteRssi(), bleCallback);
	}

	private void listen(BleCallback bleCallback, BluetoothGattCallback operation)
	{
		bleCallback.setBluetoothGattCallback(operation);
		liteBluetooth.addGattCallback(operation);
	}

	private boolean started(boolean started, BleCallback bleCallback)
	{
		// false means the request was never sent and no answer will come; removing the listener
		// stops it from catching the answer to a later request for the same target.
		if (!started) {
			liteBluetooth.removeGattCallback(bleCallback.getBluetoothGattCallback());
			bleCallback.onFailure(new OtherException("gatt operation not started"));
		}
		return started;
	}

	private boolean failed(BleCallback bleCallback, String description)
	{
		// Returns false, so callers can return its result directly.
		bleCallback.onFailure(new OtherException(description));
		return false;
	}
}
