/*
 * Binds an RxJava Func1 to one BleServerB52 instance. Each emitted item is cast to Boolean and
 * passed to that server's _lambda$connectToMacWithoutScan$26, whose result is returned.
 */
package com.f4c.base.framework.servers;

import rx.functions.Func1;

final class ConnectToMacWithoutScan26Func
implements Func1 {
    private final BleServerB52 server;

    private ConnectToMacWithoutScan26Func(BleServerB52 bleServerB52) {
        this.server = bleServerB52;
    }

    private static Func1 get$Lambda(BleServerB52 bleServerB52) {
        return new ConnectToMacWithoutScan26Func(bleServerB52);
    }

    public static Func1 lambdaFactory$(BleServerB52 bleServerB52) {
        return new ConnectToMacWithoutScan26Func(bleServerB52);
    }

    @Override
    public Object call(Object object) {
        // A non-Boolean item makes the cast throw ClassCastException before the server is called.
        return this.server._lambda$connectToMacWithoutScan$26((Boolean)object);
    }
}
