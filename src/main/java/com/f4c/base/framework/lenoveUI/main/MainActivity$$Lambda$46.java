/*
 * Adapts an rx Action1 to a MainActivity: call casts each emitted value to Integer and hands it to
 * arg$1._lambda$syncDeviceData$45.
 */
package com.f4c.base.framework.lenoveUI.main;

import rx.functions.Action1;

final class MainActivity$$Lambda$46 implements Action1 {
    private final MainActivity arg$1;

    private MainActivity$$Lambda$46(MainActivity mainActivity) {
        this.arg$1 = mainActivity;
    }

    private static Action1 get$Lambda(MainActivity mainActivity) {
        return new MainActivity$$Lambda$46(mainActivity);
    }

    public static Action1 lambdaFactory$(MainActivity mainActivity) {
        return new MainActivity$$Lambda$46(mainActivity);
    }

    /**
     * A value that is not an Integer throws ClassCastException here; null passes the cast
     * unchanged.
     */
    public void call(Object obj) {
        this.arg$1._lambda$syncDeviceData$45((Integer) obj);
    }
}
