/*
 * Screen shown before a run. Cancel closes it. Continue first waits on BleServer.beginToRun when a
 * Bluetooth device is connected, then opens RunPreActivity.
 */
package com.f4c.base.framework.lenoveUI.Sport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.f4c.base.framework.R;
import com.f4c.base.framework.bluetooth.BleManager;
import com.f4c.base.framework.servers.BleServer;
import com.jakewharton.rxbinding.view.RxView;

import rx.Observable;

public class NoticeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_notice);
        setListener();
    }

    private void setListener() {
        RxView.clicks(findViewById(R.id.btn_cancle)).subscribe(v -> {
            finish();
        });

        RxView.clicks(findViewById(R.id.btn_continue))
                .concatMap(v -> {
                    return beginToRun();
                })
                .subscribe(result -> {
                    gotoRunPre();
                }, throwable -> gotoRunPre());

    }

    private Observable<Boolean> beginToRun() {
        Observable<Boolean> value;
        if (BleManager.instance(this).isConnected()) {
            BleServer server = BleServer.getBleInstance(this);
            value =
                    server.beginToRun();
        } else {
            // With no connected device, just(true) lets the flow go straight on.
            value = Observable.just(true);
        }
        return value;
    }

    private void gotoRunPre() {
        Intent intent = new Intent(this, RunPreActivity.class);
        startActivity(intent);
        // Finishing removes this screen from the back stack.
        finish();
    }
}
