/*
 * A stateless RxJava Func1 that casts each item to Boolean and returns
 * BleServerB52._lambda$bindToCurrentDevice$13 applied to it. lambdaFactory$ always returns the
 * same shared instance.
 */
package com.f4c.base.framework.servers;

import rx.functions.Func1;

final class BindToCurrentDevice13Func
implements Func1 {
    private static final BindToCurrentDevice13Func instance = new BindToCurrentDevice13Func();

    private BindToCurrentDevice13Func() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object object) {
        return BleServerB52._lambda$bindToCurrentDevice$13((Boolean)object);
    }
}
