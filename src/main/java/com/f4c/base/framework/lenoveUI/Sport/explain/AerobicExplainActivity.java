/*
 * Shows a static explanation screen from the activity_aerobic_explain layout, which BaseActivity
 * loads through setView; tapping the back button finishes the activity.
 */
package com.f4c.base.framework.lenoveUI.Sport.explain;

import android.os.Bundle;

import com.f4c.base.framework.R;
import com.f4c.base.framework.lenoveUI.main.BaseActivity;
import com.jakewharton.rxbinding.view.RxView;

public class AerobicExplainActivity extends BaseActivity {
    @Override
    public void setView() {
        setContentView(R.layout.activity_aerobic_explain);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RxView.clicks(findViewById(R.id.btn_back)).subscribe(v -> {
            finish();
        });
    }
}
