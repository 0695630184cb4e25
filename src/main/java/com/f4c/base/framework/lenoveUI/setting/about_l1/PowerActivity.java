package com.f4c.base.framework.lenoveUI.setting.about_l1;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.f4c.base.framework.R;
import com.f4c.base.framework.constant.SubscriberErrorCatch;
import com.f4c.base.framework.lenoveUI.Sport.widget.RoundProgressBar;
import com.f4c.base.framework.servers.BleServer;
import com.jakewharton.rxbinding.view.RxView;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Animates the round progress bar down from 100 to the band's power level, one step per message.
 */
public class PowerActivity extends Activity {
	private RoundProgressBar progressBar;
	private int power;
	private TextView tv_percent;
	private final int POWER_DOWN = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_power);

		initView();
		initData();
		setListener();
	}

	private void initView() {
		progressBar = (RoundProgressBar) findViewById(R.id.power_progress);
		tv_percent = (TextView) findViewById(R.id.tv_power);
		// The bar starts full so the countdown to the power value has somewhere to run from.
		progressBar.setProgress(100);
	}

	private void initData() {
		BleServer bleServer = BleServer.getBleInstance(this);
		if (bleServer.isConnected()) {
			bleServer.getPower()
					.observeOn(AndroidSchedulers.mainThread())
					.doOnNext(level -> {
						power = level;
						tv_percent.setText(level + "%");
						setAnimation();
					})
					.subscribe(new SubscriberErrorCatch<Integer>());
		}
	}

	private void setListener() {
		RxView.clicks(findViewById(R.id.btn_back))
				.subscribe(v -> finish());
	}

	private void setAnimation() {
		// 启动动画
		hander.sendEmptyMessage(POWER_DOWN);
	}

	/**
	 * Each POWER_DOWN drops the bar by one and reschedules itself 30 ms later until the bar
	 * reaches power; with power 33, for example, that is 67 steps, about two seconds.
	 */
	private Handler hander = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				case POWER_DOWN:
					int i = progressBar.getProgress();
					// Stops once progress is not above power, so no further messages are posted.
					if (i > power) {
						progressBar.setProgress(i - 1);
						tv_percent.setText(i - 1 + "%");
						hander.sendEmptyMessageDelayed(POWER_DOWN, 30);
					}
					break;
			}
		}

	};

}
