/*
 * A stateless RxJava Func1 that casts each item to Boolean and returns
 * BleServerB52._lambda$bindToCurrentDevice$14 applied to it. lambdaFactory$ always returns the
 * same shared instance.
 */
package com.f4c.base.framework.servers;

import rx.functions.Func1;

final class BindToCurrentDevice14Func
implements Func1 {
    private static final BindToCurrentDevice14Func instance = new BindToCurrentDevice14Func();

    private BindToCurrentDevice14Func() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object object) {
        return BleServerB52._lambda$bindToCurrentDevice$14((Boolean)object);
    }
}
