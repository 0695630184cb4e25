/*
 * Exposes BleServerB52._lambda$testAllBleCmd$41 as a stateless rx Func1 over BleTools.MonitorData
 * values, and lambdaFactory$ returns one shared instance.
 */
package com.f4c.base.framework.servers;

import com.f4c.base.framework.models.bluetooth.BleTools;

import rx.functions.Func1;

final class BleServerB52$$Lambda$42 implements Func1 {
    private static final BleServerB52$$Lambda$42 instance = new BleServerB52$$Lambda$42();

    private BleServerB52$$Lambda$42() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object value) {
        // Each value has to be a BleTools.MonitorData or null, or the cast throws before the
        // helper is called.
        return BleServerB52._lambda$testAllBleCmd$41((BleTools.MonitorData) value);
    }
}
