/*
 * Confirms unbinding the main Bluetooth device. The confirm button turns off auto-connect,
 * disconnects, commits an empty address, removes the device record and opens MainActivity, then
 * finishes with result code 100. Cancel and back only finish.
 */
package com.f4c.base.framework.lenoveUI.product521;

import android.content.Intent;
import android.os.Bundle;

import com.f4c.base.framework.R;
import com.f4c.base.framework.bluetooth.BleManager;
import com.f4c.base.framework.constant.SubscriberErrorCatch;
import com.f4c.base.framework.lenoveUI.main.BaseActivity;
import com.f4c.base.framework.lenoveUI.main.MainActivity;
import com.f4c.base.framework.models.database.entity.BtDev;
import com.f4c.base.framework.servers.BleServer;
import com.f4c.base.framework.servers.DBDeviceApi;
import com.f4c.base.framework.servers.ModelSettingManager;
import com.jakewharton.rxbinding.view.RxView;

import rx.android.schedulers.AndroidSchedulers;

public class UnbundActivity extends BaseActivity {
    @Override
    public void setView() {
        setContentView(R.layout.activity_unband);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListener();
    }

    private void setListener() {

        // If unbind throws, doOnError still sets result 100 and finishes before
        // SubscriberErrorCatch receives the error.
        RxView.clicks(findViewById(R.id.tv_unband)).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(aVoid -> unbind())
                .doOnNext(aVoid -> {
                    setResult(100);
                    finish();
                })
                .doOnError(throwable -> {
                    setResult(100);
                    finish();
                })
                .subscribe(new SubscriberErrorCatch());
        RxView.clicks(findViewById(R.id.tv_cancle)).subscribe(aVoid -> finish());
        RxView.clicks(findViewById(R.id.ib_back)).subscribe(aVoid -> finish());

    }

    private void unbind() {
        BleManager.instance(this).setAutoConnect(false, null);
        BleServer.getBleInstance(this).disConnect();
        // Read before unBindDevice; the same record supplies the producer for commitMac and is
        // then passed to unBindDevice.
        BtDev dev = DBDeviceApi.getMainDevice(this);
        // The empty string is committed for this device's producer, and the outcome goes to
        // SubscriberErrorCatch.
        ModelSettingManager.commitMac(this, dev.getProductor(), "").subscribe(new SubscriberErrorCatch());
        DBDeviceApi.unBindDevice(this, dev);
        BleServer.releaseInstance();
        Intent intent = new Intent(this,MainActivity.class);
        startActivity(intent);
    }
}
