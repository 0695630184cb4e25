/*
 * Lists up to three alarms from the host AlarmActivity's shared alarms array, each a
 * comma-separated string with four fields, showing the time, the chosen weekdays and an on/off
 * checkbox. initData runs on every onResume, so changes made in later steps appear on return.
 * Toggling a checkbox rewrites the flag in that entry, stores entries 0 and 1 joined by ";"
 * through DBUserApi, and sends them to the band through BleServer. The back button saves through
 * the activity, and the edit button opens step two.
 */
package com.f4c.base.framework.lenoveUI.setting.alarm;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.f4c.base.framework.R;
import com.f4c.base.framework.constant.SubscriberErrorCatch;
import com.f4c.base.framework.lenoveUI.font.BaseTextView;
import com.f4c.base.framework.models.database.entity.Other;
import com.f4c.base.framework.servers.BleServer;
import com.f4c.base.framework.servers.DBUserApi;
import com.f4c.base.framework.utils.LocaleUtil;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.LogUtil;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

public class AlarmFragment1 extends Fragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * Row numbers passed to setTextCheck; only 1 and 2 change colours there.
     */
    private static int CheckRowOne = 1;
    private static int CheckRowTwo = 2;
    private BaseTextView tv_time1;
    private BaseTextView tv_time2;
    private BaseTextView tv_time3;
    private BaseTextView tv_day1;
    private BaseTextView tv_day2;
    private BaseTextView tv_day3;
    private CheckBox checkbox_clockSw1;
    private CheckBox checkbox_clockSw2;
    private CheckBox checkbox_clockSw3;
    private String[] array_week;

    private View rootView;
    private AlarmActivity act;

    /**
     * Text colour for an enabled row; close_color is the lighter grey used for a disabled row.
     */
    private int open_color;
    private int close_color;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_alarm_1, null);

        // The host must be AlarmActivity, or this cast throws.
        act = (AlarmActivity) getActivity();
        open_color = Color.parseColor("#848484");
        close_color = Color.parseColor("#dedede");
        initView();
        setListener();

        return rootView;
    }



    @Override
    public void onResume() {
        super.onResume();

        initData();
    }

    private void initView() {
        tv_time1 = (BaseTextView) rootView.findViewById(R.id.tv_time1);
        tv_time2 = (BaseTextView) rootView.findViewById(R.id.tv_time2);
        tv_time3 = (BaseTextView) rootView.findViewById(R.id.tv_time3);
        tv_day1 = (BaseTextView) rootView.findViewById(R.id.tv_day1);
        tv_day2 = (BaseTextView) rootView.findViewById(R.id.tv_day2);
        tv_day3 = (BaseTextView) rootView.findViewById(R.id.tv_day3);

        checkbox_clockSw1 = (CheckBox) rootView.findViewById(R.id.checkbox_clockSw1);
        checkbox_clockSw2 = (CheckBox) rootView.findViewById(R.id.checkbox_clockSw2);
        checkbox_clockSw3 = (CheckBox) rootView.findViewById(R.id.checkbox_clockSw3);
        checkbox_clockSw1.setOnCheckedChangeListener(this);
        checkbox_clockSw2.setOnCheckedChangeListener(this);
        checkbox_clockSw3.setOnCheckedChangeListener(this);

        array_week = getResources().getStringArray(R.array.array_week);
    }


    private void initData() {

        String[] alarms = ((AlarmActivity) getActivity()).alarms;

        // The first alarm.
        if (alarms != null && alarms.length > 0) {
            LogUtil.i("alarm string = " + alarms[0]);
            // When the entry does not have exactly four fields, the fallback is used: no weekdays,
            // alarm off, time 09:00.
            String[] alarmStringItem = alarms[0].split(",");
            if (alarmStringItem.length != 4)
                alarmStringItem = new String[] { "0", "00", "0000000", "0900" };

            initAlarmUI(alarmStringItem, tv_time1, tv_day1);
            // Characters 0 to 6 of the third field are the weekdays and character 7 is the on/off
            // flag. For the fallback "0000000", substring(7) is "", so the alarm shows as off.
            // setChecked calls onCheckedChanged only when the state really changes, and that call
            // saves and sends the alarms again.
            if ("1".equals(alarmStringItem[2].substring(7))) {
                checkbox_clockSw1.setChecked(true);
                setTextCheck(CheckRowOne,true);
            } else {
                checkbox_clockSw1.setChecked(false);
                setTextCheck(CheckRowOne,false);
            }
        }

        if (alarms != null && alarms.length > 1) {
            String[] alarmStringItem = alarms[1].split(",");
            if (alarmStringItem.length != 4)
                alarmStringItem = new String[] { "0", "00", "0000000", "0900" };

            initAlarmUI(alarmStringItem, tv_time2, tv_day2);
            if ("1".equals(alarmStringItem[2].substring(7))) {
                checkbox_clockSw2.setChecked(true);
                setTextCheck(CheckRowTwo,true);
            } else {
                checkbox_clockSw2.setChecked(false);
                setTextCheck(CheckRowTwo,false);
            }
        }

        if (alarms != null && alarms.length > 2) {
            String[] alarmStringItem = alarms[2].split(",");
            if (alarmStringItem.length != 4)
                alarmStringItem = new String[] { "0", "00", "0000000", "0900" };

            initAlarmUI(alarmStringItem, tv_time3, tv_day3);
            if ("1".equals(alarmStringItem[2].substring(7))) {
                checkbox_clockSw3.setChecked(true);
            } else {
                checkbox_clockSw3.setChecked(false);
            }
        }
    }


    /**
     * Greys out or restores the time and day text of the given row to match its switch; any other
     * row number changes nothing.
     */
    private void setTextCheck(int row, boolean check) {
        switch (row) {
            case 1:
                tv_time1.setTextColor(check?open_color:close_color);
                tv_day1.setTextColor(check?open_color:close_color);
                break;
            case 2:
                tv_time2.setTextColor(check?open_color:close_color);
                tv_day2.setTextColor(check?open_color:close_color);
                break;
            default:
                break;
        }

    }

    /**
     * The fourth field is HHMM. In 12-hour mode, hours from 12 up become "pm" with two digits, e.g.
     * "1530" shows "pm 03:30". Others show "am", e.g. "0900" shows "am 09:00"; hour 00 shows as 12.
     */
    private void initAlarmUI(String[] alarmStringItem, TextView tv1, TextView tv2) {

        Integer.parseInt(alarmStringItem[1]);
        // The fourth field must have at least four characters: two for the hour, then two for the
        // minute.
        String alarmHour = alarmStringItem[3].substring(0, 2);
        String alarmMinute = alarmStringItem[3].substring(2,4);
        // 如果时间不是24小时制，而Alarm时间还是24小时制，则要修改Alarm时间显示的内容
        if (!LocaleUtil.isTWhours(getActivity())) {
            if (Integer.valueOf(alarmHour) >= 12) {
                // (h + 11) % 12 + 1 maps 12 to 12, 13 to 1 and 23 to 11; for "15" it gives 26 % 12
                // + 1 = 3, shown as "pm 03".
                alarmHour = Integer.toString((Integer.valueOf(alarmHour) + 11) % 12 + 1);
                if (Integer.valueOf(alarmHour) < 10) {
                    alarmHour = "pm 0" + alarmHour;
                } else {
                    alarmHour = "pm " + alarmHour;
                }
            } else {
                // Hours 01 to 11 keep their two-digit text, e.g. "am 09", and midnight "00"
                // becomes "am 12".
                alarmHour = "am " + (Integer.valueOf(alarmHour) == 0 ? "12" : alarmHour);
            }
        }
        tv1.setText(alarmHour + ":" + alarmMinute);

        char[] weeks = alarmStringItem[2].toCharArray();
        StringBuilder sb = new StringBuilder();

        // Needs at least seven characters in the third field and seven names in array_week. For
        // "10100000" the text is array_week[0] + "." + array_week[2].
        for (int i = 0; i < 7; i++) {
            if (weeks[i] == '1') {
                sb.append(array_week[i] + ".");
            }
        }

        // Removes the trailing dot; when no day is set, the text stays empty.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        tv2.setText(sb.toString());
    }



    private void setListener() {
        // throttleFirst drops taps for two seconds after the first, so one burst of taps starts
        // only one save or one move to step two.
        RxView.clicks(rootView.findViewById(R.id.ib_back))
                .throttleFirst(2000, TimeUnit.MILLISECONDS)
                .subscribe(v -> act.saveAlarm());

        RxView.clicks(rootView.findViewById(R.id.edit))
                .throttleFirst(2000, TimeUnit.MILLISECONDS)
                .subscribe(v -> act.goStep2());
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Handles only the first two switches and assumes the shared array has at least two
        // entries.
        BleServer bleServer = BleServer.getBleInstance(act);
        if (compoundButton.getId() == checkbox_clockSw1.getId()) {
            String[] split = ((AlarmActivity)getActivity()).alarms[0].split(",");
            if (split.length != 4)
                split = new String[] { "0", "00", "0000000", "0900" };
            // Keeps the seven weekday characters and puts the new flag after them, e.g. switching
            // on "0,00,0000000,0900" gives "0,00,00000001,0900". A malformed entry is replaced by
            // the fallback with the new flag.
            String s = split[2].substring(0, 7) + (b ? "1" : "0");
            String alarm = split[0] + "," +
                           split[1] + "," +
                           s                 + "," +
                           split[3];
            ((AlarmActivity)getActivity()).alarms[0] = alarm;

            tv_time1.setTextColor(b?open_color:close_color);
            tv_day1.setTextColor(b?open_color:close_color);

            Log.i("onCheckedChanged", "alarms1: " + ((AlarmActivity)getActivity()).alarms[0]);
            // Stores entries 0 and 1 as one string joined by ";". The band is then sent the same
            // two entries, and any error goes to SubscriberErrorCatch.
            DBUserApi.setOtherInfo(act, Other.Type.alarm, ((AlarmActivity)getActivity()).alarms[0] + ";" + ((AlarmActivity)getActivity()).alarms[1]);

            bleServer.saveAlarm(((AlarmActivity)getActivity()).alarms[0], ((AlarmActivity)getActivity()).alarms[1])
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SubscriberErrorCatch());

        } else if (compoundButton.getId() == checkbox_clockSw2.getId()) {
            // Same as the first switch, but for entry 1 and the second row.
            String[] split = ((AlarmActivity)getActivity()).alarms[1].split(",");
            if (split.length != 4)
                split = new String[] { "0", "00", "0000000", "0900" };
            String s = split[2].substring(0, 7) + (b ? "1" : "0");
            String alarm = split[0] + "," +
                    split[1] + "," +
                    s                 + "," +
                    split[3];
            ((AlarmActivity)getActivity()).alarms[1] = alarm;

            tv_time2.setTextColor(b?open_color:close_color);
            tv_day2.setTextColor(b?open_color:close_color);

            Log.i("onCheckedChanged", "alarms2:" + ((AlarmActivity)getActivity()).alarms[1]);
            DBUserApi.setOtherInfo(act, Other.Type.alarm, ((AlarmActivity)getActivity()).alarms[0] + ";" + ((AlarmActivity)getActivity()).alarms[1]);

            bleServer.saveAlarm(((AlarmActivity)getActivity()).alarms[0], ((AlarmActivity)getActivity()).alarms[1])
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SubscriberErrorCatch());
        } else if (compoundButton.getId() == checkbox_clockSw3.getId()) {

        }
    }
}
