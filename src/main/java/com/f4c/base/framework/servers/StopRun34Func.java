/*
 * A stateless RxJava Func1 that casts each item to String and returns
 * BleServerB52._lambda$stopRun$34 applied to it. One instance is shared by all callers.
 */
package com.f4c.base.framework.servers;

import rx.functions.Func1;

final class StopRun34Func
implements Func1 {
    private static final StopRun34Func instance = new StopRun34Func();

    private StopRun34Func() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object object) {
        return BleServerB52._lambda$stopRun$34((String)object);
    }
}
