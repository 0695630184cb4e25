package com.litesuits.bluetooth.scan;

import android.bluetooth.BluetoothAdapter;

/**
 * LE scan callback for a scan that LiteBluetooth stops by itself after timeoutMillis, then calls
 * {@link #onScanTimeout()}. Callers may also call onScanTimeout themselves before stopping a scan.
 */
public abstract class PeriodScanCallback implements BluetoothAdapter.LeScanCallback
{
	protected final long timeoutMillis;

	/**
	 * timeoutMillis is kept as given; nothing here checks it for zero or negative values.
	 */
	public PeriodScanCallback(long timeoutMillis)
	{
		this.timeoutMillis = timeoutMillis;
	}

	public long getTimeoutMillis()
	{
		return timeoutMillis;
	}

	public abstract void onScanTimeout();
}
