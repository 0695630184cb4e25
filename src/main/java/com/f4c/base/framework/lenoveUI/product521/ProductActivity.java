/*
 * Device screen for the main bound band, which closes at once if there is none. Otherwise it shows
 * the band's stored name, MAC and core version, asks a connected band for its battery level, and
 * wires each row to a sub-screen or a band command. Five check boxes reflect stored "1"/"0"
 * values. Each change is written locally and triggers an upload of the settings, and three of the
 * boxes also send a flag to the band while it is connected. Rows that talk to the band pass
 * through checkConnected. The firmware row chains a version fetch, a comparison, band preparation
 * and launching the update screen.
 */
package com.f4c.base.framework.lenoveUI.product521;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.f4c.base.framework.R;
import com.f4c.base.framework.constant.Producter;
import com.f4c.base.framework.constant.SubscriberErrorCatch;
import com.f4c.base.framework.lenoveUI.main.BaseActivity;
import com.f4c.base.framework.lenoveUI.product521.hands_up.HandUpActivity;
import com.f4c.base.framework.lenoveUI.product521.heartrate_monitor.HeartRateMonitorActivity;
import com.f4c.base.framework.lenoveUI.product521.long_sit.LongSitActivity;
import com.f4c.base.framework.lenoveUI.product521.photo.TakePhoto;
import com.f4c.base.framework.lenoveUI.product521.smart_reminder.SmartReminderActivity;
import com.f4c.base.framework.lenoveUI.setting.CorrectionActivity;
import com.f4c.base.framework.lenoveUI.setting.about_l1.PowerActivity;
import com.f4c.base.framework.models.database.entity.BtDev;
import com.f4c.base.framework.models.database.entity.GainEvent;
import com.f4c.base.framework.models.database.entity.Other;
import com.f4c.base.framework.models.database.entity.User;
import com.f4c.base.framework.models.database.servers.VersionServer;
import com.f4c.base.framework.ota.nodic.DfuActivity;
import com.f4c.base.framework.ota.suota.DeviceActivity;
import com.f4c.base.framework.servers.BleServer;
import com.f4c.base.framework.servers.DBDeviceApi;
import com.f4c.base.framework.servers.DBUserApi;
import com.f4c.base.framework.servers.ModelSettingManager;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.ToastUtil;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 我的设备: the bound band (name, MAC, firmware, battery) and everything set on it: the reminder
 * and band screens, the phone-side alert switches (calls, SMS, lost band, music control, find
 * phone), find band, firmware update and unbinding. Switches are stored and uploaded, and sent to
 * the band when it is connected.
 */
