/*
 * Turns a view click into a call to onGpsDialogCancel on the captured MainActivity, passing the
 * captured AlertDialog and the clicked view; unlike MainActivity$$Lambda$59, which calls a static
 * method, this listener holds an activity reference.
 */
package com.f4c.base.framework.lenoveUI.main;

import android.app.AlertDialog;
import android.view.View;

final /* synthetic */ class MainActivity$$Lambda$60 implements View.OnClickListener {
    /**
     * The activity stays reachable for as long as this listener is referenced.
     */
    private final MainActivity arg$1;
    private final AlertDialog arg$2;

    private MainActivity$$Lambda$60(MainActivity mainActivity, AlertDialog alertDialog) {
        this.arg$1 = mainActivity;
        this.arg$2 = alertDialog;
    }

    private static View.OnClickListener get$Lambda(MainActivity mainActivity, AlertDialog alertDialog) {
        return new MainActivity$$Lambda$60(mainActivity, alertDialog);
    }

    @Override
    public void onClick(View view) {
        this.arg$1.onGpsDialogCancel(this.arg$2, view);
    }

    public static View.OnClickListener lambdaFactory$(MainActivity mainActivity, AlertDialog alertDialog) {
        return new MainActivity$$Lambda$60(mainActivity, alertDialog);
    }
}
