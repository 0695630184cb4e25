/*
 * Captures a DecimalFormat and a User as an RxJava Func1. Each emitted item is cast to Boolean and
 * forwarded, with both captured values, to the static BleServerB52._lambda$syncSetting$31, whose
 * result is returned.
 */
package com.f4c.base.framework.servers;

import com.f4c.base.framework.models.database.entity.User;

import java.text.DecimalFormat;

import rx.functions.Func1;

final class SyncSetting31Func
implements Func1 {
    private final DecimalFormat decimalFormat;
    private final User user;

    private SyncSetting31Func(DecimalFormat decimalFormat, User user) {
        this.decimalFormat = decimalFormat;
        this.user = user;
    }

    private static Func1 get$Lambda(DecimalFormat decimalFormat, User user) {
        return new SyncSetting31Func(decimalFormat, user);
    }

    /**
     * Each call builds a new wrapper, because each one holds its own format and User pair.
     */
    public static Func1 lambdaFactory$(DecimalFormat decimalFormat, User user) {
        return new SyncSetting31Func(decimalFormat, user);
    }

    @Override
    public Object call(Object object) {
        return BleServerB52._lambda$syncSetting$31(this.decimalFormat, this.user, (Boolean)object);
    }
}
