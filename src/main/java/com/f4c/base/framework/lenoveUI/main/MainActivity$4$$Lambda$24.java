/*
 * Wraps MainActivity$4._lambda$run$24 as an RxJava Func1 that passes the captured BtDev and each
 * item, cast to Boolean, to the outer instance and returns its result.
 */
package com.f4c.base.framework.lenoveUI.main;

import com.f4c.base.framework.models.database.entity.BtDev;

import rx.functions.Func1;

final class MainActivity$4$$Lambda$24 implements Func1 {
    private final MainActivity$4 outer;
    private final BtDev dev;

    private MainActivity$4$$Lambda$24(MainActivity$4 mainActivity4, BtDev btDev) {
        this.outer = mainActivity4;
        this.dev = btDev;
    }

    private static Func1 create(MainActivity$4 mainActivity4, BtDev btDev) {
        return new MainActivity$4$$Lambda$24(mainActivity4, btDev);
    }

    /**
     * Each call builds a fresh instance bound to the given device and outer object.
     */
    public static Func1 lambdaFactory$(MainActivity$4 mainActivity4, BtDev btDev) {
        return new MainActivity$4$$Lambda$24(mainActivity4, btDev);
    }

    @Override
    public Object call(Object obj) {
        return this.outer._lambda$run$24(this.dev, ((Boolean) obj));
    }
}
