/*
 * Captures a DecimalFormat and a User and exposes them as an RxJava Func1. Each emitted item is
 * cast to Boolean and forwarded, together with both captured values, to the static
 * BleServerB52._lambda$bindToCurrentDevice$11, and its result is returned.
 */
package com.f4c.base.framework.servers;

import com.f4c.base.framework.models.database.entity.User;

import java.text.DecimalFormat;

import rx.functions.Func1;

final class BindToCurrentDevice11Func
implements Func1 {
    private final DecimalFormat decimalFormat;
    private final User user;

    private BindToCurrentDevice11Func(DecimalFormat decimalFormat, User user) {
        this.decimalFormat = decimalFormat;
        this.user = user;
    }

    private static Func1 get$Lambda(DecimalFormat decimalFormat, User user) {
        return new BindToCurrentDevice11Func(decimalFormat, user);
    }

    public static Func1 lambdaFactory$(DecimalFormat decimalFormat, User user) {
        return new BindToCurrentDevice11Func(decimalFormat, user);
    }

    @Override
    public Object call(Object object) {
        // The Boolean cast throws ClassCastException if the upstream emits any other type.
        return BleServerB52._lambda$bindToCurrentDevice$11(this.decimalFormat, this.user, (Boolean)object);
    }
}
