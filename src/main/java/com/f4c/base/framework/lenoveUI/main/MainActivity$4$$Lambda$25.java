/*
 * Wraps MainActivity$4._lambda$run$25 as an RxJava Func1; it casts each item to Boolean and calls
 * the outer method with the stored BtDev first and the flag second.
 */
package com.f4c.base.framework.lenoveUI.main;

import com.f4c.base.framework.models.database.entity.BtDev;

import rx.functions.Func1;

final class MainActivity$4$$Lambda$25 implements Func1 {
    private final MainActivity$4 outer;
    private final BtDev dev;

    private MainActivity$4$$Lambda$25(MainActivity$4 mainActivity4, BtDev btDev) {
        this.outer = mainActivity4;
        this.dev = btDev;
    }

    private static Func1 create(MainActivity$4 mainActivity4, BtDev btDev) {
        return new MainActivity$4$$Lambda$25(mainActivity4, btDev);
    }

    public static Func1 lambdaFactory$(MainActivity$4 mainActivity4, BtDev btDev) {
        return new MainActivity$4$$Lambda$25(mainActivity4, btDev);
    }

    @Override
    public Object call(Object obj) {
        // A non-Boolean item throws ClassCastException before the outer method runs.
        return this.outer._lambda$run$25(this.dev, ((Boolean) obj));
    }
}
