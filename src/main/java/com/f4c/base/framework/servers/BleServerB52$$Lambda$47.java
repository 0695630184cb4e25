/*
 * Exposes BleServerB52._lambda$testAllBleCmd$46 as a stateless rx Func1, and one shared instance
 * is created when the class loads.
 */
package com.f4c.base.framework.servers;

import rx.functions.Func1;

final class BleServerB52$$Lambda$47 implements Func1 {
    private static final BleServerB52$$Lambda$47 instance = new BleServerB52$$Lambda$47();

    private BleServerB52$$Lambda$47() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object value) {
        // Passes the value on as a plain Object with no cast, so this adapter itself never throws
        // a ClassCastException.
        return BleServerB52._lambda$testAllBleCmd$46(value);
    }
}
