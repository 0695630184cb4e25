/*
 * Hook run right after startLeScan succeeds in scanLeDeviceForever.
 */
package dolphin.tools.ble;

public abstract interface PreScanCallback {
	public abstract void callback();
}
