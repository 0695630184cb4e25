package com.litesuits.bluetooth.conn;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * GATT的特征（characteristic）读/写回调接口<br/>
 *
 */
public abstract class BleCharactCallback extends BleCallback
{
	
	/**
	 * 返回读取到的特征数据 执行成功时回调：
	 * 
	 * @param characteristic
	 *            返回的是BluetoothGattCharacteristic对象
	 */
	@SuppressWarnings("JavadocReference")
	public abstract void onSuccess(BluetoothGattCharacteristic characteristic);
}
