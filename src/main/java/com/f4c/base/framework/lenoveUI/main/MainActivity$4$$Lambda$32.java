/*
 * Sends each Throwable to the static MainActivity$4._lambda$run$32; holding no state, it is built
 * once and lambdaFactory$ always returns that instance.
 */
package com.f4c.base.framework.lenoveUI.main;

import rx.functions.Action1;

final class MainActivity$4$$Lambda$32 implements Action1 {
    private static final MainActivity$4$$Lambda$32 instance = new MainActivity$4$$Lambda$32();

    private MainActivity$4$$Lambda$32() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        MainActivity$4._lambda$run$32((Throwable) obj);
    }
}
