/*
 * Maps a Boolean from an RxJava stream to whatever onRunUserCheck on the MainActivity$4 receiver
 * returns for the User captured at construction, so the user reaches that step without travelling
 * through the stream.
 */
package com.f4c.base.framework.lenoveUI.main;

import com.f4c.base.framework.models.database.entity.User;

import rx.functions.Func1;

final /* synthetic */ class MainActivity$4$$Lambda$10 implements Func1 {
    private final MainActivity$4 arg$1;
    private final User arg$2;

    private MainActivity$4$$Lambda$10(MainActivity$4 receiver, User user) {
        this.arg$1 = receiver;
        this.arg$2 = user;
    }

    private static Func1 get$Lambda(MainActivity$4 receiver, User user) {
        return new MainActivity$4$$Lambda$10(receiver, user);
    }

    @Override
    public Object call(Object obj) {
        // The item must be a Boolean or null; any other type throws ClassCastException.
        return this.arg$1.onRunUserCheck(this.arg$2, (Boolean) obj);
    }

    public static Func1 lambdaFactory$(MainActivity$4 receiver, User user) {
        return new MainActivity$4$$Lambda$10(receiver, user);
    }
}
