package com.litesuits.bluetooth.conn;

import android.bluetooth.BluetoothGattDescriptor;

/**
 * GATT的特征描述符（descriptor）读/写回调接口<br/>
 *
 */
public abstract class BleDescriptorCallback extends BleCallback
{
	
	/**
	 * 返回读取到的特征描述数据 执行成功时回调：
	 * 
	 * @param descriptor
	 *            返回的是BluetoothGattDescriptor对象
	 */
	@SuppressWarnings("JavadocReference")
	public abstract void onSuccess(BluetoothGattDescriptor descriptor);
}
