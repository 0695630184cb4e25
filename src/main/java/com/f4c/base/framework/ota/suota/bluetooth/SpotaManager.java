/*
 * Runs a SUOTA firmware update over Bluetooth GATT as a numbered step machine. processStep first
 * lets readUpdate take in the incoming Intent, then acts on the current step, mostly by issuing
 * one GATT read or write whose reply later moves the step on. getSpotaMemDev builds the
 * memory-device word with the memory type in its top byte, and processMemDevValue checks the
 * device's answers in steps 2 and 9.
 */
package com.f4c.base.framework.ota.suota.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.f4c.base.framework.ota.suota.DeviceActivity;
import com.f4c.base.framework.ota.suota.data.Statics;

import java.util.List;
import java.util.UUID;

public class SpotaManager extends BluetoothManager {

	public static final int TYPE = 2;

	// memDev
	public static final int MEMORY_TYPE_SYSTEM_RAM = 0x00;
	public static final int MEMORY_TYPE_RETENTION_RAM = 0x01;
	public static final int MEMORY_TYPE_EXTERNAL_I2C = 0x02;
	public static final int MEMORY_TYPE_EXTERNAL_SPI = 0x03;

	public SpotaManager(Context context) {
		super(context);
		this.activity = DeviceActivity.getInstance();
		this.type = TYPE;
	}

	@Override
	public void processStep(Intent intent) {

		readUpdate(intent);

		Log.d("BluetoothManager", "step " + this.step);

		// process step
		switch (this.step) {
		// Step 0 resets the screen and parks the machine at -1, which falls to the default case,
		// so later intents do nothing until the step changes.
		case 0:
			activity.initMainScreen();
			this.step = -1;
			break;
		case 1:
			enableNotifications();
			break;
		case 2:
			setSpotaMemDev();
			activity.progressBar.setVisibility(View.VISIBLE);
			break;
		case 3:
			goToStep(4);
			break;
		case 4:
			readMemInfo();
			break;
		case 5:
			// The memory-info value comes from the "value" extra, or -1 if it is absent. Before
			// the last block, only 0 moves on to step 6; after it, the value is logged and the end
			// signal follows.
			int memInfoValue = intent.getIntExtra("value", -1);
			String memInfoStringValue = String.format("%#10x", memInfoValue);
			Log.d("BluetoothManager", "mem info: " + memInfoStringValue);
			if (!lastBlockSent) {
				if (memInfoValue == 0) {
					goToStep(6);
				}
			} else {
				if (lastBlockSent) {
					activity.logMemInfoValue(memInfoValue);
					goToStep(9);
				}
			}
			break;
		case 6:
			if (!lastBlockSent) {
				setPatchLength();
			} else {
				goToStep(8);
			}
			break;
		case 7:
			sendBlock();
			break;
		case 8:
			readMemInfo();
			break;
		case 9:
			sendEndSignal();
			break;
		case 10:
			if (!finished) {
				onSuccess();
				disconnect();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected int getSpotaMemDev() {
		int memDev;
		boolean addBaseAddress = false; // patchBaseAddress is not added in SYSTEM_RAM or RETENTION_RAM

		// The memoryType numbers differ from the codes they map to; any unlisted value, including
		// 1, selects system RAM.
		switch (memoryType) {
		default:
			memDev = MEMORY_TYPE_SYSTEM_RAM;
			break;
		case 2:
			memDev = MEMORY_TYPE_RETENTION_RAM;
			break;
		case 4:
			memDev = MEMORY_TYPE_EXTERNAL_I2C;
			addBaseAddress = true;
			break;
		case 3:
			memDev = MEMORY_TYPE_EXTERNAL_SPI;
			addBaseAddress = true;
			break;
		}

		// Example: memoryType 3 (SPI) with patchBaseAddress 0x12345678 gives 0x03000000 |
		// 0x00345678 = 0x03345678, while memoryType 2 gives 0x01000000 with no address.
		return memDev << 24 | (addBaseAddress ? (patchBaseAddress & 0x00ffffff) : 0);
	}

	private void readMemInfo() {
		Log.d("BluetoothManager", "readMemInfo");
		if (BluetoothGattSingleton.getSpotaMemInfoCharacteristic() != null)
			BluetoothGattSingleton.getGatt().readCharacteristic(BluetoothGattSingleton.getSpotaMemInfoCharacteristic());
		else
			Log.e("BluetoothManager", "spotaMemInfoCharacteristic not set");
	}

	@Override
	public void sendEndSignal() {
		BluetoothGattCharacteristic spotaMemDev = getSpotaService(BluetoothGattSingleton.getGatt(), Statics.SPOTA_SERVICE_UUID).getCharacteristic(Statics.SPOTA_MEM_DEV_UUID);
		// The top byte 0xff marks the end of the patch; the device's reply is checked in
		// processMemDevValue at step 9.
		spotaMemDev.setValue(0xff000000, BluetoothGattCharacteristic.FORMAT_UINT32, 0);
		BluetoothGattSingleton.getGatt().writeCharacteristic(spotaMemDev);

		endSignalSent = true;
	}

	private BluetoothGattService getSpotaService(BluetoothGatt gatt, UUID uuid) {
		List<BluetoothGattService> services = gatt.getServices();
		BluetoothGattService spotaService = null;
		for (BluetoothGattService service : services) {
			if (service.getUuid().toString().equals(uuid.toString())) {
				spotaService = service;
			}
		}
		return spotaService;
	}

	protected void processMemDevValue(int memDevValue) {
		String memDevStringValue = String.format("%#10x", memDevValue);
		Log.d("BluetoothManager", "processMemDevValue() step: " + this.step + ", value: " + memDevStringValue);
		switch (this.step) {
		// Step 2 expects the device to echo 0x1 after the memory-device write; any other value
		// fails with error 0.
		case 2:
			if (memDevValue == 0x1) {
				activity.log("Set SPOTA_MEM_DEV: 0x1");
				goToStep(3);
			} else {
				onError(0);
			}
			break;
		case 9:
			if (memDevValue != 0x3) {
				activity.log("Set SPOTA_MEM_DEV: 0x03");
				onError(0);
			} else {
				goToStep(10);
			}
			break;
		default:
			break;
		}
	}
}
