package dolphin.tools.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.HashMap;
import java.util.List;

@TargetApi(18)
public class BleCallback extends BluetoothGattCallback {
	private Context context;
	/**
	 * Maps each characteristic to its list of pending packets, filled by
	 * BleServer.sendCharacteristic. A packet is sent only after the previous write completes.
	 */
	public HashMap bleSendBuff = new HashMap();

	public BleCallback(Context context) {
		this.context = context;
	}

	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
		super.onConnectionStateChange(gatt, status, newState);
		// Only connected and disconnected update the singleton; CONNECTING is set by
		// BleServer.connect.
		BleServer bleServer = BleServer.getInstance(this.context);
		if (newState == BluetoothProfile.STATE_CONNECTED) {
			bleServer.mConnectionState = BleConnectState.CONNECTED;
		} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
			bleServer.mConnectionState = BleConnectState.DISCONNECTED;
		}
	}

	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		String s = new String(characteristic.getValue());
		// BleServer.sendCharacteristic appends under the same lock, so packets added while the
		// last one is written are sent next instead of being dropped with the entry.
		synchronized (this.bleSendBuff) {
			List<byte[]> buff = (List<byte[]>) this.bleSendBuff.get(characteristic);
			// drop the packet just written, then send the next queued one
			if ((buff != null) && (buff.size() > 0)) {
				buff.remove(0);
			}
			if ((buff != null) && (buff.size() > 0)) {
				characteristic.setValue((byte[]) buff.get(0));
				gatt.writeCharacteristic(characteristic);
			} else {
				// Last packet written: the entry is dropped so the next send starts a new list.
				this.bleSendBuff.remove(characteristic);
			}
		}
	}
}
