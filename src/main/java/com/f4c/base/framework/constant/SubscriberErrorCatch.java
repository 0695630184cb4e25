/*
 * An RxJava subscriber that ignores items and completion and only logs errors, through LogUtil and
 * as a printed stack trace.
 */
package com.f4c.base.framework.constant;

import dolphin.tools.util.LogUtil;

import rx.Subscriber;

public class SubscriberErrorCatch<T> extends Subscriber<T> {
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {

        LogUtil.e(e);
        e.printStackTrace();
    }

    @Override
    public void onNext(T o) {

    }
}
