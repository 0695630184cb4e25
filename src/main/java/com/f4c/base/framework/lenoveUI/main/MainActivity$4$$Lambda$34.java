/*
 * Forwards each item, cast to Throwable, to the static MainActivity$4._lambda$run$34; with no
 * captured state, one shared instance serves every caller.
 */
package com.f4c.base.framework.lenoveUI.main;

import rx.functions.Action1;

final class MainActivity$4$$Lambda$34 implements Action1 {
    private static final MainActivity$4$$Lambda$34 instance = new MainActivity$4$$Lambda$34();

    private MainActivity$4$$Lambda$34() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        MainActivity$4._lambda$run$34((Throwable) obj);
    }
}
