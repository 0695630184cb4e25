/*
 * Passes each Integer, together with one Subscriber held by this rx Action1, to the static
 * BleServerB52$1._lambda$call$1, and returns nothing.
 */
package com.f4c.base.framework.servers;

import rx.Subscriber;
import rx.functions.Action1;

final class BleServerB52$1$$Lambda$2 implements Action1 {
    /**
     * Set only by the constructor, so every Integer from one instance is paired with the same
     * Subscriber.
     */
    private final Subscriber arg$1;

    private BleServerB52$1$$Lambda$2(Subscriber subscriber) {
        this.arg$1 = subscriber;
    }

    private static Action1 get$Lambda(Subscriber subscriber) {
        return new BleServerB52$1$$Lambda$2(subscriber);
    }

    public static Action1 lambdaFactory$(Subscriber subscriber) {
        return new BleServerB52$1$$Lambda$2(subscriber);
    }

    @Override
    public void call(Object integer) {
        // An argument that is not an Integer throws ClassCastException here, while null passes on
        // to the helper.
        BleServerB52$1._lambda$call$1(this.arg$1, (Integer) integer);
    }
}
