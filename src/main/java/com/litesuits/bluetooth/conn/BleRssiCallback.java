package com.litesuits.bluetooth.conn;

/**
 * 信号强度回调接口<br/>
 * 返回远程设备RSSI值
 *
 */
public abstract class BleRssiCallback extends BleCallback {
	
	/**
	 * 执行成功时回调
	 * 
	 * @param rssi
	 *            信号强度
	 */
	public abstract void onSuccess(int rssi);

}
