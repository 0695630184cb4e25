/*
 * Adapts the static BleServerB52._lambda$beginToRun$33 to an RxJava Func1 that casts each emitted
 * item to String. One shared instance serves every caller.
 */
package com.f4c.base.framework.servers;

import rx.functions.Func1;

final class BeginToRun33Func
implements Func1 {
    private static final BeginToRun33Func instance = new BeginToRun33Func();

    private BeginToRun33Func() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object object) {
        return BleServerB52._lambda$beginToRun$33((String)object);
    }
}
