/*
 * Wraps a captured User in an RxJava Func1 that casts each emitted item to Boolean and passes it,
 * with that User, to BleServerB52._lambda$syncSetting$30, returning the result.
 */
package com.f4c.base.framework.servers;

import com.f4c.base.framework.models.database.entity.User;

import rx.functions.Func1;

final class SyncSetting30Func
implements Func1 {
    private final User user;

    private SyncSetting30Func(User user) {
        this.user = user;
    }

    private static Func1 get$Lambda(User user) {
        return new SyncSetting30Func(user);
    }

    /**
     * Each call creates a new wrapper for the given User.
     */
    public static Func1 lambdaFactory$(User user) {
        return new SyncSetting30Func(user);
    }

    @Override
    public Object call(Object object) {
        return BleServerB52._lambda$syncSetting$30(this.user, (Boolean)object);
    }
}
