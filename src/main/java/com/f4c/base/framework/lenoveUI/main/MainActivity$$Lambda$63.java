/*
 * Maps a Boolean from an RxJava stream to whatever MainActivity.handleDevResult returns for the
 * BtDev captured at construction, so a chain step can use that device without it travelling
 * through the stream.
 */
package com.f4c.base.framework.lenoveUI.main;

import com.f4c.base.framework.models.database.entity.BtDev;

import rx.functions.Func1;

final /* synthetic */ class MainActivity$$Lambda$63 implements Func1 {
    private final MainActivity arg$1;
    private final BtDev arg$2;

    private MainActivity$$Lambda$63(MainActivity mainActivity, BtDev btDev) {
        this.arg$1 = mainActivity;
        this.arg$2 = btDev;
    }

    private static Func1 get$Lambda(MainActivity mainActivity, BtDev btDev) {
        return new MainActivity$$Lambda$63(mainActivity, btDev);
    }

    @Override
    public Object call(Object obj) {
        // The item must be a Boolean or null; any other type throws ClassCastException.
        return this.arg$1.handleDevResult(this.arg$2, (Boolean) obj);
    }

    public static Func1 lambdaFactory$(MainActivity mainActivity, BtDev btDev) {
        return new MainActivity$$Lambda$63(mainActivity, btDev);
    }
}
