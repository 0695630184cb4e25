/*
 * Adapts MainActivity.onSetListenerRefresh to RefreshableView's pull-to-refresh callback, so the
 * activity captured at construction runs its refresh logic whenever the view fires onRefresh.
 */
package com.f4c.base.framework.lenoveUI.main;

import com.f4c.base.framework.lenoveUI.main.widget.RefreshableView;

final /* synthetic */ class MainActivity$$Lambda$8 implements RefreshableView.PullToRefreshListener {
    private final MainActivity arg$1;

    private MainActivity$$Lambda$8(MainActivity mainActivity) {
        this.arg$1 = mainActivity;
    }

    private static RefreshableView.PullToRefreshListener get$Lambda(MainActivity mainActivity) {
        return new MainActivity$$Lambda$8(mainActivity);
    }

    @Override // com.f4c.base.framework.lenoveUI.main.widget.RefreshableView.PullToRefreshListener
    public void onRefresh() {
        // Holds no state of its own; all refresh behaviour lives in the activity method.
        this.arg$1.onSetListenerRefresh();
    }

    public static RefreshableView.PullToRefreshListener lambdaFactory$(MainActivity mainActivity) {
        return new MainActivity$$Lambda$8(mainActivity);
    }
}
