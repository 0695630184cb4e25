/*
 * A shared, stateless Action1 that casts each item to Boolean and passes it to the static
 * MainActivity$4._lambda$run$38, returning nothing.
 */
package com.f4c.base.framework.lenoveUI.main;

import rx.functions.Action1;

final class MainActivity$4$$Lambda$38 implements Action1 {
    private static final MainActivity$4$$Lambda$38 instance = new MainActivity$4$$Lambda$38();

    private MainActivity$4$$Lambda$38() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        MainActivity$4._lambda$run$38(((Boolean) obj));
    }
}
