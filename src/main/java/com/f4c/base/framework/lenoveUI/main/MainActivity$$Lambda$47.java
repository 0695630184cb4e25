/*
 * Adapts an rx Action1 to a MainActivity: call casts each emitted value to a raw List and hands it
 * to arg$1._lambda$syncDeviceData$46.
 */
package com.f4c.base.framework.lenoveUI.main;

import java.util.List;

import rx.functions.Action1;

final class MainActivity$$Lambda$47 implements Action1 {
    private final MainActivity arg$1;

    private MainActivity$$Lambda$47(MainActivity mainActivity) {
        this.arg$1 = mainActivity;
    }

    private static Action1 get$Lambda(MainActivity mainActivity) {
        return new MainActivity$$Lambda$47(mainActivity);
    }

    public static Action1 lambdaFactory$(MainActivity mainActivity) {
        return new MainActivity$$Lambda$47(mainActivity);
    }

    /**
     * Only the List type is checked by the cast; element types are not, and null passes unchanged.
     */
    public void call(Object obj) {
        this.arg$1._lambda$syncDeviceData$46((List) obj);
    }
}
