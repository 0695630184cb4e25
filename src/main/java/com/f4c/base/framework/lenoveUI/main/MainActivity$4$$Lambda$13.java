/*
 * Maps a String from an RxJava stream to whatever onRunDevName on the MainActivity$4 receiver
 * returns for the BtDev captured at construction, pairing the emitted text with that device.
 */
package com.f4c.base.framework.lenoveUI.main;

import com.f4c.base.framework.models.database.entity.BtDev;

import rx.functions.Func1;

final /* synthetic */ class MainActivity$4$$Lambda$13 implements Func1 {
    private final MainActivity$4 arg$1;
    private final BtDev arg$2;

    private MainActivity$4$$Lambda$13(MainActivity$4 receiver, BtDev btDev) {
        this.arg$1 = receiver;
        this.arg$2 = btDev;
    }

    private static Func1 get$Lambda(MainActivity$4 receiver, BtDev btDev) {
        return new MainActivity$4$$Lambda$13(receiver, btDev);
    }

    @Override
    public Object call(Object obj) {
        // The item must be a String or null; any other type throws ClassCastException.
        return this.arg$1.onRunDevName(this.arg$2, (String) obj);
    }

    public static Func1 lambdaFactory$(MainActivity$4 receiver, BtDev btDev) {
        return new MainActivity$4$$Lambda$13(receiver, btDev);
    }
}
