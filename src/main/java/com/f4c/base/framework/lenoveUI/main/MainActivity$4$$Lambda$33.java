/*
 * Wraps MainActivity$4._lambda$run$33 as an RxJava Func1 that calls the outer method with the
 * captured User and each item, uncast, and returns its result.
 */
package com.f4c.base.framework.lenoveUI.main;

import com.f4c.base.framework.models.database.entity.User;

import rx.functions.Func1;

final class MainActivity$4$$Lambda$33 implements Func1 {
    private final MainActivity$4 outer;
    /**
     * Fixed at construction; every item handled by this instance is paired with this same User.
     */
    private final User user;

    private MainActivity$4$$Lambda$33(MainActivity$4 mainActivity4, User user) {
        this.outer = mainActivity4;
        this.user = user;
    }

    private static Func1 create(MainActivity$4 mainActivity4, User user) {
        return new MainActivity$4$$Lambda$33(mainActivity4, user);
    }

    public static Func1 lambdaFactory$(MainActivity$4 mainActivity4, User user) {
        return new MainActivity$4$$Lambda$33(mainActivity4, user);
    }

    @Override
    public Object call(Object obj) {
        return this.outer._lambda$run$33(this.user, obj);
    }
}
