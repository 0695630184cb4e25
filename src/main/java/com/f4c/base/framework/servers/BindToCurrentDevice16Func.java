/*
 * Binds an RxJava Func1 to one BleServerB52 instance and forwards each emitted item to that
 * server's _lambda$bindToCurrentDevice$16, returning its result.
 */
package com.f4c.base.framework.servers;

import rx.functions.Func1;

final class BindToCurrentDevice16Func
implements Func1 {
    private final BleServerB52 server;

    private BindToCurrentDevice16Func(BleServerB52 bleServerB52) {
        this.server = bleServerB52;
    }

    private static Func1 get$Lambda(BleServerB52 bleServerB52) {
        return new BindToCurrentDevice16Func(bleServerB52);
    }

    public static Func1 lambdaFactory$(BleServerB52 bleServerB52) {
        return new BindToCurrentDevice16Func(bleServerB52);
    }

    @Override
    public Object call(Object object) {
        // No cast is applied here, so an item of any type reaches the server method unchanged.
        return this.server._lambda$bindToCurrentDevice$16(object);
    }
}
