/*
 * A stateless RxJava Func1 that casts each item to Boolean and returns
 * BleServerB52._lambda$testAllBleCmd$36 applied to it. lambdaFactory$ always returns the same
 * shared instance.
 */
package com.f4c.base.framework.servers;

import rx.functions.Func1;

final class TestAllBleCmd36Func
implements Func1 {
    private static final TestAllBleCmd36Func instance = new TestAllBleCmd36Func();

    private TestAllBleCmd36Func() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object object) {
        return BleServerB52._lambda$testAllBleCmd$36((Boolean)object);
    }
}
