/*
 * Binds one BleServerB52 instance and one BtDev to that server's _lambda$bindToCurrentDevice$6
 * method, as an rx Action1 that reacts to Boolean values and returns nothing.
 */
package com.f4c.base.framework.servers;

import com.f4c.base.framework.models.database.entity.BtDev;

import rx.functions.Action1;

final class BleServerB52$$Lambda$7 implements Action1 {
    /**
     * Both fields are final and set only by the constructor, so every Boolean this action receives
     * goes to the same server together with the same device.
     */
    private final BleServerB52 arg$1;
    private final BtDev arg$2;

    private BleServerB52$$Lambda$7(BleServerB52 bleServerB52, BtDev btDev) {
        this.arg$1 = bleServerB52;
        this.arg$2 = btDev;
    }

    private static Action1 get$Lambda(BleServerB52 bleServerB52, BtDev btDev) {
        return new BleServerB52$$Lambda$7(bleServerB52, btDev);
    }

    /**
     * Makes a new instance on each call, because each one carries its own server and device.
     */
    public static Action1 lambdaFactory$(BleServerB52 bleServerB52, BtDev btDev) {
        return new BleServerB52$$Lambda$7(bleServerB52, btDev);
    }

    @Override
    public void call(Object value) {
        // Casts to Boolean before the call, so a value of any other type throws ClassCastException
        // and the server method never runs.
        this.arg$1._lambda$bindToCurrentDevice$6(this.arg$2, (Boolean) value);
    }
}
