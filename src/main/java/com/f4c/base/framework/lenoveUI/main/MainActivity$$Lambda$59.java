/*
 * Turns a view click into a call to the static MainActivity.onGpsDialogConfirm, passing the
 * AlertDialog captured at construction and the clicked view.
 */
package com.f4c.base.framework.lenoveUI.main;

import android.app.AlertDialog;
import android.view.View;

final /* synthetic */ class MainActivity$$Lambda$59 implements View.OnClickListener {
    private final AlertDialog arg$1;

    private MainActivity$$Lambda$59(AlertDialog alertDialog) {
        this.arg$1 = alertDialog;
    }

    private static View.OnClickListener get$Lambda(AlertDialog alertDialog) {
        return new MainActivity$$Lambda$59(alertDialog);
    }

    @Override
    public void onClick(View view) {
        // The call is static, so no activity instance is held here; only the dialog reference
        // keeps state.
        MainActivity.onGpsDialogConfirm(this.arg$1, view);
    }

    public static View.OnClickListener lambdaFactory$(AlertDialog alertDialog) {
        return new MainActivity$$Lambda$59(alertDialog);
    }
}
