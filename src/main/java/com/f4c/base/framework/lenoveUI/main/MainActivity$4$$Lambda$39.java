/*
 * Wraps MainActivity$4._lambda$run$39 as an RxJava Func1 that pairs each Boolean item with the
 * BtDev captured at construction and returns the outer method's result.
 */
package com.f4c.base.framework.lenoveUI.main;

import com.f4c.base.framework.models.database.entity.BtDev;

import rx.functions.Func1;

final class MainActivity$4$$Lambda$39 implements Func1 {
    private final MainActivity$4 outer;
    /**
     * Bound once per instance; a different device needs a new object from lambdaFactory$.
     */
    private final BtDev dev;

    private MainActivity$4$$Lambda$39(MainActivity$4 mainActivity4, BtDev btDev) {
        this.outer = mainActivity4;
        this.dev = btDev;
    }

    private static Func1 create(MainActivity$4 mainActivity4, BtDev btDev) {
        return new MainActivity$4$$Lambda$39(mainActivity4, btDev);
    }

    public static Func1 lambdaFactory$(MainActivity$4 mainActivity4, BtDev btDev) {
        return new MainActivity$4$$Lambda$39(mainActivity4, btDev);
    }

    @Override
    public Object call(Object obj) {
        return this.outer._lambda$run$39(this.dev, ((Boolean) obj));
    }
}
