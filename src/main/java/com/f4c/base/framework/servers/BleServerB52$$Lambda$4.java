/*
 * Binds one Observable to the static BleServerB52._lambda$turnonNotify$3 as an rx Func1, so each
 * Boolean it gets is passed along with that Observable.
 */
package com.f4c.base.framework.servers;

import rx.Observable;
import rx.functions.Func1;

final class BleServerB52$$Lambda$4 implements Func1 {
    /**
     * Set once at construction and passed as the first argument on every call, so one instance
     * always works on the same Observable.
     */
    private final Observable arg$1;

    private BleServerB52$$Lambda$4(Observable observable) {
        this.arg$1 = observable;
    }

    private static Func1 get$Lambda(Observable observable) {
        return new BleServerB52$$Lambda$4(observable);
    }

    /**
     * Builds a new instance on each call, because each one has to hold its own Observable.
     */
    public static Func1 lambdaFactory$(Observable observable) {
        return new BleServerB52$$Lambda$4(observable);
    }

    @Override
    public Object call(Object value) {
        return BleServerB52._lambda$turnonNotify$3(this.arg$1, (Boolean) value);
    }
}
