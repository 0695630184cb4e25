/*
 * Wraps MainActivity$4._lambda$run$1 as an RxJava Func1 that pairs each Boolean item with a BtDev
 * captured at construction and returns the outer method's result.
 */
package com.f4c.base.framework.lenoveUI.main;

import com.f4c.base.framework.models.database.entity.BtDev;

import rx.functions.Func1;

final class MainActivity$4$$Lambda$2 implements Func1 {
    private final MainActivity$4 outer;
    private final BtDev dev;

    private MainActivity$4$$Lambda$2(MainActivity$4 mainActivity4, BtDev btDev) {
        this.outer = mainActivity4;
        this.dev = btDev;
    }

    private static Func1 create(MainActivity$4 mainActivity4, BtDev btDev) {
        return new MainActivity$4$$Lambda$2(mainActivity4, btDev);
    }

    public static Func1 lambdaFactory$(MainActivity$4 mainActivity4, BtDev btDev) {
        return new MainActivity$4$$Lambda$2(mainActivity4, btDev);
    }

    @Override
    public Object call(Object obj) {
        // The device goes first and the cast item second; a null item passes the cast as null.
        return this.outer._lambda$run$1(this.dev, ((Boolean) obj));
    }
}
