/*
 * Edits one alarm entry held in the hosting AlarmActivity's alarms array, stored as
 * "flag,smart-wake minutes,weekday flags,HHmm". On every resume, initData parses the entry at
 * timeID into the hour/minute strings, the smart-wake value and the seven weekday flags, then
 * fills the labels. The time, weekday and smart-wake dialogs change only those fields and their
 * labels. Nothing reaches the array until the done button calls updateAlarmString, which rebuilds
 * the entry from the fields before returning. The back button returns without writing.
 */
package com.f4c.base.framework.lenoveUI.setting.alarm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.f4c.base.framework.R;
import com.f4c.base.framework.lenoveUI.font.BaseTextView;
import com.f4c.base.framework.utils.LocaleUtil;
import com.f4c.wheel.widget.WheelView;
import com.f4c.wheel.widget.adapters.ArrayWheelAdapter;
import com.f4c.wheel.widget.adapters.NumericWheelAdapter;
import com.jakewharton.rxbinding.view.RxView;

public class AlarmFragment3 extends Fragment {

	private View rootView;
	private AlarmActivity act;
	private BaseTextView tv_time;
	private BaseTextView tv_day;
	private BaseTextView tv_smart_wake_time;
	private RelativeLayout rl_set_time;
	private RelativeLayout rl_day;
	CheckBox radio_mon;
	CheckBox radio_tue;
	CheckBox radio_wen;
	CheckBox radio_thu;
	CheckBox radio_fra;
	CheckBox radio_sat;
	CheckBox radio_sun;
	String[] array_clever;
	String[] array_week;
	/**
	 * Smart-wake minutes. Only 0, 10, 20 and 30 are told apart; any other value shows and saves
	 * like 0. initData replaces the starting 1 before it is used.
	 */
	int timeIdIndex = 1;
	/**
	 * Index of the entry in the activity's alarms array that initData reads and updateAlarmString
	 * overwrites.
	 */
	int timeID;
	/**
	 * Kept as two-digit strings, because updateAlarmString joins them directly into the HHmm
	 * field.
	 */
	private String alarmHour;
	private String alarmMinute;
	/**
	 * Filled by showMultDialog in Sunday-first order, so index i here matches array_check[i] and
	 * character i of the weekday field.
	 */
	CheckBox[] radioArray = new CheckBox[7];
	 /**
	  * Weekday flags, Sunday at index 0. initData loads them, the weekday dialog edits them, and
	  * getWeekSting writes them out.
	  */
	 boolean array_check[] = new boolean[7];

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_alarm_3, null);
		act = (AlarmActivity) getActivity();
		array_clever = getResources().getStringArray(R.array.array_clever);
		array_week = getResources().getStringArray(R.array.array_week);
		initView();
		setListener();
		return rootView;
	}

	/**
	 * Re-parsing here restores every field from the stored entry, so dialog changes not yet saved
	 * with done are dropped whenever the fragment resumes.
	 */
	@Override
	public void onResume() {
		super.onResume();
		initData();

	}

	private void initView() {

		tv_time = (BaseTextView) rootView.findViewById(R.id.tv_time_length);
		tv_day = (BaseTextView) rootView.findViewById(R.id.tv_day);
		rl_day = (RelativeLayout) rootView.findViewById(R.id.rl_day);
		tv_smart_wake_time = (BaseTextView) rootView
				.findViewById(R.id.tv_smart_wake_time);
		rl_set_time = (RelativeLayout) rootView.findViewById(R.id.rl_set_time);

	}

	// Alarm entry: flag,smart-wake minutes,weekday flags,HHmm
	private void initData() {
		String[] alarms = ((AlarmActivity) getActivity()).alarms;
		String[] alarmStringItem = alarms[timeID].split(",");
		// Any entry that does not split into exactly four fields is treated as 09:00 with no
		// repeat days and smart-wake off.
		if (alarmStringItem.length != 4) {
			alarmStringItem = new String[] { "0", "00", "0000000", "0900" };
		}
		// Expects the time field to have at least four characters and the weekday field at least
		// seven. Field 1 must parse as an integer, or parseInt throws.
		alarmHour = alarmStringItem[3].substring(0, 2);
		alarmMinute = alarmStringItem[3].substring(2, 4);
		timeIdIndex = Integer.parseInt(alarmStringItem[1]);
		// Only the first seven characters are read, so the extra flag that updateAlarmString adds
		// after the weekday flags is ignored here.
		char[] weeks = alarmStringItem[2].toCharArray();
		String strRepeat = "";
		for (int i = 0; i < 7; i++) {
			if (weeks[i] == '1') {
				array_check[i] = true;
				if (strRepeat.equals("")) {
					strRepeat = array_week[i];
				} else {
					strRepeat = strRepeat + "." + array_week[i];
				}
			} else {
				array_check[i] = false;
			}
		}
		String hour = alarmHour;
		// In 12-hour mode, hours 12 to 23 become "pm", e.g. "17" shows as "pm 05". Hours 00 to 11
		// are "am", with hour 00 shown as 12.
		if (!LocaleUtil.isTWhours(getActivity())) {
			if (Integer.valueOf(hour) >= 12) {
				// Hour 12 gives (12+11)%12+1 = 12, so noon shows as "pm 12".
				hour = Integer.toString((Integer.valueOf(hour) + 11) % 12 + 1);
				if (Integer.valueOf(hour) < 10) {
					hour = "pm 0" + hour;
				} else {
					hour = "pm " + hour;
				}
			} else {
				hour = "am " + (Integer.valueOf(hour) == 0 ? "12" : hour);
			}
		}
		// An alarm with no days selected leaves the repeat label empty.
		tv_day.setText(strRepeat);
		tv_time.setText(hour + ":" + alarmMinute);

		initCleverTime();
	}

	/**
	 * Keeps the entry's first character, the enable flag, and rebuilds the other fields from the
	 * current state.
	 */
	private void updateAlarmString() {
		String[] alarms = ((AlarmActivity) getActivity()).alarms;
		String alarm = alarms[timeID];
		// For example, flag '1', smart-wake 20, Monday and Friday checked and 07:30 give
		// "1,20,0100010" + "1" + ",0730". The digit after the seven weekday flags is 1 whenever
		// smart-wake is non-zero.
		alarm = alarm.charAt(0) + "" + "," + getCleverTime() + ","
				+ getWeekSting() + ((timeIdIndex != 0) ? 1 : 0) + "," + alarmHour + alarmMinute;
		alarms[timeID] = alarm;
	}

	private void setListener() {
		RxView.clicks(rootView.findViewById(R.id.ib_back))
				.subscribe(click -> act.back());
		// doOnNext runs before subscribe, so the entry is written back before the activity
		// navigates away.
		RxView.clicks(rootView.findViewById(R.id.done))
				.doOnNext(click -> updateAlarmString())
				.subscribe(click -> act.back());
		RxView.clicks(rl_set_time).subscribe(click -> showTimeDialog());
		RxView.clicks(rl_day).subscribe(click -> showMultDialog());
		RxView.clicks(tv_smart_wake_time)
				.subscribe(click -> showCleverDialog());

	}

	private void showTimeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		final Dialog ad = builder.create();
		if (!ad.isShowing()) {
			ad.show();
			View layout = LayoutInflater.from(act).inflate(
					R.layout.dialog_alarm_set, null);
			ad.getWindow().setContentView(layout);
			ad.setCanceledOnTouchOutside(false);
			final WheelView hours = (WheelView) layout.findViewById(R.id.hour);
			final WheelView mins = (WheelView) layout.findViewById(R.id.mins);
			// The hour wheel covers 0–23, so item positions equal hour values. Each wheel starts
			// at the stored hour or minute, parsed from the string fields.
			hours.setViewAdapter(new NumericWheelAdapter(act, 0, 23));
			mins.setViewAdapter(new NumericWheelAdapter(act, 0, 59, "%02d"));
			hours.setCyclic(true);
			mins.setCyclic(true);
			hours.setCurrentItem(Integer.parseInt(alarmHour));
			mins.setCurrentItem(Integer.parseInt(alarmMinute));
			((TextView) layout.findViewById(R.id.title_alarm))
					.setText(R.string.alarm);
			Button dialog_sure = (Button) layout.findViewById(R.id.dialog_sure);
			Button dialog_cancle = (Button) layout
					.findViewById(R.id.dialog_cancle);
			dialog_sure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int hour = hours.getCurrentItem();
					int minute = mins.getCurrentItem();
					// Re-pads the wheel values so the fields stay two digits, e.g. 7 becomes "07".
					alarmHour = (hour < 10) ? ("0" + hour) : ("" + hour);
					alarmMinute = (minute < 10) ? ("0" + minute) : ("" + minute);
					String tempHour = alarmHour;
					// Same 12-hour label logic as initData. Only the displayed text changes;
					// alarmHour stays in 24-hour form.
					if (!LocaleUtil.isTWhours(getActivity())) {
						if (Integer.valueOf(hour) >= 12) {
							tempHour = Integer.toString((Integer.valueOf(tempHour) + 11) % 12 + 1);
							if (Integer.valueOf(tempHour) < 10) {
								tempHour = "pm 0" + tempHour;
							} else {
								tempHour = "pm " + tempHour;
							}
						} else {
							tempHour = "am " + (hour == 0 ? "12" : tempHour);
						}
					}
					tv_time.setText(tempHour+ ":"+ alarmMinute);
					ad.dismiss();
				}
			});
			dialog_cancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ad.dismiss();
				}
			});
		}

	}

	/**
	 * Builds a seven-character string of '1' and '0' flags, Sunday first. For example, only Monday
	 * checked gives "0100000".
	 */
	private String getWeekSting(){
		String weekString = "";
		for (int i = 0; i < array_check.length; i++) {
			weekString += array_check[i] ?"1":"0";
		}

		return weekString;
	}

	/**
	 * Always returns two characters, so any unmatched value, such as 5, is saved as "00".
	 */
	private String getCleverTime() {
		String CleverTime = "";
		if (timeIdIndex == 30) {
			CleverTime = "30";
		} else if (timeIdIndex == 20) {
			CleverTime = "20";
		} else if (timeIdIndex == 10) {
			CleverTime = "10";
		}else {
			CleverTime = "00";
		}
		return CleverTime;
	}

	private void showCleverDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		final Dialog ad = builder.create();
		if (!ad.isShowing()) {
			ad.show();
			View layout = LayoutInflater.from(act).inflate(
					R.layout.dialog_long_sit, null);
			ad.getWindow().setContentView(layout);
			ad.setCanceledOnTouchOutside(false);
			((TextView) layout.findViewById(R.id.title_long_sit))
					.setText(R.string.clever_alarm);
			final WheelView clever_alarm = (WheelView) layout
					.findViewById(R.id.time);
			clever_alarm.setViewAdapter(new ArrayWheelAdapter<String>(act,
					array_clever));
			clever_alarm.setCyclic(false);
			// Wheel positions 0–3 correspond to 0, 10, 20 and 30 minutes. This needs array_clever
			// to have at least four entries, the same as initCleverTime.
			if (timeIdIndex == 30) {
				clever_alarm.setCurrentItem(3);
			} else if (timeIdIndex == 20) {
				clever_alarm.setCurrentItem(2);
			} else if (timeIdIndex == 10) {
				clever_alarm.setCurrentItem(1);
			} else {
				clever_alarm.setCurrentItem(0);
			}

			Button dialog_sure = (Button) layout.findViewById(R.id.dialog_sure);
			Button dialog_cancle = (Button) layout
					.findViewById(R.id.dialog_cancle);
			dialog_sure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ad.dismiss();
					// The reverse of the mapping above; any position of 3 or more becomes 30.
					if (clever_alarm.getCurrentItem() == 0) {
						timeIdIndex = 0;
					} else if (clever_alarm.getCurrentItem() == 1) {
						timeIdIndex = 10;
					} else if (clever_alarm.getCurrentItem() == 2) {
						timeIdIndex = 20;
					} else {
						timeIdIndex = 30;
					}
					initCleverTime();
				}
			});
			dialog_cancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ad.dismiss();
				}
			});
		}

	}

	/**
	 * Shows the array_clever label for the current value, falling back to entry 0 for anything but
	 * 10, 20 or 30.
	 */
	private void initCleverTime() {
		if (timeIdIndex == 30) {
			tv_smart_wake_time.setText(array_clever[3]);
		} else if (timeIdIndex == 20) {
			tv_smart_wake_time.setText(array_clever[2]);
		} else if (timeIdIndex == 10) {
			tv_smart_wake_time.setText(array_clever[1]);
		} else {
			tv_smart_wake_time.setText(array_clever[0]);
		}
	}

	private void showMultDialog() {
		AlertDialog.Builder builder1 = new AlertDialog.Builder(act);
		final Dialog ad = builder1.create();
		if (!ad.isShowing()) {
			ad.show();
			View layout = LayoutInflater.from(act).inflate(
					R.layout.dialog_selec_week, null);
			ad.getWindow().setContentView(layout);
			ad.setCanceledOnTouchOutside(false);

			radio_mon = (CheckBox) layout.findViewById(R.id.radio_mon);
			radio_tue = (CheckBox) layout.findViewById(R.id.radio_tue);
			radio_wen = (CheckBox) layout.findViewById(R.id.radio_wen);
			radio_thu = (CheckBox) layout.findViewById(R.id.radio_thu);
			radio_fra = (CheckBox) layout.findViewById(R.id.radio_fra);
			radio_sat = (CheckBox) layout.findViewById(R.id.radio_sat);
			radio_sun = (CheckBox) layout.findViewById(R.id.radio_sun);
			// Sunday goes first so the checkboxes line up with array_check and the stored weekday
			// flags.
			radioArray[0] = radio_sun;
			radioArray[1] = radio_mon;
			radioArray[2] = radio_tue;
			radioArray[3] = radio_wen;
			radioArray[4] = radio_thu;
			radioArray[5] = radio_fra;
			radioArray[6] = radio_sat;
			for (int i = 0; i < radioArray.length; i++) {
				radioArray[i].setChecked(array_check[i]);
			}
			Button dialog_sure = (Button) layout.findViewById(R.id.dialog_sure);
			Button dialog_cancle = (Button) layout
					.findViewById(R.id.dialog_cancle);
			dialog_sure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ad.dismiss();
					String strRepeat = "";
					// The label is rebuilt from the checkboxes' own text joined with ".". initData
					// instead uses array_week for the same label.
					for (int i = 0; i < radioArray.length; i++) {
						if (radioArray[i].isChecked()) {
							array_check[i] = true;
							if (strRepeat.equals("")) {
								strRepeat = radioArray[i].getText().toString();
							} else {
								strRepeat = strRepeat + "."
										+ radioArray[i].getText().toString();
							}
						} else {
							array_check[i] = false;
						}
					}
					tv_day.setText(strRepeat);
				}
			});
			dialog_cancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ad.dismiss();
				}
			});
		}
	}
}
