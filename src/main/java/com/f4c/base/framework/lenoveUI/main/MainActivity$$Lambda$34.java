/*
 * Adapts an rx Func1 to a MainActivity, so a stream can map values with that activity's
 * _lambda$connectSyncDeviceInfo$33 and get back whatever it returns.
 */
package com.f4c.base.framework.lenoveUI.main;

import rx.functions.Func1;

final class MainActivity$$Lambda$34 implements Func1 {
    private final MainActivity arg$1;

    private MainActivity$$Lambda$34(MainActivity mainActivity) {
        this.arg$1 = mainActivity;
    }

    private static Func1 get$Lambda(MainActivity mainActivity) {
        return new MainActivity$$Lambda$34(mainActivity);
    }

    /**
     * Builds a fresh instance on each call, bound to the given activity.
     */
    public static Func1 lambdaFactory$(MainActivity mainActivity) {
        return new MainActivity$$Lambda$34(mainActivity);
    }

    /**
     * The argument is passed on uncast, so any type or null reaches the activity method.
     */
    public Object call(Object obj) {
        return this.arg$1._lambda$connectSyncDeviceInfo$33(obj);
    }
}
