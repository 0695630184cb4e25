/*
 * Wraps MainActivity$4._lambda$run$17 as an RxJava Func1, handing each item over uncast and
 * returning the outer method's result.
 */
package com.f4c.base.framework.lenoveUI.main;

import rx.functions.Func1;

final class MainActivity$4$$Lambda$17 implements Func1 {
    private final MainActivity$4 outer;

    private MainActivity$4$$Lambda$17(MainActivity$4 mainActivity4) {
        this.outer = mainActivity4;
    }

    private static Func1 create(MainActivity$4 mainActivity4) {
        return new MainActivity$4$$Lambda$17(mainActivity4);
    }

    public static Func1 lambdaFactory$(MainActivity$4 mainActivity4) {
        return new MainActivity$4$$Lambda$17(mainActivity4);
    }

    @Override
    public Object call(Object obj) {
        // No cast here, so any item type, or null, reaches the outer method unchanged.
        return this.outer._lambda$run$17(obj);
    }
}
