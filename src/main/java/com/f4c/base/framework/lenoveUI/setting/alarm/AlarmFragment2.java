/*
 * Shows up to three stored alarms as time and weekday labels, and sends taps back to the host
 * activity. onCreateView inflates the layout, caches the views and wires the clicks. Each onResume
 * rereads the host's alarm strings and redraws the rows. Tapping row n asks the host to open step
 * 3 for alarm n.
 */
package com.f4c.base.framework.lenoveUI.setting.alarm;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.f4c.base.framework.R;
import com.f4c.base.framework.lenoveUI.font.BaseTextView;
import com.f4c.base.framework.utils.LocaleUtil;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.LogUtil;

/**
 * step 2.
 * <p>
 * Lists the alarms; tapping one opens step 3 to edit it.
 */
public class AlarmFragment2 extends Fragment {

    /**
     * Inflated in onCreateView before initView and setListener look up views inside it.
     */
    private View rootView;

    /**
     * Row pairs for alarm slots 0, 1 and 2: tv_time shows the time and tv_day shows the chosen
     * weekdays.
     */
    private BaseTextView tv_time1, tv_time2, tv_time3, tv_day1, tv_day2, tv_day3;

    /**
     * Labels indexed 0 to 6, matching positions in the alarm string's weekday flag field.
     */
    private String[] array_week;

    /**
     * The host must be an AlarmActivity, or the cast in onCreateView fails.
     */
    private AlarmActivity act;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_alarm_2, null);

        act = (AlarmActivity) getActivity();

        initView();

        setListener();
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Loading on every resume rather than once lets the rows show alarms edited in step 3
        // after returning here.
        initData();
    }

    private void initView() {
        tv_time1 = (BaseTextView) rootView.findViewById(R.id.tv_time1);
        tv_time2 = (BaseTextView) rootView.findViewById(R.id.tv_time2);
        tv_time3 = (BaseTextView) rootView.findViewById(R.id.tv_time3);

        tv_day1 = (BaseTextView) rootView.findViewById(R.id.tv_day1);
        tv_day2 = (BaseTextView) rootView.findViewById(R.id.tv_day2);
        tv_day3 = (BaseTextView) rootView.findViewById(R.id.tv_day3);

        array_week = getResources().getStringArray(R.array.array_week);
    }

    private void initData() {
        // At most three entries are drawn and extra ones are ignored; rows for missing entries
        // keep their previous text.
        String[] alarms = ((AlarmActivity) getActivity()).alarms;
        if (alarms != null && alarms.length > 0) initAlarmUI(alarms[0], tv_time1, tv_day1);
        if (alarms != null && alarms.length > 1) initAlarmUI(alarms[1], tv_time2, tv_day2);
        if (alarms != null && alarms.length > 2) initAlarmUI(alarms[2], tv_time3, tv_day3);

    }

    // alarm string format: "onoff,minuteOffset,weekFlags,HHmm"
    private void initAlarmUI(String alarmString, TextView tv1, TextView tv2) {
        String[] alarmStringItem = alarmString.split(",");
        // A string that does not split into exactly four fields is shown as the default: off, no
        // weekdays, 09:00.
        if (alarmStringItem.length != 4) {
            alarmStringItem = new String[]{"0", "00", "0000000", "0900"};
        }
        LogUtil.i("alarm string = " + alarmString);
        String alarmString_Onoff = alarmStringItem[0];
        boolean alarmOnoff = "1".equals(alarmString_Onoff);
        String alarmString_MinuteOffset = alarmStringItem[1];
        int alarmMinuteOffset = Integer.parseInt(alarmString_MinuteOffset);
        String alarmString_datetime = alarmStringItem[3];
        // The time field is HHmm, so the first two characters are the hour and the next two the
        // minute.
        String alarmHour = alarmString_datetime.substring(0, 2);
        String alarmMinute = alarmString_datetime.substring(2, 4);

        // In 12-hour mode, hours from 12 up become "pm", e.g. "1430" shows "pm 02:30". Others show
        // "am", e.g. "0930" shows "am 09:30"; hour 00 shows as 12.
        if (!LocaleUtil.isTWhours(getActivity())) {
            if (Integer.valueOf(alarmHour) >= 12) {
                // Maps hours 12 to 23 onto 12 and 1 to 11: "1200" gives (12 + 11) % 12 + 1 = 12,
                // shown as "pm 12:00".
                alarmHour = Integer.toString((Integer.valueOf(alarmHour) + 11) % 12 + 1);
                if (Integer.valueOf(alarmHour) < 10) {
                    alarmHour = "pm 0" + alarmHour;
                } else {
                    alarmHour = "pm " + alarmHour;
                }
            } else {
                alarmHour = "am " + (Integer.valueOf(alarmHour) == 0 ? "12" : alarmHour);
            }
        }

        // In 24-hour mode the stored hour is used unchanged, so "1430" shows "14:30".
        tv1.setText(alarmHour + ":" + alarmMinute);

        String alarmString_Week = alarmStringItem[2];
        char[] weeks = alarmString_Week.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            // Each '1' at position i adds label i and a dot; for example, "1000001" ends as label
            // 0, a dot, then label 6.
            if (weeks[i] == '1') {
                sb.append(array_week[i] + ".");
            }
        }
        if (sb.length() > 0) {
            // Drops the final dot; with no days set the builder stays empty and the row shows
            // blank text.
            sb.deleteCharAt(sb.length() - 1);
        }
        tv2.setText(sb.toString());
    }

    private void setListener() {
        RxView.clicks(rootView.findViewById(R.id.ib_back)).subscribe(aVoid -> act.back());

        RxView.clicks(rootView.findViewById(R.id.done)).subscribe(aVoid -> act.back());

        // Each row index matches the slot in the host's alarms array that initData drew into that
        // row.
        RxView.clicks(rootView.findViewById(R.id.rl_alarm1)).subscribe(aVoid -> act.goStep3(0));

        RxView.clicks(rootView.findViewById(R.id.rl_alarm2)).subscribe(aVoid -> act.goStep3(1));

        RxView.clicks(rootView.findViewById(R.id.rl_alarm3)).subscribe(aVoid -> act.goStep3(2));
    }


}
