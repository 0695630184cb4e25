/*
 * Wraps MainActivity$4._lambda$run$29 as an RxJava Action1 that casts each item to Throwable and
 * passes it to the outer instance.
 */
package com.f4c.base.framework.lenoveUI.main;

import rx.functions.Action1;

final class MainActivity$4$$Lambda$29 implements Action1 {
    private final MainActivity$4 outer;

    private MainActivity$4$$Lambda$29(MainActivity$4 mainActivity4) {
        this.outer = mainActivity4;
    }

    private static Action1 create(MainActivity$4 mainActivity4) {
        return new MainActivity$4$$Lambda$29(mainActivity4);
    }

    public static Action1 lambdaFactory$(MainActivity$4 mainActivity4) {
        return new MainActivity$4$$Lambda$29(mainActivity4);
    }

    @Override
    public void call(Object obj) {
        // Any other type fails with ClassCastException here rather than in the outer method.
        this.outer._lambda$run$29((Throwable) obj);
    }
}
