/*
 * RxJava action that forwards each Long emitted by a timer to playNotifyBeepAndVibrate on the
 * MainActivity$1 instance captured at construction.
 */
package com.f4c.base.framework.lenoveUI.main;

import rx.functions.Action1;

final /* synthetic */ class MainActivity$1$$Lambda$1 implements Action1 {
    private final MainActivity$1 arg$1;

    private MainActivity$1$$Lambda$1(MainActivity$1 receiver) {
        this.arg$1 = receiver;
    }

    private static Action1 get$Lambda(MainActivity$1 receiver) {
        return new MainActivity$1$$Lambda$1(receiver);
    }

    @Override // rx.functions.Action1
    public void call(Object obj) {
        // The tick value is passed on but playNotifyBeepAndVibrate ignores it, so every emission
        // produces the same sound and vibration.
        this.arg$1.playNotifyBeepAndVibrate((Long) obj);
    }

    public static Action1 lambdaFactory$(MainActivity$1 receiver) {
        return new MainActivity$1$$Lambda$1(receiver);
    }
}
