/*
 * Connection states that BleServer and BleCallback write and BleUtil checks before connecting.
 */
package dolphin.tools.ble;

public enum BleConnectState {
	DISCONNECTED, CONNECTING, CONNECTED
}
