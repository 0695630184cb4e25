/*
 * Wraps MainActivity.onSetListenerEvent as an RxJava Action1, so each item a Void stream emits is
 * delivered to the activity captured at construction.
 */
package com.f4c.base.framework.lenoveUI.main;

import rx.functions.Action1;

final /* synthetic */ class MainActivity$$Lambda$6 implements Action1 {
    private final MainActivity arg$1;

    private MainActivity$$Lambda$6(MainActivity mainActivity) {
        this.arg$1 = mainActivity;
    }

    private static Action1 get$Lambda(MainActivity mainActivity) {
        return new MainActivity$$Lambda$6(mainActivity);
    }

    @Override // rx.functions.Action1
    public void call(Object obj) {
        // Casting to Void only succeeds for null, so any non-null emitted item throws
        // ClassCastException here.
        this.arg$1.onSetListenerEvent((Void) obj);
    }

    public static Action1 lambdaFactory$(MainActivity mainActivity) {
        return new MainActivity$$Lambda$6(mainActivity);
    }
}
