/*
 * Binds an RxJava Func1 to one BleServerB52 instance. Each emitted item is cast to Boolean and
 * passed to that server's _lambda$syncSetting$27, whose result is returned.
 */
package com.f4c.base.framework.servers;

import rx.functions.Func1;

final class SyncSetting27Func
implements Func1 {
    private final BleServerB52 server;

    private SyncSetting27Func(BleServerB52 bleServerB52) {
        this.server = bleServerB52;
    }

    private static Func1 get$Lambda(BleServerB52 bleServerB52) {
        return new SyncSetting27Func(bleServerB52);
    }

    /**
     * Each call creates a new wrapper for the given server.
     */
    public static Func1 lambdaFactory$(BleServerB52 bleServerB52) {
        return new SyncSetting27Func(bleServerB52);
    }

    @Override
    public Object call(Object object) {
        return this.server._lambda$syncSetting$27((Boolean)object);
    }
}
