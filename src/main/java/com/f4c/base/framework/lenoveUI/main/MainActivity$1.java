/*
 * Dispatches broadcast Intents for MainActivity as an RxJava Func1 that branches on the action
 * string and always returns null. Depending on the action it schedules a repeated beep and
 * vibration, sets or clears the static MainActivity.OTA_DISCONNECT flag, requests a manual
 * refresh, updates the sport fragment, marks a first bind, starts or stops auto-connect, or shows
 * an upgrade dialog. The OTA flag set by one action decides whether a later disconnect state
 * restarts auto-connect, so the order broadcasts arrive in matters.
 */
package com.f4c.base.framework.lenoveUI.main;

import android.content.Intent;

import com.f4c.base.framework.models.database.entity.BtDev;
import com.f4c.base.framework.servers.DBDeviceApi;
import com.f4c.base.framework.servers.SoundPoolServer;
import com.f4c.base.framework.servers.VibratorUtil;

import dolphin.tools.util.LogUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

class MainActivity$1 implements Func1<Intent, Void> {
    final /* synthetic */ MainActivity this$0;

    MainActivity$1(MainActivity mainActivity) {
        this.this$0 = mainActivity;
    }

    @Override
    public Void call(Intent intent) {
        // getAction() must not be null or equals throws NullPointerException; an action matching
        // no branch does nothing.
        if (intent.getAction().equals("broadcast_notify_message")) {
            if (intent.getStringExtra("broadcast_notify_message_data").contains("NT+BEEP")) {
                // interval(1800 ms).take(2) fires at about 1.8 s and 3.6 s, so the sound and
                // vibration happen twice, on RxJava's computation scheduler by default.
                Observable.interval(1800, TimeUnit.MILLISECONDS).take(2).subscribe(MainActivity$1$$Lambda$1.lambdaFactory$(this));
            }
        } else if (intent.getAction().equals("broadcast_connect_manutal")) {
            // Clearing the flag lets a later disconnect state trigger auto-connect again.
            MainActivity.OTA_DISCONNECT = false;
            // A manual refresh is requested only when the view's current status is not 2.
            if (this.this$0.refreshableView.getCurrentStatus() != 2) {
                this.this$0.refreshableView.refreshManual();
            }
        } else if (intent.getAction().equals("action_ota_disconnect")) {
            // While this flag is true, a state-0 connect broadcast does not restart auto-connect.
            MainActivity.OTA_DISCONNECT = true;
            LogUtil.e("receive brocast OTA_DISCONNECT = " + MainActivity.OTA_DISCONNECT);
        } else if (intent.getAction().equals("ACTION_AIM")) {
            this.this$0.sportFragment.refreshSportAim();
        } else if (intent.getAction().equals("ACTION_UNIT")) {
            this.this$0.sportFragment.refreshUnit();
        } else if (intent.getAction().equals("action_tip")) {
            this.this$0.isFirstBind = true;
        } else if (intent.getAction().equals("broadcast_notify_connect_state")) {
            // If the extra is missing the default -1 matches neither branch below, so nothing
            // happens.
            int state = intent.getIntExtra("broadcast_notify_connect_state_data", -1);
            LogUtil.e("0为断开 接到广播broadcast_notify_connect_state  state = " + state);
            // State 0 restarts auto-connect unless an OTA disconnect was flagged; state 3 stops it
            // only when autoConnectStart is set.
            if (state == 0 && !MainActivity.OTA_DISCONNECT) {
                this.this$0.autoConnectStart();
            } else if (state == 3 && this.this$0.autoConnectStart) {
                this.this$0.autoConnectStop();
            }
        } else if (intent.getAction().equals("modeisupdata")) {
            // If no main device is stored, no upgrade dialog is shown.
            BtDev btDev = DBDeviceApi.getMainDevice(this.this$0);
            if (btDev != null) {
                this.this$0.showUpgradeModeDialog(btDev);
            }
        }
        return null;
    }

    /**
     * Ignores the tick value; each call plays the sound and vibrates for 800 ms.
     */
    final void playNotifyBeepAndVibrate(Long l) {
        SoundPoolServer.play(this.this$0);
        VibratorUtil.Vibrate(this.this$0, 800L);
    }
}
