/*
 * Wraps MainActivity$4._lambda$run$18 as an RxJava Action1 so each item is passed on, uncast, to
 * the outer instance.
 */
package com.f4c.base.framework.lenoveUI.main;

import rx.functions.Action1;

final class MainActivity$4$$Lambda$18 implements Action1 {
    private final MainActivity$4 outer;

    private MainActivity$4$$Lambda$18(MainActivity$4 mainActivity4) {
        this.outer = mainActivity4;
    }

    private static Action1 create(MainActivity$4 mainActivity4) {
        return new MainActivity$4$$Lambda$18(mainActivity4);
    }

    public static Action1 lambdaFactory$(MainActivity$4 mainActivity4) {
        return new MainActivity$4$$Lambda$18(mainActivity4);
    }

    @Override
    public void call(Object obj) {
        // Returns nothing; any effect comes from the outer method alone.
        this.outer._lambda$run$18(obj);
    }
}
