/*
 * Forwards Integer values to BleServerB52._lambda$testAllBleCmd$52 and returns its result, through
 * one rx Func1 instance that every caller shares.
 */
package com.f4c.base.framework.servers;

import rx.functions.Func1;

final class BleServerB52$$Lambda$53 implements Func1 {
    private static final BleServerB52$$Lambda$53 instance = new BleServerB52$$Lambda$53();

    private BleServerB52$$Lambda$53() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object value) {
        // The Integer cast rejects any other type with ClassCastException, while null reaches the
        // helper unchanged.
        return BleServerB52._lambda$testAllBleCmd$52((Integer) value);
    }
}
