/*
 * Adapts an rx Func1 to a MainActivity: call casts each value to Boolean and returns the result of
 * arg$1._lambda$syncDeviceData$44.
 */
package com.f4c.base.framework.lenoveUI.main;

import rx.functions.Func1;

final class MainActivity$$Lambda$45 implements Func1 {
    private final MainActivity arg$1;

    private MainActivity$$Lambda$45(MainActivity mainActivity) {
        this.arg$1 = mainActivity;
    }

    private static Func1 get$Lambda(MainActivity mainActivity) {
        return new MainActivity$$Lambda$45(mainActivity);
    }

    public static Func1 lambdaFactory$(MainActivity mainActivity) {
        return new MainActivity$$Lambda$45(mainActivity);
    }

    /**
     * A value that is not a Boolean throws ClassCastException here; null passes the cast
     * unchanged.
     */
    public Object call(Object obj) {
        return this.arg$1._lambda$syncDeviceData$44((Boolean) obj);
    }
}
