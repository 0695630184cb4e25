/*
 * Click listener that passes its stored AlertDialog and the clicked view to the static
 * MainActivity._lambda$showUpgradeModeDialog$60, so no activity reference is kept.
 */
package com.f4c.base.framework.lenoveUI.main;

import android.app.AlertDialog;
import android.view.View;

final class MainActivity$$Lambda$57 implements View.OnClickListener {
    private final AlertDialog arg$1;

    private MainActivity$$Lambda$57(AlertDialog alertDialog) {
        this.arg$1 = alertDialog;
    }

    private static View.OnClickListener get$Lambda(AlertDialog alertDialog) {
        return new MainActivity$$Lambda$57(alertDialog);
    }

    /**
     * The dialog is fixed at creation; a listener for another dialog needs a new instance.
     */
    public static View.OnClickListener lambdaFactory$(AlertDialog alertDialog) {
        return new MainActivity$$Lambda$57(alertDialog);
    }

    public void onClick(View view) {
        MainActivity._lambda$showUpgradeModeDialog$60(this.arg$1, view);
    }
}
