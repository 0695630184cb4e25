package com.litesuits.bluetooth.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

public class BluetoothUtil
{
	/**
	 * Asks the user to turn Bluetooth on; the answer comes to the activity's onActivityResult
	 * with requestCode.
	 */
	public static void enableBluetooth(Activity activity, int requestCode)
	{
		Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		// RESULT_OK means the user turned Bluetooth on, and RESULT_CANCELED means the user refused
		// or it failed.
		activity.startActivityForResult(intent, requestCode);
	}
}
