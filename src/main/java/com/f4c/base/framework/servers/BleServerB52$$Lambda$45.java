/*
 * Forwards each String to BleServerB52._lambda$testAllBleCmd$44 and returns its result, through
 * one rx Func1 instance with no state.
 */
package com.f4c.base.framework.servers;

import rx.functions.Func1;

final class BleServerB52$$Lambda$45 implements Func1 {
    private static final BleServerB52$$Lambda$45 instance = new BleServerB52$$Lambda$45();

    private BleServerB52$$Lambda$45() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object value) {
        // A value that is not a String fails the cast here, and null passes on to the helper.
        return BleServerB52._lambda$testAllBleCmd$44((String) value);
    }
}
