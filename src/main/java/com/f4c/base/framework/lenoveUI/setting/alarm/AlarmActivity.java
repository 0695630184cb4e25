/*
 * Hosts a three-step alarm editor in one fragment container and keeps the alarm strings that all
 * steps read and change. onCreate loads the strings from DBUserApi once and builds the three
 * fragments, which are reused for every visit. Step one is shown without a back-stack entry, while
 * steps two and three are pushed onto the back stack. Back, whether the key or a fragment's
 * button, pops a step, or on step one sends the first two alarms to the band, uploads the settings
 * and closes.
 */
package com.f4c.base.framework.lenoveUI.setting.alarm;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.f4c.base.framework.R;
import com.f4c.base.framework.bluetooth.BleManager;
import com.f4c.base.framework.constant.SubscriberErrorCatch;
import com.f4c.base.framework.lenoveUI.main.BaseActivity;
import com.f4c.base.framework.servers.BleServer;
import com.f4c.base.framework.servers.DBUserApi;
import com.f4c.base.framework.servers.ModelSettingManager;

import rx.android.schedulers.AndroidSchedulers;

public class AlarmActivity extends BaseActivity {

	private Fragment mAlarmFragment1;
	private Fragment mAlarmFragment2;
	private Fragment mAlarmFragment3;
	/**
	 * Shared with the fragments, which read it through the activity and write toggled entries
	 * back. Entries 0 and 1 are always sent to the device, so at least two entries are needed.
	 */
	protected String[] alarms;

	@Override
	public void setView() {
		setContentView(R.layout.activity_alarm);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		alarms = DBUserApi.getAlarmString(this);
		mAlarmFragment1 = new AlarmFragment1();
		mAlarmFragment2 = new AlarmFragment2();
		mAlarmFragment3 = new AlarmFragment3();

		goStep1();
	}

	public void goStep1() {
		FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_content, mAlarmFragment1);
		transaction.commit();
	}

	public void goStep2() {
		FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_content, mAlarmFragment2);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * timeID is set before the commit, so step three already has it when its view is created.
	 */
	public void goStep3(int timeID) {
		((AlarmFragment3) mAlarmFragment3).timeID = timeID;
		FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_content, mAlarmFragment3);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	public void back() {
		// An empty back stack means step one is showing, so back saves and leaves; otherwise it
		// returns to the previous step.
		if (getSupportFragmentManager().getBackStackEntryCount() == 0)
			saveAlarm();
		else
			getSupportFragmentManager().popBackStack();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key event of a press is handled here, so a held key does not call back()
		// again. Repeats go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Saves only with a connected device; otherwise the screen closes without saving.
	 */
	public void saveAlarm() {
		BluetoothDevice device = BleManager.instance(this).getConnectDevice();
		if (device != null) {
			BleServer bleServer = BleServer.getBleInstance(this);
			// The band is written first and the settings upload starts only after it emits. The
			// screen closes on success and also on any error in either step.
			bleServer.saveAlarm(alarms[0], alarms[1])
					.observeOn(AndroidSchedulers.mainThread())
					.concatMap(result -> ModelSettingManager.uploadSettings(this))
					.doOnNext(result -> finish())
					.doOnError(error -> finish())
					.subscribe(new SubscriberErrorCatch());
		} else {
			finish();
		}
	}
}
