/*
 * Shows and edits a sedentary reminder stored as one comma-separated string: a choice from the
 * array_sit list, a start time, an end time and an on/off flag. onCreate loads that string from
 * DBUserApi, splits it into timeIndex and the two-digit hour and minute fields, and fills the
 * three rows. setSwith greys out and locks the rows while the switch is off. Each change from the
 * switch or a picker dialog calls setToDevice, which rebuilds the string from the rows, stores it
 * locally, starts a settings upload and returns the Bluetooth write as an Observable. Leaving the
 * screen writes once more before finishing.
 */
package com.f4c.base.framework.lenoveUI.product521.long_sit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.f4c.base.framework.R;
import com.f4c.base.framework.constant.SubscriberErrorCatch;
import com.f4c.base.framework.lenoveUI.main.BaseActivity;
import com.f4c.base.framework.models.database.entity.Other;
import com.f4c.base.framework.servers.BleServer;
import com.f4c.base.framework.servers.DBUserApi;
import com.f4c.base.framework.servers.ModelSettingManager;
import com.f4c.wheel.widget.WheelView;
import com.f4c.wheel.widget.adapters.ArrayWheelAdapter;
import com.f4c.wheel.widget.adapters.NumericWheelAdapter;
import com.jakewharton.rxbinding.view.RxView;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class LongSitActivity extends BaseActivity implements CheckBox.OnCheckedChangeListener,View.OnClickListener {
	TextView start_time,end_time,target_time;
	/**
	 * Loaded in initData and indexed by timeIndex, both for the target row text and for the wheel
	 * in showTimeDialogSit.
	 */
	String[] sitTime = null;
	/**
	 * These four fields are always two-digit strings such as "08". They preset the time wheels
	 * through Integer.parseInt and are rewritten when a time dialog is confirmed.
	 */
	String sitStartHour = "00" ;
	String sitStartMinute = "00" ;
	String sitStopHour = "00" ;
	String sitStopMinute = "00";
	private CheckBox checkBox;
	private TextView target_time_title,start_time_title,end_time_title,tips;
	private RelativeLayout rl_target_time,rl_start_time,rl_end_time;
	private int color_title,color_content,color_gray,color_tips;
	/**
	 * Position in sitTime. It must stay within 0..3 for getTimeFromIndex to map it to its own
	 * code; any other value is saved as "030".
	 */
	int timeIndex;


	@Override
	public void setView(){
		setContentView(R.layout.activity_long_sit);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);

		// Views must be looked up before initData colours and fills them, and before setListener
		// finds the back button.
		initView();
		initData();
		setListener();
	}

	private void initView(){
		checkBox = (CheckBox) findViewById(R.id.checkbox);
		// The listener is attached before initData calls setChecked. When the stored flag is "1",
		// the box changes from unchecked, onCheckedChanged runs, and the settings are written once
		// during startup.
		checkBox.setOnCheckedChangeListener(this);

		target_time_title = (TextView) findViewById(R.id.target_time_title);
		target_time = (TextView) findViewById(R.id.target_time);

		start_time_title = (TextView) findViewById(R.id.start_time_title);
		start_time = (TextView) findViewById(R.id.start_time);

		end_time_title = (TextView) findViewById(R.id.end_time_title);
		end_time = (TextView) findViewById(R.id.end_time);

		tips = (TextView) findViewById(R.id.tips);

		rl_target_time = (RelativeLayout) findViewById(R.id.rl_target_time);
		rl_start_time = (RelativeLayout) findViewById(R.id.rl_start_time);
		rl_end_time = (RelativeLayout) findViewById(R.id.rl_end_time);

		rl_target_time.setOnClickListener(this);
		rl_start_time.setOnClickListener(this);
		rl_end_time.setOnClickListener(this);
	}

	private void initData(){
		color_title = this.getResources().getColor(R.color.setting_title);
		color_content = this.getResources().getColor(R.color.long_sit_gray);
		color_gray = this.getResources().getColor(R.color.switch_colse_text_gray);
		color_tips = this.getResources().getColor(R.color.text_gray);

		sitTime = this.getResources().getStringArray(R.array.array_sit);

		//默认值
		target_time_title.setTextColor(color_gray);
		start_time_title.setTextColor(color_gray);
		end_time_title.setTextColor(color_gray);
		target_time.setTextColor(color_gray);
		start_time.setTextColor(color_gray);
		end_time.setTextColor(color_gray);
		tips.setTextColor(color_gray);

		target_time.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.arrow_disable,0);
		start_time.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.arrow_disable,0);
		end_time.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.arrow_disable,0);

		rl_target_time.setClickable(false);
		rl_start_time.setClickable(false);
		rl_end_time.setClickable(false);

		// The stored string is expected to look like "060,0830,1800,1". Fewer than four parts, or
		// parts shorter than the substrings below, throw here and stop onCreate.
		String[] sitStringItem = DBUserApi.getLongSitString(this).split(",");
		// The first three characters are parsed as a number and turned into a list position. For
		// example, "075" gives 75, which maps to index 2.
		timeIndex= getIndexFromTime(Integer.parseInt(sitStringItem[0].substring(0, 3)));
		sitStartHour = sitStringItem[1].substring(0, 2);
		sitStartMinute = sitStringItem[1].substring(2, 4);
		sitStopHour = sitStringItem[2].substring(0, 2);
		sitStopMinute = sitStringItem[2].substring(2, 4);
		// Only the exact text "1" counts as on; any other flag leaves the rows disabled.
		Boolean opened = "1".equals(sitStringItem[3]) ? true : false;
		target_time.setText(sitTime[timeIndex]);
		start_time.setText(sitStartHour + ":" + sitStartMinute);
		end_time.setText(sitStopHour + ":" + sitStopMinute);
		checkBox.setChecked(opened);
		setSwith(opened);
	}

	private void setListener() {
		// Leaving by the back button first writes the settings, then finishes once the device
		// emits or fails. concatMap runs repeated taps one after another instead of overlapping
		// writes.
		RxView.clicks(findViewById(R.id.btn_back))
				.concatMap(activity -> setToDevice().onErrorReturn(e -> false))
				.doOnNext(integer -> finish())
				.subscribe(new SubscriberErrorCatch());
	}

	/**
	 * Applies the enabled or disabled look to the three rows and the tips text. It also toggles
	 * whether the rows are clickable, so onClick can only open a dialog while the switch is on.
	 */
	private void setSwith(boolean opened){
		if (opened) {
			target_time_title.setTextColor(color_title);
			start_time_title.setTextColor(color_title);
			end_time_title.setTextColor(color_title);
			target_time.setTextColor(color_content);
			start_time.setTextColor(color_content);
			end_time.setTextColor(color_content);
			tips.setTextColor(color_tips);
			target_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.info_arrow, 0);
			start_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.info_arrow, 0);
			end_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.info_arrow, 0);
			rl_target_time.setClickable(true);
			rl_start_time.setClickable(true);
			rl_end_time.setClickable(true);
		} else {
			target_time_title.setTextColor(color_gray);
			start_time_title.setTextColor(color_gray);
			end_time_title.setTextColor(color_gray);
			target_time.setTextColor(color_gray);
			start_time.setTextColor(color_gray);
			end_time.setTextColor(color_gray);
			tips.setTextColor(color_gray);
			target_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_disable , 0);
			start_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_disable , 0);
			end_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_disable , 0);
			rl_target_time.setClickable(false);
			rl_start_time.setClickable(false);
			rl_end_time.setClickable(false);
		}

	}

	@Override
	public void onBackPressed() {
		// Each of the three callbacks calls finish, so the screen closes whether the write
		// completes, emits or fails. The write is subscribed on the io scheduler.
		setToDevice()
				.subscribeOn(Schedulers.io())
				.subscribe(new Subscriber<Boolean>() {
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

	/**
	 * The local store write and the upload start as soon as this method is called. Only the
	 * Bluetooth save waits for the caller to subscribe to the returned Observable.
	 */
	final Observable<Boolean> setToDevice() {
		String longsit;
		if (checkBox.isChecked() == true) {
			// The times are taken from the row text with the colon removed. For example, index 2,
			// start "08:30", end "18:00" and the box checked give "075,0830,1800,1".
			longsit = getTimeFromIndex(timeIndex) + "," + start_time.getText().toString().replace(":", "") + "," + end_time.getText().toString().replace(":", "") + ","+"1";
		} else {
			longsit = getTimeFromIndex(timeIndex) + "," + start_time.getText().toString().replace(":", "") + "," + end_time.getText().toString().replace(":", "") + ","+"0";
		}
		BleServer server = BleServer.getBleInstance(this);
		DBUserApi.setOtherInfo(this, Other.Type.sedentary, longsit);
		// The upload runs on its own, and its errors go to SubscriberErrorCatch, so its result
		// never affects the returned Observable.
		ModelSettingManager.uploadSettings(this).subscribe(new SubscriberErrorCatch());
		return server.saveLongSit(longsit);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The look is updated before the save, so the rows change state even if the device write
		// fails.
		setSwith(isChecked);
		// Wrapping the call in concatMap defers setToDevice until subscription, which here happens
		// at once. Errors from the device go to SubscriberErrorCatch.
		Observable.just(true)
				.concatMap(aBoolean -> setToDevice())
				.subscribe(new SubscriberErrorCatch());
	}

	@Override
	public void onClick(View v){
		switch (v.getId()){
			case R.id.rl_start_time:
				showTimeDialog(true);
				break;
			case R.id.rl_end_time:
				showTimeDialog(false);
				break;
			case R.id.rl_target_time:
				showTimeDialogSit();
				break;
		}

	}
	private void showTimeDialog(boolean setStartTime){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		Dialog ad = builder.create();
		if (!ad.isShowing()) {
			ad.show();
			View layout = LayoutInflater.from(this).inflate(R.layout.dialog_long_sit, null);
			// The content is set after show(), so the inflated layout replaces the empty alert
			// built above.
			ad.getWindow().setContentView(layout);
			ad.setCanceledOnTouchOutside(false);
			TextView title_long_sit = (TextView) layout.findViewById(R.id.title_long_sit);
			WheelView sit_hours = (WheelView) layout.findViewById(R.id.time);
			WheelView sit_mins = (WheelView) layout.findViewById(R.id.sit_mins);
			sit_mins.setVisibility(View.VISIBLE);
			// The hour wheel starts at 0, so the current item equals the hour. The minute wheel's
			// "%02d" format only affects how its labels are shown.
			sit_hours.setViewAdapter(new NumericWheelAdapter(this, 0, 23));
			sit_mins.setViewAdapter(new NumericWheelAdapter(this, 0, 59, "%02d"));
			sit_hours.setCyclic(true);
			sit_mins.setCyclic(true);
			if (setStartTime) {
				title_long_sit.setText(R.string.RemaindStartTimeLabel);
				// Preselects the wheels from the stored two-digit fields, so "08" puts the hour
				// wheel on item 8.
				sit_hours.setCurrentItem(Integer.parseInt(sitStartHour));
				sit_mins.setCurrentItem(Integer.parseInt(sitStartMinute));
			} else {
				title_long_sit.setText(R.string.RemaindEndTimeLablel);
				sit_hours.setCurrentItem(Integer.parseInt(sitStopHour));
				sit_mins.setCurrentItem(Integer.parseInt(sitStopMinute));
			}

			Button dialog_sure = (Button) layout.findViewById(R.id.dialog_sure);
			Button dialog_cancle = (Button) layout.findViewById(R.id.dialog_cancle);
			dialog_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int hour = sit_hours.getCurrentItem();
					int minute = sit_mins.getCurrentItem();
					if(setStartTime){
						// Pads to two digits so the row text keeps the HH:mm shape that
						// setToDevice strips to HHmm. For example, 7 and 5 become "07:05" and then
						// "0705".
						sitStartHour = hour < 10 ? "0" + hour : "" + hour;
						sitStartMinute = minute < 10 ? "0" + minute : "" + minute;
						start_time.setText(sitStartHour + ":" + sitStartMinute);
					}else{
						sitStopHour = hour < 10 ? "0" + hour : "" + hour;
						sitStopMinute = minute < 10 ? "0" + minute : "" + minute;
						end_time.setText(sitStopHour + ":" + sitStopMinute);
					}
					// The row text is updated first, because setToDevice reads the times back from
					// start_time and end_time rather than from these fields.
					Observable.just(true)
							.concatMap(aBoolean -> setToDevice())
							.subscribe(new SubscriberErrorCatch());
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

	private int getIndexFromTime(int time) {
		// Any value other than 30, 60, 75 or 90 falls back to index 1.
		int index = 1;
		if (time == 30) {
			index = 0;
		} else if (time == 60) {
			index = 1;
		} else if (time == 75) {
			index = 2;
		} else if (time == 90) {
			index = 3;
		}
		return index;
	}

	/**
	 * The inverse of getIndexFromTime: it gives the zero-padded three-character code that the
	 * saved string starts with.
	 */
	private String getTimeFromIndex(int index) {
		if (index == 0) {
			return "030";
		} else if (index == 1) {
			return "060";
		} else if (index == 2) {
			return "075";
		} else if (index == 3) {
			return "090";
		} else {
			return "030";
		}
	}

	private void showTimeDialogSit(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		Dialog ad = builder.create();
		if (!ad.isShowing()) {
			ad.show();
			View layout = LayoutInflater.from(this).inflate(R.layout.dialog_long_sit, null);
			ad.getWindow().setContentView(layout);
			ad.setCanceledOnTouchOutside(false);
			TextView title_long_sit = (TextView) layout.findViewById(R.id.title_long_sit);
			title_long_sit.setText(R.string.When_Inactive_for);
			WheelView time = (WheelView) layout.findViewById(R.id.time);
			time.setViewAdapter(new ArrayWheelAdapter<>(this, sitTime));
			// Non-cyclic, so the selection stays within the sitTime entries. Only the R.id.time
			// wheel of the shared layout is used here.
			time.setCyclic(false);
			time.setCurrentItem(timeIndex);

			Button dialog_sure = (Button) layout.findViewById(R.id.dialog_sure);
			Button dialog_cancle = (Button) layout.findViewById(R.id.dialog_cancle);
			dialog_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ad.dismiss();
					// The wheel is still read after dismiss. The new index must be stored before
					// setToDevice, which encodes timeIndex instead of the row text.
					timeIndex = time.getCurrentItem();
					target_time.setText(sitTime[time.getCurrentItem()]);
					Observable.just(true)
							.concatMap(aBoolean -> setToDevice())
							.subscribe(new SubscriberErrorCatch());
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
