/*
 * Wraps a captured rx Observable in an RxJava Func1. Each emitted item is cast to Boolean and
 * passed, with that Observable, to the static BleServerB52._lambda$turnonNotify$2, whose result is
 * returned.
 */
package com.f4c.base.framework.servers;

import rx.Observable;
import rx.functions.Func1;

final class TurnOnNotify2Func
implements Func1 {
    private final Observable observable;

    private TurnOnNotify2Func(Observable observable) {
        this.observable = observable;
    }

    private static Func1 get$Lambda(Observable observable) {
        return new TurnOnNotify2Func(observable);
    }

    /**
     * Each call returns a new wrapper holding the given Observable.
     */
    public static Func1 lambdaFactory$(Observable observable) {
        return new TurnOnNotify2Func(observable);
    }

    @Override
    public Object call(Object object) {
        return BleServerB52._lambda$turnonNotify$2(this.observable, (Boolean)object);
    }
}
