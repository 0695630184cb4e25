/*
 * Passes each Boolean, together with one Subscriber held by this rx Action1, to the static
 * BleServerB52$1._lambda$call$5, and returns nothing.
 */
package com.f4c.base.framework.servers;

import rx.Subscriber;
import rx.functions.Action1;

final class BleServerB52$1$$Lambda$6 implements Action1 {
    /**
     * Final and set by the constructor, so one instance always targets the same Subscriber.
     */
    private final Subscriber arg$1;

    private BleServerB52$1$$Lambda$6(Subscriber subscriber) {
        this.arg$1 = subscriber;
    }

    private static Action1 get$Lambda(Subscriber subscriber) {
        return new BleServerB52$1$$Lambda$6(subscriber);
    }

    public static Action1 lambdaFactory$(Subscriber subscriber) {
        return new BleServerB52$1$$Lambda$6(subscriber);
    }

    @Override
    public void call(Object value) {
        // Casts to Boolean first, so a value of any other type throws ClassCastException.
        BleServerB52$1._lambda$call$5(this.arg$1, (Boolean) value);
    }
}
