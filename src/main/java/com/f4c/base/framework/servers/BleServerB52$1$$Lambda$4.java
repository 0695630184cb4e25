/*
 * Passes each List, together with one Subscriber held by this rx Action1, to the static
 * BleServerB52$1._lambda$call$3, and returns nothing.
 */
package com.f4c.base.framework.servers;

import java.util.List;

import rx.Subscriber;
import rx.functions.Action1;

final class BleServerB52$1$$Lambda$4 implements Action1 {
    /**
     * Fixed at construction, so every List from one instance reaches the same Subscriber.
     */
    private final Subscriber arg$1;

    private BleServerB52$1$$Lambda$4(Subscriber subscriber) {
        this.arg$1 = subscriber;
    }

    private static Action1 get$Lambda(Subscriber subscriber) {
        return new BleServerB52$1$$Lambda$4(subscriber);
    }

    public static Action1 lambdaFactory$(Subscriber subscriber) {
        return new BleServerB52$1$$Lambda$4(subscriber);
    }

    @Override
    public void call(Object list) {
        // Casts only to the raw List type, so the element types are not checked here.
        BleServerB52$1._lambda$call$3(this.arg$1, (List) list);
    }
}
