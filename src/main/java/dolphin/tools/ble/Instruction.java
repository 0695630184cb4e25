/*
 * One request for executeInstruction: type picks the operation. Characteristic reads and writes
 * use gattService and characteristic, descriptor operations use descriptor, and notify uses
 * characteristic and notificationToggle.
 */
package dolphin.tools.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.io.Serializable;

public class Instruction implements Serializable {
	public InstructionType type;
	public BluetoothGattService gattService;
	public BluetoothGattCharacteristic characteristic;
	public BluetoothGattDescriptor descriptor;
	public boolean notificationToggle;
}
