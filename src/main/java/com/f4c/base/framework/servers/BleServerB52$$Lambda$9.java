/*
 * Turns each Boolean into the result of _lambda$bindToCurrentDevice$8 on one BleServerB52 instance
 * held by this rx Func1.
 */
package com.f4c.base.framework.servers;

import rx.functions.Func1;

final class BleServerB52$$Lambda$9 implements Func1 {
    /**
     * Set once by the constructor, so every mapped value is handled by the same server object.
     */
    private final BleServerB52 arg$1;

    private BleServerB52$$Lambda$9(BleServerB52 bleServerB52) {
        this.arg$1 = bleServerB52;
    }

    private static Func1 get$Lambda(BleServerB52 bleServerB52) {
        return new BleServerB52$$Lambda$9(bleServerB52);
    }

    public static Func1 lambdaFactory$(BleServerB52 bleServerB52) {
        return new BleServerB52$$Lambda$9(bleServerB52);
    }

    @Override
    public Object call(Object value) {
        // Casts to Boolean before the call, so a value of any other type throws
        // ClassCastException.
        return this.arg$1._lambda$bindToCurrentDevice$8((Boolean) value);
    }
}
