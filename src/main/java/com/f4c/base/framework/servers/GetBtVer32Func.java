/*
 * A stateless RxJava Func1 that casts each item to FBDBTools.BtDevVersion and returns
 * BleServerB52._lambda$getBtVer$32 applied to it. lambdaFactory$ returns one shared instance.
 */
package com.f4c.base.framework.servers;

import com.f4c.base.framework.models.database.FBDBTools;

import rx.functions.Func1;

final class GetBtVer32Func
implements Func1 {
    private static final GetBtVer32Func instance = new GetBtVer32Func();

    private GetBtVer32Func() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object object) {
        return BleServerB52._lambda$getBtVer$32((FBDBTools.BtDevVersion)object);
    }
}
