/*
 * Wraps MainActivity$4._lambda$run$27 as an RxJava Action1: each item is cast to Boolean and given
 * to the outer instance, with nothing returned.
 */
package com.f4c.base.framework.lenoveUI.main;

import rx.functions.Action1;

final class MainActivity$4$$Lambda$27 implements Action1 {
    private final MainActivity$4 outer;

    private MainActivity$4$$Lambda$27(MainActivity$4 mainActivity4) {
        this.outer = mainActivity4;
    }

    private static Action1 create(MainActivity$4 mainActivity4) {
        return new MainActivity$4$$Lambda$27(mainActivity4);
    }

    public static Action1 lambdaFactory$(MainActivity$4 mainActivity4) {
        return new MainActivity$4$$Lambda$27(mainActivity4);
    }

    @Override
    public void call(Object obj) {
        // A null item passes the cast as null.
        this.outer._lambda$run$27(((Boolean) obj));
    }
}
