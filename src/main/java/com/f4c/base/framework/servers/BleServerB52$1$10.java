package com.f4c.base.framework.servers;

import com.f4c.base.framework.models.bluetooth.FBBleApi1;

import dolphin.tools.util.LogUtil;

import java.util.Date;

import rx.functions.Action1;

/**
 * Receives a step count and pushes the larger local count back to the device.
 */
class BleServerB52$1$10 implements Action1<Integer> {
    final BleServerB52$1 this$1;

    BleServerB52$1$10(BleServerB52$1 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void call(Integer integer) {
        LogUtil.i("step:" + integer);
        // Today's step count is taken from the local database, using the current date on the
        // phone's clock.
        int step = DBSportApi.getStepOfDay(this.this$1.bleServer.context, new Date());
        // Writes only when the local count is strictly greater: local 5200 against 5000 is
        // written, and an equal count is not. A null integer would throw NullPointerException
        // here.
        if (step > integer.intValue()) {
            FBBleApi1.setStep(step);
        }
    }
}
