package com.f4c.base.framework.ota.suota;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Base of the update screen's receivers for the SUOTA broadcasts.
 */
public class BluetoothGattReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only logs the action. Subclasses that override onReceive skip this log unless they call
        // super.
        Log.d("BluetoothGattReceiver", "receive " + intent.getAction());
    }
}
