/*
 * Maps each AdapterViewItemClickEvent through the static MainActivity.mapItemClickEvent; it
 * captures nothing, so one shared instance serves every caller.
 */
package com.f4c.base.framework.lenoveUI.main;

import com.jakewharton.rxbinding.widget.AdapterViewItemClickEvent;

import rx.functions.Func1;

final /* synthetic */ class MainActivity$$Lambda$9 implements Func1 {
    private static final MainActivity$$Lambda$9 instance = new MainActivity$$Lambda$9();

    private MainActivity$$Lambda$9() {
    }

    @Override // rx.functions.Func1
    public Object call(Object obj) {
        return MainActivity.mapItemClickEvent((AdapterViewItemClickEvent) obj);
    }

    public static Func1 lambdaFactory$() {
        // Returns the same object on every call rather than allocating a new one.
        return instance;
    }
}
