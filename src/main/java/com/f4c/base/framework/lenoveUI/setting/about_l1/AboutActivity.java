/*
 * Shows the app name followed by " V" and the version name from AppUtil, and closes the screen
 * when the back button is tapped; both view lookups run after super.onCreate, so the
 * activity_about layout must already be set by then.
 */
package com.f4c.base.framework.lenoveUI.setting.about_l1;

import android.os.Bundle;
import android.widget.TextView;

import com.f4c.base.framework.R;
import com.f4c.base.framework.lenoveUI.main.BaseActivity;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.AppUtil;

public class AboutActivity extends BaseActivity {

	private TextView version;

	@Override
	public void setView() {
		setContentView(R.layout.activity_about);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		initListener();
	}

	private void initView() {
		version = (TextView)findViewById(R.id.version);
		version.setText(getString(R.string.app_name) + " V" + AppUtil.getVerName(this));
	}

	private void initListener() {
		RxView.clicks(findViewById(R.id.ib_back))
				.subscribe(v->finish());
	}

}
