/*
 * Adapts an rx Action1 to a MainActivity: call casts each emitted value to Integer and hands it to
 * arg$1._lambda$downloadHistroyData$38.
 */
package com.f4c.base.framework.lenoveUI.main;

import rx.functions.Action1;

final class MainActivity$$Lambda$39 implements Action1 {
    private final MainActivity arg$1;

    private MainActivity$$Lambda$39(MainActivity mainActivity) {
        this.arg$1 = mainActivity;
    }

    private static Action1 get$Lambda(MainActivity mainActivity) {
        return new MainActivity$$Lambda$39(mainActivity);
    }

    public static Action1 lambdaFactory$(MainActivity mainActivity) {
        return new MainActivity$$Lambda$39(mainActivity);
    }

    /**
     * A value that is not an Integer throws ClassCastException here; null passes the cast
     * unchanged.
     */
    public void call(Object obj) {
        this.arg$1._lambda$downloadHistroyData$38((Integer) obj);
    }
}
