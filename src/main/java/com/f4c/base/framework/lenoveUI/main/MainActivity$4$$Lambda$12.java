/*
 * RxJava action that hands each String item to onRunMessage on the MainActivity$4 receiver
 * captured at construction; it keeps no other state.
 */
package com.f4c.base.framework.lenoveUI.main;

import rx.functions.Action1;

final /* synthetic */ class MainActivity$4$$Lambda$12 implements Action1 {
    private final MainActivity$4 arg$1;

    private MainActivity$4$$Lambda$12(MainActivity$4 receiver) {
        this.arg$1 = receiver;
    }

    private static Action1 get$Lambda(MainActivity$4 receiver) {
        return new MainActivity$4$$Lambda$12(receiver);
    }

    @Override // rx.functions.Action1
    public void call(Object obj) {
        // A non-null item that is not a String throws ClassCastException.
        this.arg$1.onRunMessage((String) obj);
    }

    public static Action1 lambdaFactory$(MainActivity$4 receiver) {
        return new MainActivity$4$$Lambda$12(receiver);
    }
}
