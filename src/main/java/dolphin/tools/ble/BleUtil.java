/*
 * Static entry points that all go through the BleServer singleton. Each connect or scan helper
 * does nothing when the state is already CONNECTED, and otherwise runs initialize first.
 * executeInstruction reconnects to the remembered mac and then dispatches an Instruction by its
 * type. The synchronized methods share the class lock, so they run one at a time.
 */
package dolphin.tools.ble;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import dolphin.tools.util.LogUtil;
import dolphin.tools.util.StringUtil;

public class BleUtil {
	/**
	 * Request code passed to startActivityForResult when asking the user to turn Bluetooth on.
	 */
	public static final int REQUEST_ENABLE_BT = 1;

	/**
	 * Returns true at once when CONNECTED, false when initialize fails, and otherwise the result
	 * of BleServer.connect.
	 */
	public static synchronized boolean connect(Context context, String address) {
		BleServer ble = BleServer.getInstance(context);
		boolean result = false;
		if (BleConnectState.CONNECTED == ble.mConnectionState) {
			LogUtil.d("already initialize Bluetooth");
			result = true;
		} else if (ble.initialize()) {
			result = ble.connect(address);
		} else {
			LogUtil.e("Unable to initialize Bluetooth");
		}
		return result;
	}

	public static synchronized void scanAndConnect(Context context, String mac, String name) {
		BleServer ble = BleServer.getInstance(context);
		if (BleConnectState.CONNECTED == ble.mConnectionState) {
			LogUtil.d("already initialize Bluetooth");
		} else if (ble.initialize()) {
			ble.scanAndConnect(mac, name);
		}
	}

	public static synchronized void scanUntilConnect(Context context, String mac, String name) {
		BleServer ble = BleServer.getInstance(context);
		if (BleConnectState.CONNECTED == ble.mConnectionState) {
			LogUtil.d("already initialize Bluetooth");
		} else if (ble.initialize()) {
			ble.scanUntilConnect(mac, name);
		}
	}

	public static synchronized void disconnect(Context context) {
		BleServer ble = BleServer.getInstance(context);
		ble.disconnect();
	}

	public static synchronized void close(Context context) {
		BleServer ble = BleServer.getInstance(context);
		ble.close();
	}

	@TargetApi(5)
	public static boolean checkBleEnable(Context context) {
		// Checks that the device declares the BLE hardware feature; it says nothing about whether
		// Bluetooth is on.
		return context.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le");
	}

	@TargetApi(18)
	public static void openBle(Context context) {
		// Same steps as turnOnBtDirect: enables the adapter without asking the user when it is
		// off.
		if (BleServer.getInstance(context).initialize()) {
			if (!BleServer.getInstance(context).getmBluetoothAdapter().isEnabled()) {
				BleServer.getInstance(context).getmBluetoothAdapter().enable();
			}
		}
	}

	@TargetApi(18)
	public static void turnOnBtDirect(Context context) {
		BleServer ble = BleServer.getInstance(context);
		if (ble.initialize()) {
			if (!ble.getmBluetoothAdapter().isEnabled()) {
				ble.getmBluetoothAdapter().enable();
			}
		}
	}

	public static void requestTurnOnBt(Activity activity) {
		// Asks the user through the system dialog instead of enabling Bluetooth directly; the
		// answer returns to onActivityResult with REQUEST_ENABLE_BT.
		Intent enableBtIntent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
		activity.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
	}

	@TargetApi(18)
	public static synchronized void executeInstruction(Context context, Instruction instruction) {
		BleServer ble = BleServer.getInstance(context);
		boolean result = true;
		// Reconnects only when not CONNECTED and a mac is remembered; with no mac it goes ahead in
		// the current state.
		if ((BleConnectState.CONNECTED != ble.mConnectionState) && (!StringUtil.isBlank(ble.btDevice.mac))) {
			result = connect(context, ble.btDevice.mac);
		}
		// If the reconnect fails, the instruction is dropped without notice.
		if (result) {
			switch (instruction.type) {
			case characteristicRead:
			case characteristicWrite:
				LogUtil.i("characteristic");
				ble.sendCharacteristic(instruction);
				break;
			case characteristicNotify:
				LogUtil.i("characteristicNotify");
				ble.setCharacteristicNotification(instruction);
				break;
			case descriptorRead:
			case descriptorWrite:
				LogUtil.i("descriptor");
				ble.sendDescriptor(instruction);
				break;
			case readRemoteRssi:
				// Calls the gatt directly, so a gatt must already exist; the RSSI result arrives
				// on the gatt callback.
				ble.mBluetoothGatt.readRemoteRssi();
				break;
			default:
				break;
			}
		}
	}
}
