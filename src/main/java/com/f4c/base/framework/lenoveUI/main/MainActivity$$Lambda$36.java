/*
 * Adapts an rx Func1 to a MainActivity: call casts each value to Boolean and returns the result of
 * arg$1._lambda$connectSyncDeviceInfo$35.
 */
package com.f4c.base.framework.lenoveUI.main;

import rx.functions.Func1;

final class MainActivity$$Lambda$36 implements Func1 {
    private final MainActivity arg$1;

    private MainActivity$$Lambda$36(MainActivity mainActivity) {
        this.arg$1 = mainActivity;
    }

    private static Func1 get$Lambda(MainActivity mainActivity) {
        return new MainActivity$$Lambda$36(mainActivity);
    }

    public static Func1 lambdaFactory$(MainActivity mainActivity) {
        return new MainActivity$$Lambda$36(mainActivity);
    }

    /**
     * A value that is not a Boolean fails here with ClassCastException; null passes the cast
     * unchanged.
     */
    public Object call(Object obj) {
        return this.arg$1._lambda$connectSyncDeviceInfo$35((Boolean) obj);
    }
}
