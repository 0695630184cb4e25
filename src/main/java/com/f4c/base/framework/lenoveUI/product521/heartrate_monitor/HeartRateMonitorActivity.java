/*
 * Lets the user pick automatic or manual heart rate monitoring with two checkboxes that act as a
 * radio pair, then saves the choice. At start the stored value is read: "1" selects auto and "0"
 * selects manual. Checking either box, pressing the back key or tapping the back button runs
 * setToDevice. It stores the value locally, starts a settings upload and returns the BLE save
 * call.
 */
package com.f4c.base.framework.lenoveUI.product521.heartrate_monitor;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.f4c.base.framework.R;
import com.f4c.base.framework.constant.SubscriberErrorCatch;
import com.f4c.base.framework.lenoveUI.main.BaseActivity;
import com.f4c.base.framework.models.database.entity.Other;
import com.f4c.base.framework.servers.BleServer;
import com.f4c.base.framework.servers.DBUserApi;
import com.f4c.base.framework.servers.ModelSettingManager;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.LogUtil;

import rx.Observable;
import rx.Subscriber;

public class HeartRateMonitorActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * The box that is checked is kept disabled, so the user switches mode only by checking the
     * other box.
     */
    private CheckBox checkBox_auto;
    private CheckBox checkBox_manual;

    @Override
    public void setView() {
        setContentView(R.layout.activity_heart_rate_monitor);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in this order: initData and setListener use the checkbox fields that initView
        // fills.
        initView();
        initData();
        setListener();
    }

    private void initView() {
        checkBox_auto = (CheckBox) findViewById(R.id.checkbox_auto);
        checkBox_manual = (CheckBox) findViewById(R.id.checkbox_manual);
        checkBox_auto.setOnCheckedChangeListener(this);
        checkBox_manual.setOnCheckedChangeListener(this);
    }

    private void initData() {
        // Default when the stored string is neither "1" nor "0": auto checked and locked, with
        // manual left as the layout sets it.
        checkBox_auto.setChecked(true);
        checkBox_auto.setEnabled(false);
        String hrMonitorString = DBUserApi.getHeartRateMonitingString(this);
        LogUtil.i("初始化 hrMonitorString  = "+hrMonitorString);
        // Listeners are already attached, so a checked state this block actually changes also runs
        // onCheckedChanged and setToDevice.
        if ("1".equals(hrMonitorString)) {
            checkBox_auto.setChecked(true);
            checkBox_auto.setEnabled(false);
            checkBox_manual.setChecked(false);
            checkBox_manual.setEnabled(true);
        } else if ("0".equals(hrMonitorString)) {
            checkBox_auto.setChecked(false);
            checkBox_auto.setEnabled(true);
            checkBox_manual.setChecked(true);
            checkBox_manual.setEnabled(false);
        }
    }

    @Override
    public void onBackPressed() {
        // The activity closes on completion, error or a value, so a failed device write never
        // keeps the user on this screen.
        setToDevice().subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
                finish();
            }

            @Override
            public void onError(Throwable e) {
                finish();
            }

            @Override
            public void onNext(Boolean aBoolean) {
                finish();
            }
        });
    }

    private void setListener() {
        // 返回键返回
        RxView.clicks(findViewById(R.id.btn_back))
                .concatMap(v -> setToDevice().onErrorReturn(e -> false))
                .doOnNext(aBoolean -> finish())
                .subscribe(new SubscriberErrorCatch());
    }

    private Observable<Boolean> setToDevice() {
        String hrMonitor;
        // Only auto's state is read: checked maps to "1", anything else, including both unchecked,
        // maps to "0".
        if (checkBox_auto.isChecked()) {
            hrMonitor = "1";
        } else {
            hrMonitor = "0";
        }
        BleServer server = BleServer.getBleInstance(this);
        DBUserApi.setOtherInfo(this, Other.Type.heartrate, hrMonitor);
        // This upload is subscribed here and is not part of the returned Observable, so callers
        // never wait on it or see its errors.
        ModelSettingManager.uploadSettings(this).subscribe(new SubscriberErrorCatch());
        return server.saveHrMonitor(hrMonitor);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.checkbox_auto:
                if(isChecked) {
                    // Unchecking the other box fires this listener again with false, which both
                    // cases ignore.
                    checkBox_manual.setChecked(false);
                    checkBox_manual.setEnabled(true);
                    checkBox_auto.setEnabled(false);
                    Observable.just(true).concatMap(aBoolean -> setToDevice()).subscribe(new SubscriberErrorCatch());
                }
                break;
            case R.id.checkbox_manual:
                if(isChecked) {
                    checkBox_auto.setChecked(false);
                    checkBox_auto.setEnabled(true);
                    checkBox_manual.setEnabled(false);
                    Observable.just(true).concatMap(aBoolean -> setToDevice()).subscribe(new SubscriberErrorCatch());
                }
                break;
        }
    }
}
