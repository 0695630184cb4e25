/*
 * Click listener for an upgrade dialog that keeps a MainActivity, the AlertDialog, a User, a BtDev
 * and a GainEvent. On each click it passes the four stored values, in that order, followed by the
 * clicked view, to arg$1._lambda$showUpgradeDialog$57.
 */
package com.f4c.base.framework.lenoveUI.main;

import android.app.AlertDialog;
import android.view.View;

import com.f4c.base.framework.models.database.entity.BtDev;
import com.f4c.base.framework.models.database.entity.GainEvent;
import com.f4c.base.framework.models.database.entity.User;

final class MainActivity$$Lambda$54 implements View.OnClickListener {
    private final MainActivity arg$1;
    private final AlertDialog arg$2;
    private final User arg$3;
    private final BtDev arg$4;
    private final GainEvent arg$5;

    /**
     * All five fields are final and set only here, so every click of one listener uses the same
     * dialog, user, device and event references.
     */
    private MainActivity$$Lambda$54(MainActivity mainActivity, AlertDialog alertDialog, User user, BtDev btDev, GainEvent gainEvent) {
        this.arg$1 = mainActivity;
        this.arg$2 = alertDialog;
        this.arg$3 = user;
        this.arg$4 = btDev;
        this.arg$5 = gainEvent;
    }

    private static View.OnClickListener get$Lambda(MainActivity mainActivity, AlertDialog alertDialog, User user, BtDev btDev, GainEvent gainEvent) {
        return new MainActivity$$Lambda$54(mainActivity, alertDialog, user, btDev, gainEvent);
    }

    /**
     * Binding a different dialog, user, device or event needs a new listener from this factory.
     */
    public static View.OnClickListener lambdaFactory$(MainActivity mainActivity, AlertDialog alertDialog, User user, BtDev btDev, GainEvent gainEvent) {
        return new MainActivity$$Lambda$54(mainActivity, alertDialog, user, btDev, gainEvent);
    }

    /**
     * The argument order dialog, user, BtDev, GainEvent, view must match the activity method's
     * parameters.
     */
    public void onClick(View view) {
        this.arg$1._lambda$showUpgradeDialog$57(this.arg$2, this.arg$3, this.arg$4, this.arg$5, view);
    }
}
