package com.f4c.base.framework.servers;

import rx.Subscriber;
import rx.functions.Action1;

/**
 * Completes the captured subscriber when a Boolean arrives, whether it is true or false.
 */
class BleServerB52$1$1 implements Action1<Boolean> {
    final BleServerB52$1 this$1;
    final Subscriber val$subscriber;

    BleServerB52$1$1(BleServerB52$1 this$1, Subscriber subscriber) {
        this.this$1 = this$1;
        this.val$subscriber = subscriber;
    }

    @Override
    public void call(Boolean aBoolean) {
        // The flag is ignored; the first value completes the subscriber, and any later onNext
        // calls are dropped.
        this.val$subscriber.onCompleted();
    }
}
