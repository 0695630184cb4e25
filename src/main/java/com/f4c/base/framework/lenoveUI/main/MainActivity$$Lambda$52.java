/*
 * Adapts an rx Func1 to the static MainActivity._lambda$syncDeviceData$51, casting each value to
 * List and returning the method's result.
 */
package com.f4c.base.framework.lenoveUI.main;

import java.util.List;

import rx.functions.Func1;

final class MainActivity$$Lambda$52 implements Func1 {
    /**
     * Holds no state, so this one shared instance serves every caller.
     */
    private static final MainActivity$$Lambda$52 instance = new MainActivity$$Lambda$52();

    private MainActivity$$Lambda$52() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return MainActivity._lambda$syncDeviceData$51((List) obj);
    }
}
