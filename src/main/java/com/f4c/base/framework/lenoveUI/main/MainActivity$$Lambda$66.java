/*
 * Maps a Boolean from an RxJava stream to whatever MainActivity.handleUserResultAlt returns for
 * the User captured at construction, so a chain step can use that user without it travelling
 * through the stream.
 */
package com.f4c.base.framework.lenoveUI.main;

import com.f4c.base.framework.models.database.entity.User;

import rx.functions.Func1;

final /* synthetic */ class MainActivity$$Lambda$66 implements Func1 {
    private final MainActivity arg$1;
    private final User arg$2;

    private MainActivity$$Lambda$66(MainActivity mainActivity, User user) {
        this.arg$1 = mainActivity;
        this.arg$2 = user;
    }

    private static Func1 get$Lambda(MainActivity mainActivity, User user) {
        return new MainActivity$$Lambda$66(mainActivity, user);
    }

    @Override
    public Object call(Object obj) {
        // The item must be a Boolean or null; any other type throws ClassCastException.
        return this.arg$1.handleUserResultAlt(this.arg$2, (Boolean) obj);
    }

    public static Func1 lambdaFactory$(MainActivity mainActivity, User user) {
        return new MainActivity$$Lambda$66(mainActivity, user);
    }
}
