/*
 * Subscriber action that passes each Boolean emission to MainActivity.handleDevGainSuccessAlt with
 * the BtDev and GainEvent fixed at construction; MainActivity$$Lambda$69 does the same for a
 * Throwable and handleDevGainErrorAlt.
 */
package com.f4c.base.framework.lenoveUI.main;

import com.f4c.base.framework.models.database.entity.BtDev;
import com.f4c.base.framework.models.database.entity.GainEvent;

import rx.functions.Action1;

final /* synthetic */ class MainActivity$$Lambda$68 implements Action1 {
    private final MainActivity arg$1;
    private final BtDev arg$2;
    private final GainEvent arg$3;

    private MainActivity$$Lambda$68(MainActivity mainActivity, BtDev btDev, GainEvent gainEvent) {
        this.arg$1 = mainActivity;
        this.arg$2 = btDev;
        this.arg$3 = gainEvent;
    }

    private static Action1 get$Lambda(MainActivity mainActivity, BtDev btDev, GainEvent gainEvent) {
        return new MainActivity$$Lambda$68(mainActivity, btDev, gainEvent);
    }

    @Override
    public void call(Object obj) {
        // Device and event are fixed per instance, so a new action is needed for each device and
        // event pair, built through lambdaFactory$.
        this.arg$1.handleDevGainSuccessAlt(this.arg$2, this.arg$3, (Boolean) obj);
    }

    public static Action1 lambdaFactory$(MainActivity mainActivity, BtDev btDev, GainEvent gainEvent) {
        return new MainActivity$$Lambda$68(mainActivity, btDev, gainEvent);
    }
}
