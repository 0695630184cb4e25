/*
 * Shows today's sleep summary on the main screen. On create and on every resume, update reads the
 * main sleep record for the current date through DBSleepApi. If there is none, it asks SleepServer
 * to build one from the main device's data and reads again. setData then writes the sync time,
 * total sleep and deep sleep texts, and recolours the views when the band state changes. The shown
 * record's id is kept in sleep_id and handed to SleepContentActivity when the progress wheel is
 * tapped.
 */
package com.f4c.base.framework.lenoveUI.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.f4c.base.framework.R;
import com.f4c.base.framework.lenoveUI.main.MainActivity;
import com.f4c.base.framework.lenoveUI.main.widget.SuperProgressWheel;
import com.f4c.base.framework.lenoveUI.sleep.SleepContentActivity;
import com.f4c.base.framework.models.database.entity.BtDev;
import com.f4c.base.framework.models.database.entity.Sleep;
import com.f4c.base.framework.models.database.entity.User;
import com.f4c.base.framework.models.database.servers.SleepServer;
import com.f4c.base.framework.servers.DBDeviceApi;
import com.f4c.base.framework.servers.DBSleepApi;
import com.f4c.base.framework.servers.DBUserApi;
import com.f4c.base.framework.utils.LocaleUtil;
import com.f4c.base.framework.utils.StringFormatUtil;
import com.jakewharton.rxbinding.view.RxView;

import java.util.Date;

import rx.functions.Action1;

/**
 * 主页的睡眠界面
 *
 */

public class SleepFragment extends MainBaseFragment {
	/**
	 * Progress wheel that is either full or empty, depending on whether the record has any total
	 * duration; tapping it opens the detail screen.
	 */
	SuperProgressWheel sleep_progress;
	/**
	 * Band state last applied to the views; setData compares against it so colours are only
	 * changed on a transition.
	 */
	private boolean isBand;

	private TextView tv_sync_time;
	private TextView tv_sleep_time;
	private TextView tv_sleep_deep;

