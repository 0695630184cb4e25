/*
 * Binds an RxJava Action1 to one BleServerB52 instance. Each emitted item is cast to Boolean and
 * handed to that server's _lambda$connectToMacWithoutScan$25, and nothing is returned.
 */
package com.f4c.base.framework.servers;

import rx.functions.Action1;

final class ConnectToMacWithoutScan25Action
implements Action1 {
    private final BleServerB52 server;

    private ConnectToMacWithoutScan25Action(BleServerB52 bleServerB52) {
        this.server = bleServerB52;
    }

    private static Action1 get$Lambda(BleServerB52 bleServerB52) {
        return new ConnectToMacWithoutScan25Action(bleServerB52);
    }

    public static Action1 lambdaFactory$(BleServerB52 bleServerB52) {
        return new ConnectToMacWithoutScan25Action(bleServerB52);
    }

    /**
     * As an Action1 this yields no value, so it only runs the server method for its effect.
     */
    @Override
    public void call(Object object) {
        this.server._lambda$connectToMacWithoutScan$25((Boolean)object);
    }
}
