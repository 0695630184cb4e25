/*
 * Wraps a captured User in an RxJava Func1 that casts each emitted item to Boolean and hands it,
 * with that User, to BleServerB52._lambda$bindToCurrentDevice$12, returning the result.
 */
package com.f4c.base.framework.servers;

import com.f4c.base.framework.models.database.entity.User;

import rx.functions.Func1;

final class BindToCurrentDevice12Func
implements Func1 {
    private final User user;

    private BindToCurrentDevice12Func(User user) {
        this.user = user;
    }

    private static Func1 get$Lambda(User user) {
        return new BindToCurrentDevice12Func(user);
    }

    /**
     * Returns a fresh wrapper per call, since each holds its own User.
     */
    public static Func1 lambdaFactory$(User user) {
        return new BindToCurrentDevice12Func(user);
    }

    @Override
    public Object call(Object object) {
        return BleServerB52._lambda$bindToCurrentDevice$12(this.user, (Boolean)object);
    }
}
