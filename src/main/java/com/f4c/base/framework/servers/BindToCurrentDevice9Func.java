/*
 * Binds an RxJava Func1 to one BleServerB52 instance. Each emitted item is cast to Boolean and
 * passed to that server's _lambda$bindToCurrentDevice$9, whose result is returned.
 */
package com.f4c.base.framework.servers;

import rx.functions.Func1;

final class BindToCurrentDevice9Func
implements Func1 {
    private final BleServerB52 server;

    private BindToCurrentDevice9Func(BleServerB52 bleServerB52) {
        this.server = bleServerB52;
    }

    private static Func1 get$Lambda(BleServerB52 bleServerB52) {
        return new BindToCurrentDevice9Func(bleServerB52);
    }

    /**
     * Each call returns a new wrapper holding the given server reference.
     */
    public static Func1 lambdaFactory$(BleServerB52 bleServerB52) {
        return new BindToCurrentDevice9Func(bleServerB52);
    }

    @Override
    public Object call(Object object) {
        return this.server._lambda$bindToCurrentDevice$9((Boolean)object);
    }
}
