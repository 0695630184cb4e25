/*
 * Wraps MainActivity$4._lambda$run$19 as an RxJava Action0, a no-argument callback that runs the
 * outer method each time it fires.
 */
package com.f4c.base.framework.lenoveUI.main;

import rx.functions.Action0;

final class MainActivity$4$$Lambda$19 implements Action0 {
    /**
     * The instance whose method runs; this action keeps it reachable while the action is
     * referenced.
     */
    private final MainActivity$4 outer;

    private MainActivity$4$$Lambda$19(MainActivity$4 mainActivity4) {
        this.outer = mainActivity4;
    }

    private static Action0 create(MainActivity$4 mainActivity4) {
        return new MainActivity$4$$Lambda$19(mainActivity4);
    }

    public static Action0 lambdaFactory$(MainActivity$4 mainActivity4) {
        return new MainActivity$4$$Lambda$19(mainActivity4);
    }

    @Override
    public void call() {
        this.outer._lambda$run$19();
    }
}