	/**
	 * Id of the record last passed to setData, 0 when there is no data; sent as the "sleep_id"
	 * extra.
	 */
	public int sleep_id;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_main_top_sleep, null);
		act = (MainActivity) getActivity();
		// Must run before the colour setup and setListener below, which use the views it looks up.
		initView();

		//初始化显示未连接的界面
		if (!act.isBand()) {
			isBand = false;
			final int off = Color.parseColor("#515151");
			sleep_progress.setRoundColor(getResources().getColor(R.color.sleep_round));
			tv_sync_time.setTextColor(off);
			tv_sleep_deep.setTextColor(off);
		} else {
			isBand = true;
		}
		setListener();

		// The step argument is ignored by this fragment's update.
		update(act, 0);
		return rootView;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Re-reads on resume so a record built or synced while away is shown.
		update(act,0);
	}
	private void initView() {
		sleep_progress = (SuperProgressWheel) rootView.findViewById(R.id.spw);
		tv_sync_time = (TextView) rootView.findViewById(R.id.tv_sync_time);
		tv_sleep_time = (TextView) rootView.findViewById(R.id.sleep_time);
		tv_sleep_deep = (TextView) rootView.findViewById(R.id.tv_deep_sleep);
	}

	private void setListener() {
		RxView.clicks(sleep_progress).subscribe(new Action1<Void>() {
			@Override
			public void call(Void aVoid) {
				gotoSleepContent();
			}
		});
	}

	@Override
	public void update(Context context, int step) {
		Date timeNODate = new Date();
		Sleep sleep = DBSleepApi.getMainSleep(context, timeNODate);
		if (sleep == null) {
			// 当天没有睡眠数据时，先根据设备生成再重新读取
			User user = null;

			try {
				user = DBUserApi.getLoginUser(context);
				BtDev btDev = DBDeviceApi.getMainDevice(context);

				SleepServer mSleepServer = new SleepServer(context);
				// With no main device nothing is built, so the second read below only finds a
				// record written by other code.
				if(btDev != null){
					// The product name picks the builder: that product uses the user-only variant,
					// all others get the user plus today's date.
					if("FitbandF8".equals(btDev.getProductorname())){
						mSleepServer.buildSleepByDayF8(user);
					}else{
						mSleepServer.buildSleepByDay(user,timeNODate);
					}
				}

				sleep = DBSleepApi.getMainSleep(context, timeNODate);
			} catch (Exception e) {
				// Any failure abandons the update and leaves the previous texts on screen.
				return;
			}
		}
		if (sleep == null) {
			// 无数据
			if(isAdded()) {
				setData(((MainActivity) context).isBand(), 0, "", getString(R.string.sleep_no_chart_data), "");
				sleep_progress.setProgress(0);
			}
		} else {
			if(isAdded()) {
				String lastSleep;
				// Only the word order depends on locale, for example label then duration in
				// Chinese, otherwise duration, a space, then label.
				if (LocaleUtil.isChinese(act)) {
					lastSleep = getString(R.string.sleep_day_deep) + StringFormatUtil.formatTimeToString1(context, sleep.getDeepDuration());
				} else {
					lastSleep =StringFormatUtil.formatTimeToString1(context, sleep.getDeepDuration()) + " "+getString(R.string.sleep_day_deep);
				}
				// The big number is deep plus shallow duration, while the wheel below uses
				// getTotalDuration.
				setData(((MainActivity) context).isBand(), sleep.getId(), DBUserApi.getSyncTime(act), StringFormatUtil.formatTimeToString1(context, sleep.getDeepDuration() + sleep.getShallowDuration())   , lastSleep);
				sleep_progress.setProgress(sleep.getTotalDuration() > 0 ? 100 : 0);
			}
		}
	}
	/**
	 *
	 * @param isBand: 是否有手环
	 * @param sleep_time: 总睡眠时间
	 * @param deep_sleep: 深睡时间
	 */
	public void setData(boolean isBand, int mSleepId, String sync_time,String sleep_time, String deep_sleep) {
		this.sleep_id = mSleepId;
		// Without a band only the colours change, and only on a true-to-false transition; the
		// texts are left as they were.
		if (!isBand) {
			if (this.isBand) {
				final int off = Color.parseColor("#515151");
				sleep_progress.setRoundColor(off);
				tv_sync_time.setTextColor(off);
				tv_sleep_deep.setTextColor(off);
				this.isBand = false;
			}
		} else {
			if (!this.isBand) {
				int c = Color.parseColor("#C4C4C4");
				tv_sync_time.setTextColor(c);
				tv_sleep_deep.setTextColor(c);
				sleep_progress.setRoundColor(Color.parseColor("#653A8B"));
				this.isBand = true;
			}
			// An empty sync time clears the label instead of showing a bare suffix.
			if("".equals(sync_time)){
				tv_sync_time.setText("");
			}else if(LocaleUtil.isChinese(act)){
				// The suffix is appended only when missing, for example "10:30" becomes "10:30
				// 同步", while a text already containing it is shown unchanged.
				if(sync_time.contains("同步")){
					tv_sync_time.setText(sync_time);
				}else{
					tv_sync_time.setText(sync_time+" 同步");
				}
			}else{
				// In other locales a text containing "Not" is shown as given; any other value gets
				// the sync label prefixed.
				if(sync_time.contains("Not")){
					tv_sync_time.setText(sync_time);
				}else {
					tv_sync_time.setText(getString(R.string.sport_today_sync_time) + " " + sync_time);
				}
			}
			tv_sleep_deep.setText(deep_sleep);

			// The Chinese text is set smaller than the other locales, 26 against 45.
			if (LocaleUtil.isChinese(act)) {
				tv_sleep_time.setTextSize(26);
			} else {
				tv_sleep_time.setTextSize(45);
			}
			tv_sleep_time.setText(sleep_time);
		}
	}

	/**
	 * 进入睡眠详情界面
	 */
	private void gotoSleepContent() {
		Intent intent = new Intent(act, SleepContentActivity.class);
		intent.putExtra("sleep_id", this.sleep_id);
		startActivity(intent);
	}
}