public class ProductActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Request codes for the sub-screens; only REQUEST_UNBIND is acted on in onActivityResult.
     */
    private static final int REQUEST_SMART = 1;
    private static final int REQUEST_UNBIND = 2;
    private BtDev dev;
    private BleServer bleServer;
    private TextView tv_power;
    private CheckBox checkbox_caller, checkbox_sms, checkbox_antlost, checkbox_music, checkbox_findphone;

    @Override
    public void setView() {
        setContentView(R.layout.activity_product);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dev = DBDeviceApi.getMainDevice(this);
        // Everything below reads dev, so without a main device the activity finishes before any
        // view is wired.
        if (dev == null) {
            finish();
            return;
        }
        bleServer = BleServer.getBleInstance(this);
        initView();
        setListener();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_device_name)).setText(dev.getProductorname());
        ((TextView) findViewById(R.id.tv_device_mac)).setText(dev.getMac());
        ((TextView) findViewById(R.id.tv_device_version)).setText(dev.getCoreVersion());
        tv_power = (TextView) findViewById(R.id.tv_power);
        // Each box is checked only when its stored string equals "1"; any other value, including
        // null, leaves it unchecked.
        checkbox_caller = initCheckBox(R.id.checkbox_caller, DBUserApi.getAlertCallString(this));
        checkbox_sms = initCheckBox(R.id.checkbox_sms, DBUserApi.getAlertSmsString(this));
        checkbox_antlost = initCheckBox(R.id.checkbox_antlost, DBUserApi.getAntLostString(this));
        checkbox_music = initCheckBox(R.id.checkbox_music, DBUserApi.getMusicString(this));
        checkbox_findphone = initCheckBox(R.id.checkbox_findphone, DBUserApi.getFindPhoneString(this));
        // The battery level is requested only while connected, otherwise tv_power keeps its layout
        // text; the value is set on the main thread, e.g. 85 shows "85%".
        if (bleServer.isConnected()) {
            bleServer.getPower()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(power -> tv_power.setText(power + "%"))
                    .subscribe(new SubscriberErrorCatch<Integer>());
        }
    }

    private CheckBox initCheckBox(int id, String value) {
        CheckBox checkBox = (CheckBox) findViewById(id);
        // The checked state is set before the listener is attached, so loading the stored values
        // does not fire onCheckedChanged and its uploads.
        checkBox.setChecked("1".equals(value));
        checkBox.setOnCheckedChangeListener(this);
        return checkBox;
    }

    private void setListener() {
        RxView.clicks(findViewById(R.id.ib_back)).subscribe(v -> finish());
        RxView.clicks(findViewById(R.id.rl_long_sit)).subscribe(v -> open(LongSitActivity.class));
        RxView.clicks(findViewById(R.id.rl_hand_up)).subscribe(v -> open(HandUpActivity.class));
        RxView.clicks(findViewById(R.id.rl_heart_rate_monitor)).subscribe(v -> open(HeartRateMonitorActivity.class));
        RxView.clicks(findViewById(R.id.rl_smart_reminder)).subscribe(v ->
                startActivityForResult(new Intent(this, SmartReminderActivity.class), REQUEST_SMART));
        // When offline, the filter drops the click after checkConnected's toast, so the screen
        // does not open.
        RxView.clicks(findViewById(R.id.rl_take_photo))
                .filter(v -> checkConnected())
                .subscribe(v -> open(TakePhoto.class));
        RxView.clicks(findViewById(R.id.rl_correction))
                .filter(v -> checkConnected())
                .subscribe(v -> open(CorrectionActivity.class));
        RxView.clicks(findViewById(R.id.rl_power)).subscribe(v -> open(PowerActivity.class));
        RxView.clicks(findViewById(R.id.rl_find_band))
                .filter(v -> checkConnected())
                .subscribe(v -> bleServer.locatingBand().subscribe(new SubscriberErrorCatch<Boolean>()));
        RxView.clicks(findViewById(R.id.rl_update))
                .filter(v -> checkConnected())
                .subscribe(v -> checkFirmware());
        RxView.clicks(findViewById(R.id.tv_unbind)).subscribe(v ->
                startActivityForResult(new Intent(this, UnbundActivity.class), REQUEST_UNBIND));
    }

    private void open(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    private boolean checkConnected() {
        // Shows the offline toast as a side effect, so the filters above give feedback while
        // blocking the click.
        if (!bleServer.isConnected()) {
            ToastUtil.shortShow(this, getString(R.string.device_offline));
            return false;
        }
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stored as "1"/"0", the same form initCheckBox reads back.
        String value = isChecked ? "1" : "0";
        // Stays null for the caller and SMS boxes, which are only stored and uploaded here, with
        // no band command.
        Observable<?> toBand = null;
        switch (buttonView.getId()) {
            case R.id.checkbox_caller:
                DBUserApi.setOtherInfo(this, Other.Type.caller, value);
                break;
            case R.id.checkbox_sms:
                DBUserApi.setOtherInfo(this, Other.Type.sms, value);
                break;
            case R.id.checkbox_antlost:
                DBUserApi.setOtherInfo(this, Other.Type.antlost, value);
                toBand = bleServer.setAntLostFlag(isChecked);
                break;
            case R.id.checkbox_music:
                DBUserApi.setOtherInfo(this, Other.Type.music, value);
                toBand = bleServer.musicFlag(isChecked);
                break;
            case R.id.checkbox_findphone:
                DBUserApi.setOtherInfo(this, Other.Type.findphone, value);
                toBand = bleServer.findPhoneFlag(isChecked);
                break;
        }
        // Runs for every box change, whether or not the band is connected.
        ModelSettingManager.uploadSettings(this).subscribe(new SubscriberErrorCatch<Boolean>());
        if (toBand != null && bleServer.isConnected()) {
            // The band command is subscribed only while connected; offline, only the stored value
            // and the upload change.
            toBand.subscribe(new SubscriberErrorCatch());
        }
    }

    /**
     * 固件升级: fetch the latest version; when it is newer than the band's, prepare the band and
     * open the update screen of its family.
     */
    private void checkFirmware() {
        User user = DBUserApi.getLoginUser(this);
        // Uses the logged-in user's id for the fetch.
        ModelSettingManager.fetchLatestVersion(this, user.getId(), null)
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(ok -> {
                    if (!DBDeviceApi.checkUpdate(this, dev)) {
                        ToastUtil.shortShow(this, getString(R.string.firmware_latest));
                        return Observable.<Boolean>empty();
                    }
                    // An error while preparing the band becomes true, so the update screen still
                    // opens.
                    return bleServer.prepareOTA(dev).onErrorReturn(e -> true);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(ok -> gotoOTA())
                .doOnError(e -> ToastUtil.shortShow(this, getString(R.string.toast_network_error)))
                .subscribe(new SubscriberErrorCatch<Boolean>());
    }

    private void gotoOTA() {
        GainEvent event = null;
        try {
            // The firmware record is looked up by the band's productor and the literal type "02";
            // an exception or a null result stops here without a message.
            event = new VersionServer(this).getVersion(dev.getProductor(), "02");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (event == null) {
            return;
        }
        Intent intent;
        // The product name picks the update screen: names for which isB52Set holds use
        // DfuActivity, those for isB10Set use DeviceActivity, and any other name opens nothing.
        if (Producter.isB52Set(dev.getProductorname())) {
            intent = new Intent(this, DfuActivity.class);
        } else if (Producter.isB10Set(dev.getProductorname())) {
            intent = new Intent(this, DeviceActivity.class);
        } else {
            return;
        }
        // The update screen reads the band's name, its MAC and the firmware file path from these
        // extras.
        intent.putExtra("device_name", dev.getProductorname());
        intent.putExtra("device_mac", dev.getMac());
        intent.putExtra("filepath", event.getDatapath());
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 100 is acted on; a 100 from the unbind screen closes this one too.
        if (resultCode != 100) {
            return;
        }
        if (requestCode == REQUEST_UNBIND) {
            finish();
        }
    }
}
