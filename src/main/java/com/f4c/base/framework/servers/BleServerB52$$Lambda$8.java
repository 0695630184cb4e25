/*
 * Sends each Boolean to _lambda$bindToCurrentDevice$7 on one BleServerB52 instance held by this rx
 * Action1, and returns nothing.
 */
package com.f4c.base.framework.servers;

import rx.functions.Action1;

final class BleServerB52$$Lambda$8 implements Action1 {
    /**
     * Fixed at construction, so all values this action receives reach the same server object.
     */
    private final BleServerB52 arg$1;

    private BleServerB52$$Lambda$8(BleServerB52 bleServerB52) {
        this.arg$1 = bleServerB52;
    }

    private static Action1 get$Lambda(BleServerB52 bleServerB52) {
        return new BleServerB52$$Lambda$8(bleServerB52);
    }

    /**
     * Builds a new instance on each call instead of sharing one, since each instance holds its own
     * server reference.
     */
    public static Action1 lambdaFactory$(BleServerB52 bleServerB52) {
        return new BleServerB52$$Lambda$8(bleServerB52);
    }

    @Override
    public void call(Object value) {
        this.arg$1._lambda$bindToCurrentDevice$7((Boolean) value);
    }
}
