/*
 * A shared, stateless Func1 that casts each item to Boolean and returns the result of the static
 * MainActivity$4._lambda$run$37.
 */
package com.f4c.base.framework.lenoveUI.main;

import rx.functions.Func1;

final class MainActivity$4$$Lambda$37 implements Func1 {
    private static final MainActivity$4$$Lambda$37 instance = new MainActivity$4$$Lambda$37();

    private MainActivity$4$$Lambda$37() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        return MainActivity$4._lambda$run$37(((Boolean) obj));
    }
}
