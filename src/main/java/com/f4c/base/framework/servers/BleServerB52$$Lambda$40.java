/*
 * Exposes BleServerB52._lambda$testAllBleCmd$39 as a stateless rx Func1 that takes a Boolean, and
 * every caller shares one instance.
 */
package com.f4c.base.framework.servers;

import rx.functions.Func1;

final class BleServerB52$$Lambda$40 implements Func1 {
    private static final BleServerB52$$Lambda$40 instance = new BleServerB52$$Lambda$40();

    private BleServerB52$$Lambda$40() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object value) {
        // Casts to Boolean before forwarding, so a value of any other type throws
        // ClassCastException and the helper never runs.
        return BleServerB52._lambda$testAllBleCmd$39((Boolean) value);
    }
}
