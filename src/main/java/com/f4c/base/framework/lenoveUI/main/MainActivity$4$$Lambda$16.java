/*
 * Wraps MainActivity$4._lambda$run$16 as an RxJava Func1 that casts each item to Boolean and
 * returns whatever the outer method returns.
 */
package com.f4c.base.framework.lenoveUI.main;

import rx.functions.Func1;

final class MainActivity$4$$Lambda$16 implements Func1 {
    private final MainActivity$4 outer;

    private MainActivity$4$$Lambda$16(MainActivity$4 mainActivity4) {
        this.outer = mainActivity4;
    }

    private static Func1 create(MainActivity$4 mainActivity4) {
        return new MainActivity$4$$Lambda$16(mainActivity4);
    }

    public static Func1 lambdaFactory$(MainActivity$4 mainActivity4) {
        return new MainActivity$4$$Lambda$16(mainActivity4);
    }

    @Override
    public Object call(Object obj) {
        // A non-Boolean item throws ClassCastException here, before the outer method is reached.
        return this.outer._lambda$run$16(((Boolean) obj));
    }
}
