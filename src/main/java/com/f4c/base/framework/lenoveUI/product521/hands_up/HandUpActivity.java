/*
 * Edits a hands-up setting for the main Bluetooth device and sends it to the device as a
 * "mode,HHmm,HHmm" string. onCreate binds the views, restores the switch, level boxes and time
 * texts from the stored string, and then attaches the listeners. Those views are the only state
 * that setToDevice reads: it turns them into the mode code and time fields, stores the string,
 * starts a settings upload and returns the device write. Toggling the switch or picking a level
 * saves at once. The time dialogs only change the text, which is saved on the next toggle or when
 * leaving through back press or the back button.
 */
package com.f4c.base.framework.lenoveUI.product521.hands_up;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.f4c.base.framework.R;
import com.f4c.base.framework.constant.SubscriberErrorCatch;
import com.f4c.base.framework.lenoveUI.main.BaseActivity;
import com.f4c.base.framework.models.database.entity.BtDev;
import com.f4c.base.framework.models.database.entity.Other;
import com.f4c.base.framework.servers.BleServer;
import com.f4c.base.framework.servers.DBDeviceApi;
import com.f4c.base.framework.servers.DBUserApi;
import com.f4c.base.framework.servers.ModelSettingManager;
import com.f4c.wheel.widget.WheelView;
import com.f4c.wheel.widget.adapters.NumericWheelAdapter;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.LogUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;

/**
 * Listens to its own checkboxes. One handler switches on the view id to serve the master switch,
 * the two hand boxes and the three level boxes.
 */
public class HandUpActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{

    private static final String TAG = HandUpActivity.class.getSimpleName();

    /**
     * Master on/off switch; when unchecked, setToDevice writes mode "0" regardless of the other
     * boxes.
     */
    private CheckBox checkBox_switch;

    /**
     * Left and right hand boxes are kept mutually exclusive in onCheckedChanged, but their state
     * is not part of the saved string.
     */
    private CheckBox checkBox_left;
    private CheckBox checkBox_right;
    private TextView hand_tips;
    private LinearLayout ll_text;
    private ImageView iv_left;
    private ImageView iv_right;
    private StringBuffer mSaveData;
    /**
     * Tappable rows that open the wheel dialog for tv_start_time and tv_end_time. The HH:mm text
     * those views show is what setToDevice saves after removing the colon.
     */
    private RelativeLayout rl_start_time;
    private RelativeLayout rl_end_time;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private String mStartHour;
    private String mStartMinute;
    private String mEndHour;
    private String mEndMinute;
    /**
     * Low, medium and high level boxes. setToDevice reads them only when the product name matches
     * the one checked in initData, and exactly one is checked and disabled at a time.
     */
    private CheckBox checkBox_low;
    private CheckBox checkBox_medium;
    private CheckBox checkBox_high;
    /**
     * Panel holding the level boxes; it is visible only when the product name matches and the
     * switch is on.
     */
    private LinearLayout ll_hide2;
    /**
     * Main device, loaded once in initData; its product name chooses which controls are visible
     * and which mode code is written.
     */
    private BtDev btDev;

    @Override
    public void setView() {
        setContentView(R.layout.activity_hand_up);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initData();
        setListener();
    }

    private void initView() {
        checkBox_switch = (CheckBox) findViewById(R.id.checkbox);
        checkBox_left = (CheckBox) findViewById(R.id.checkbox_left);
        checkBox_right = (CheckBox) findViewById(R.id.checkbox_right);
        hand_tips = (TextView) findViewById(R.id.hand_tips);
        ll_text = (LinearLayout) findViewById(R.id.text);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        rl_start_time = (RelativeLayout) findViewById(R.id.rl_start_time);
        rl_end_time = (RelativeLayout) findViewById(R.id.rl_end_time);
        tv_start_time = (TextView) findViewById(R.id.tv_heartRate_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_heartRate_end_time);
        checkBox_low = (CheckBox) findViewById(R.id.checkbox_low);
        checkBox_medium = (CheckBox) findViewById(R.id.checkbox_medium);
        checkBox_high = (CheckBox) findViewById(R.id.checkbox_high);

        ll_hide2 = (LinearLayout) findViewById(R.id.ll_hide2);
    }

