/*
 * Forwards each Throwable to the static MainActivity$4._lambda$run$21; it captures no state, so
 * lambdaFactory$ always returns one shared instance.
 */
package com.f4c.base.framework.lenoveUI.main;

import rx.functions.Action1;

final class MainActivity$4$$Lambda$21 implements Action1 {
    private static final MainActivity$4$$Lambda$21 instance = new MainActivity$4$$Lambda$21();

    private MainActivity$4$$Lambda$21() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        MainActivity$4._lambda$run$21((Throwable) obj);
    }
}
