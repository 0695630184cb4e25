/*
 * Target filter: scanning matches on mac or name, and connect records the mac.
 */
package dolphin.tools.ble;

public class BtDevice {
	public String mac;
	public String name;
}