    private void initData() {
        mSaveData = new StringBuffer();
        // Defaults before any stored value: switch on, left hand, low level, and a window from
        // 08:00 to 24:00. The checked hand and level boxes are disabled so they cannot be
        // unchecked directly.
        checkBox_switch.setChecked(true);
        checkBox_left.setChecked(true);
        checkBox_left.setEnabled(false);
        checkBox_low.setChecked(true);
        checkBox_low.setEnabled(false);
        tv_start_time.setText("08:00");
        tv_end_time.setText("24:00");
        btDev = DBDeviceApi.getMainDevice(this);
        if (!"Wave Fit2".equalsIgnoreCase(btDev.getProductorname())) {
            ll_hide2.setVisibility(View.GONE);
        }

        // The stored string has the form "mode,HHmm,HHmm", as built in setToDevice. Fewer than
        // three fields, null or empty leaves the defaults set above. The times are restored
        // before the mode, so a save run by the mode branch keeps them.
        String handsUpString = DBUserApi.getHandupString(this);
        LogUtil.i("初始化 handsUpString  = " + handsUpString);
        if (handsUpString != null && handsUpString.length() > 0) {
            String[] handsUpArray = handsUpString.split(",");
            if (handsUpArray.length > 2) {
                tv_start_time.setText(substringTime(handsUpArray[1]));
                tv_end_time.setText(substringTime(handsUpArray[2]));
                // The mode mapping mirrors setToDevice: "0" is off, "7" is low and "9" is high.
                // Any other code, including "8" and the single fixed codes written for other
                // products, shows medium.
                if ("0".equals(handsUpArray[0])) {
                    checkBox_switch.setChecked(false);
                    // Listeners are attached only after initData, so setChecked alone does not
                    // reach the handler; this explicit call runs the switch-off branch.
                    onCheckedChanged(checkBox_switch, false);
                    ll_hide2.setVisibility(View.GONE);
                } else if ("7".equals(handsUpArray[0])) {
                    checkBox_switch.setChecked(true);
                    checkBox_low.setChecked(true);
                    checkBox_low.setEnabled(false);
                    checkBox_medium.setChecked(false);
                    checkBox_medium.setEnabled(true);
                    checkBox_high.setChecked(false);
                    checkBox_high.setEnabled(true);
                } else if ("9".equals(handsUpArray[0])) {
                    checkBox_switch.setChecked(true);
                    checkBox_high.setChecked(true);
                    checkBox_high.setEnabled(false);
                    checkBox_low.setChecked(false);
                    checkBox_low.setEnabled(true);
                    checkBox_medium.setChecked(false);
                    checkBox_medium.setEnabled(true);
                } else {
                    checkBox_switch.setChecked(true);
                    checkBox_medium.setChecked(true);
                    checkBox_medium.setEnabled(false);
                    checkBox_low.setChecked(false);
                    checkBox_low.setEnabled(true);
                    checkBox_high.setChecked(false);
                    checkBox_high.setEnabled(true);
                }
            }
        }
    }

    /**
     * Inserts a colon after the first two characters, so "0800" becomes "08:00". A non-empty value
     * needs at least four characters; null or empty returns "".
     */
    private String substringTime(String time) {
        String timeStr = "";
        if (time != null && time.length() > 0) {
            timeStr = time.substring(0, 2) + ":" + time.substring(2, 4);
        }
        return timeStr;
    }

