/*
 * Wraps MainActivity$4._lambda$run$23 as an RxJava Func1: each Boolean item is paired with the
 * BtDev fixed at construction and the outer method's result is returned.
 */
package com.f4c.base.framework.lenoveUI.main;

import com.f4c.base.framework.models.database.entity.BtDev;

import rx.functions.Func1;

final class MainActivity$4$$Lambda$23 implements Func1 {
    private final MainActivity$4 outer;
    /**
     * Set once in the constructor and shared by every call of this instance.
     */
    private final BtDev dev;

    private MainActivity$4$$Lambda$23(MainActivity$4 mainActivity4, BtDev btDev) {
        this.outer = mainActivity4;
        this.dev = btDev;
    }

    private static Func1 create(MainActivity$4 mainActivity4, BtDev btDev) {
        return new MainActivity$4$$Lambda$23(mainActivity4, btDev);
    }

    public static Func1 lambdaFactory$(MainActivity$4 mainActivity4, BtDev btDev) {
        return new MainActivity$4$$Lambda$23(mainActivity4, btDev);
    }

    @Override
    public Object call(Object obj) {
        return this.outer._lambda$run$23(this.dev, ((Boolean) obj));
    }
}
