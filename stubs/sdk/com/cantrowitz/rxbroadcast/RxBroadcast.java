// Stand-in for com.cantrowitz.rxbroadcast.RxBroadcast (RxJava 1): broadcasts as an Observable. Each subscription
// registers its own receiver, which is unregistered when the subscription ends.
package com.cantrowitz.rxbroadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

public class RxBroadcast {
    public static Observable<Intent> fromBroadcast(final Context context, final IntentFilter intentFilter) {
        return Observable.create(new Observable.OnSubscribe<Intent>() {
            @Override
            public void call(final Subscriber<? super Intent> subscriber) {
                final BroadcastReceiver receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        subscriber.onNext(intent);
                    }
                };
                // Other apps and the system send some of these broadcasts (Bluetooth state, for one).
                if (Build.VERSION.SDK_INT >= 33) {
                    context.registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);
                } else {
                    context.registerReceiver(receiver, intentFilter);
                }
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        context.unregisterReceiver(receiver);
                    }
                }));
            }
        });
    }
}