    @Override
    public void onBackPressed() {
        // finish runs whatever the save does: on its item, on completion, on error, or when
        // building the chain throws. The screen therefore closes after back in every case.
        try {
            setToDevice()
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {
                            HandUpActivity.this.finish();
                        }

                        @Override
                        public void onError(Throwable e) {
                            HandUpActivity.this.finish();
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            HandUpActivity.this.finish();
                        }
                    });
        } catch (Exception e) {
            // Catches exceptions thrown synchronously by setToDevice before any subscriber is
            // attached.
            HandUpActivity.this.finish();
        }

    }

    private void setListener() {

        //返回
        try {
            // throttleFirst drops repeat taps for 2 seconds so a double tap does not queue a
            // second save; concatMap keeps the saves in order and finish runs once the save
            // emits, completes or fails.
            RxView.clicks(findViewById(R.id.btn_back))
                    .throttleFirst(2000, TimeUnit.MILLISECONDS)
                    .concatMap(ignored -> {
                        // onErrorReturn and defaultIfEmpty turn a failed or empty save into a
                        // false item. The inner stream then always yields at least one value, and
                        // an error never ends the outer click stream.
                        return setToDevice().onErrorReturn(e -> false).defaultIfEmpty(false);
                    })
                    .doOnNext(success -> {
                        finish();
                    })
                    .subscribe(new SubscriberErrorCatch());
        } catch (Exception e) {
            finish();
        }

        RxView.clicks(rl_start_time)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .doOnNext(ignored -> {
                    // The current text is passed in so the wheels open at the time shown; the
                    // dialog writes its result back into the same TextView.
                    showTimeDialog(tv_start_time, R.string.RemaindStartTimeLabel, tv_start_time.getText().toString());
                }).subscribe(new SubscriberErrorCatch());

        RxView.clicks(rl_end_time)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .doOnNext(ignored -> {
                    showTimeDialog(tv_end_time, R.string.RemaindEndTimeLablel, tv_end_time.getText().toString());
                }).subscribe(new SubscriberErrorCatch());

        // Listeners are attached last, after initData's programmatic setChecked calls, so
        // restoring state does not trigger saves.
        checkBox_right.setOnCheckedChangeListener(this);
        checkBox_left.setOnCheckedChangeListener(this);
        checkBox_switch.setOnCheckedChangeListener(this);
        checkBox_low.setOnCheckedChangeListener(this);
        checkBox_medium.setOnCheckedChangeListener(this);
        checkBox_high.setOnCheckedChangeListener(this);
    }

    private void showTimeDialog(TextView tv, int titleId, String defaultTime){
        // A new dialog is built on every call, and its window content is replaced by the
        // dialog_handup_set layout.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        Dialog ad = builder.create();
        if (!ad.isShowing()){
            ad.show();

            View layout = LayoutInflater.from(this).inflate(R.layout.dialog_handup_set, null);
            ad.getWindow().setContentView(layout);
            ad.setCanceledOnTouchOutside(false);

            WheelView hours = (WheelView) layout.findViewById(R.id.hour);
            WheelView mins = (WheelView) layout.findViewById(R.id.mins);
            // The hours wheel covers 0 to 23 and the minutes wheel 0 to 59, padded with "%02d".
            // Each item index equals its value, so the parsed default time maps straight to
            // setCurrentItem. Cyclic lets scrolling wrap around.
            hours.setViewAdapter(new NumericWheelAdapter(this, 0, 23));
            mins.setViewAdapter(new NumericWheelAdapter(this, 0, 59, "%02d"));
            hours.setCyclic(true);
            mins.setCyclic(true);

            // defaultTime must be "H:M" with numeric parts. For example, "08:00" gives hour item 8
            // and minute item 0.
            String[] defaultArray = defaultTime.split(":");
            hours.setCurrentItem(Integer.valueOf(defaultArray[0]));
            mins.setCurrentItem(Integer.valueOf(defaultArray[1]));
            TextView tv_time_title = (TextView) layout.findViewById(R.id.title_handup);
            tv_time_title.setText(titleId);
            Button dialog_sure = (Button) layout.findViewById(R.id.dialog_sure);
            Button dialog_cancle = (Button) layout.findViewById(R.id.dialog_cancle);

            dialog_sure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    int hour = hours.getCurrentItem();
                    int minute = mins.getCurrentItem();

                    String hourString;
                    String s1;

                    // Zero-pads both parts, so hour 7 and minute 5 give "07:05". This matches the
                    // HH:mm form that setToDevice strips to "0705".
                    if (hour < 10) {
                        hourString = "0" + hour;
                    } else {
                        hourString = "" + hour;
                    }

                    if (minute < 10) {
                        s1 = "0" + minute;
                    } else {
                        s1 = "" + minute;
                    }

                    tv.setText(hourString + ":" + s1);

                    ad.dismiss();
                }
            });

            // Cancel closes the dialog without touching the text view.
            dialog_cancle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ad.dismiss();
                }
            });
        }
    }

    // Builds "mode,HHmm,HHmm", stores it, uploads settings and sends it to the device
    private Observable<Boolean> setToDevice() {
        // The mode code is "0" when the switch is off. For the three-level product it is 7, 8 or 9
        // by level; otherwise it is a fixed code per product name, with 8 for unlisted names.
        // Example: switch on, medium checked on the three-level product, and times 08:00 and 22:30
        // give "8,0800,2230".
        String handup = "";

        if (!checkBox_switch.isChecked()) {
            handup = "0";
        } else {
            if ("Wave Fit2".equalsIgnoreCase(btDev.getProductorname())) {
                if (checkBox_low.isChecked()) {
                    handup = "7";
                } else if (checkBox_medium.isChecked()) {
                    handup = "8";
                } else {
                    handup = "9";
                }
            } else if ("FitbandF8".equalsIgnoreCase(btDev.getProductorname())) {
                handup = "7";
            }
            else if ("Fitband4S".equalsIgnoreCase(btDev.getProductorname())) {
                handup = "2";
            }else {
                handup = "8";
            }
        }

        // Removing the colon gives the HHmm fields, which substringTime splits again on restore.
        String stratTime = tv_start_time.getText().toString().replace(":", "");
        String endTime = tv_end_time.getText().toString().replace(":", "");

        handup = handup + "," + stratTime + "," + endTime;

        BleServer server = BleServer.getBleInstance(this);
        // The string is stored and the upload is subscribed before the device write is returned.
        // Both are started as soon as this method runs, and the upload's result is not awaited.
        DBUserApi.setOtherInfo(HandUpActivity.this, Other.Type.handsUp, handup);
        ModelSettingManager.uploadSettings(this).subscribe(new SubscriberErrorCatch());
        return server.saveHandup(handup);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // The level and hand cases disable the box just checked and re-enable the others.
        // Unchecking the others here calls this method again with isChecked false, which those
        // cases ignore.
        switch (buttonView.getId()) {

            case R.id.checkbox://总开关
                // Shows the level panel only for the three-level product, and only while the
                // switch is on.
                if ("Wave Fit2".equalsIgnoreCase(btDev.getProductorname())) {
                    if (isChecked) {
                        ll_hide2.setVisibility(View.VISIBLE);
                    } else {
                        ll_hide2.setVisibility(View.GONE);
                    }
                }

                try {
                    // An error emitted by the device write is handled by the subscriber, not by
                    // the surrounding try. The try only covers exceptions thrown while the chain
                    // is set up.
                    Observable.just(true)
                            .concatMap(value -> {
                                return setToDevice();
                            })
                            .subscribe(new SubscriberErrorCatch());
                } catch (Exception e) {

                }

                break;
            case R.id.checkbox_left://左手

                // Only the checked-true case acts. The hand choice is kept on screen only and is
                // not sent to the device.
                if (isChecked) {
                    checkBox_right.setChecked(false);
                    checkBox_left.setEnabled(false);
                    checkBox_right.setEnabled(true);
                }

                break;
            case R.id.checkbox_right://右手

                if (isChecked) {
                    checkBox_left.setChecked(false);
                    checkBox_left.setEnabled(true);
                    checkBox_right.setEnabled(false);
                }

                break;
            case R.id.checkbox_low://低

                // Each level follows the same pattern: lock the chosen box, clear the other two,
                // then save so that the new mode code goes out immediately.
                if (isChecked) {
                    checkBox_low.setEnabled(false);
                    checkBox_medium.setEnabled(true);
                    checkBox_medium.setChecked(false);
                    checkBox_high.setEnabled(true);
                    checkBox_high.setChecked(false);

                    // The save comes after the other boxes are cleared, because setToDevice takes
                    // the first checked level in low, medium, high order. Saving earlier could
                    // still pick up the old level.
                    try {
                        Observable.just(true)
                                .concatMap(value -> {
                                    return setToDevice();
                                })
                                .subscribe(new SubscriberErrorCatch());
                    } catch (Exception e) {

                    }

                }

                break;
            case R.id.checkbox_medium://中

                if (isChecked) {
                    checkBox_medium.setEnabled(false);
                    checkBox_low.setEnabled(true);
                    checkBox_low.setChecked(false);
                    checkBox_high.setEnabled(true);
                    checkBox_high.setChecked(false);

                    try {
                        Observable.just(true)
                                .concatMap(value -> {
                                    return setToDevice();
                                })
                                .subscribe(new SubscriberErrorCatch());
                    } catch (Exception e) {

                    }

                }

                break;
            case R.id.checkbox_high://高

                if (isChecked) {
                    checkBox_high.setEnabled(false);
                    checkBox_low.setEnabled(true);
                    checkBox_low.setChecked(false);
                    checkBox_medium.setEnabled(true);
                    checkBox_medium.setChecked(false);

                    try {
                        Observable.just(true)
                                .concatMap(value -> {
                                    return setToDevice();
                                })
                                .subscribe(new SubscriberErrorCatch());
                    } catch (Exception e) {

                    }

                }

                break;

        }
    }
}
