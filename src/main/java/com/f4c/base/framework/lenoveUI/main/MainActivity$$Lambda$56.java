/*
 * Click listener that keeps a MainActivity and an AlertDialog, and on each click passes the dialog
 * and the clicked view to arg$1._lambda$showUpAppDialog$59.
 */
package com.f4c.base.framework.lenoveUI.main;

import android.app.AlertDialog;
import android.view.View;

final class MainActivity$$Lambda$56 implements View.OnClickListener {
    private final MainActivity arg$1;
    private final AlertDialog arg$2;

    private MainActivity$$Lambda$56(MainActivity mainActivity, AlertDialog alertDialog) {
        this.arg$1 = mainActivity;
        this.arg$2 = alertDialog;
    }

    private static View.OnClickListener get$Lambda(MainActivity mainActivity, AlertDialog alertDialog) {
        return new MainActivity$$Lambda$56(mainActivity, alertDialog);
    }

    /**
     * Both references are final, so each dialog needs its own listener from this factory.
     */
    public static View.OnClickListener lambdaFactory$(MainActivity mainActivity, AlertDialog alertDialog) {
        return new MainActivity$$Lambda$56(mainActivity, alertDialog);
    }

    /**
     * Unlike the static showUpAppDialog handler, this one runs on the stored activity instance.
     */
    public void onClick(View view) {
        this.arg$1._lambda$showUpAppDialog$59(this.arg$2, view);
    }
}
