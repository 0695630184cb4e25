/*
 * Subscriber action that passes a Throwable to MainActivity.handleDevGainError together with the
 * BtDev and GainEvent fixed at construction, so the handler knows which device and event the
 * failure belongs to.
 */
package com.f4c.base.framework.lenoveUI.main;

import com.f4c.base.framework.models.database.entity.BtDev;
import com.f4c.base.framework.models.database.entity.GainEvent;

import rx.functions.Action1;

final /* synthetic */ class MainActivity$$Lambda$65 implements Action1 {
    private final MainActivity arg$1;
    private final BtDev arg$2;
    private final GainEvent arg$3;

    private MainActivity$$Lambda$65(MainActivity mainActivity, BtDev btDev, GainEvent gainEvent) {
        this.arg$1 = mainActivity;
        this.arg$2 = btDev;
        this.arg$3 = gainEvent;
    }

    private static Action1 get$Lambda(MainActivity mainActivity, BtDev btDev, GainEvent gainEvent) {
        return new MainActivity$$Lambda$65(mainActivity, btDev, gainEvent);
    }

    @Override
    public void call(Object obj) {
        // Assumes use as an error callback; a non-null item that is not a Throwable throws
        // ClassCastException.
        this.arg$1.handleDevGainError(this.arg$2, this.arg$3, (Throwable) obj);
    }

    public static Action1 lambdaFactory$(MainActivity mainActivity, BtDev btDev, GainEvent gainEvent) {
        return new MainActivity$$Lambda$65(mainActivity, btDev, gainEvent);
    }
}
