/*
 * Shows a sport record screen that has no heart-rate section. onCreate binds the text views and
 * relabels the distance heading for miles when metric units are off. It then runs an empty data
 * step and lets the back button close the screen.
 */
package com.f4c.base.framework.lenoveUI.Sport.runrecord;

import android.os.Bundle;
import android.widget.TextView;

import com.f4c.base.framework.R;
import com.f4c.base.framework.lenoveUI.main.BaseActivity;
import com.f4c.base.framework.lenoveUI.setting.UnitUtil;
import com.jakewharton.rxbinding.view.RxView;

public class SportRecordNoHeartActivity extends BaseActivity {
    @Override
    public void setView() {
        setContentView(R.layout.activity_no_heart_record);
    }


    private TextView tv_pace;
    private TextView tv_time_escape;
    private TextView tv_distance;
    private TextView tv_step_kcal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initUnit();
        initData();
        setListener();
    }

    /**
     * Every click on the back button finishes the activity.
     */
    private void setListener() {
        RxView.clicks(findViewById(R.id.ib_back)).subscribe(ignored->{
            finish();
        });
    }

    private void initView() {
        tv_pace = (TextView) findViewById(R.id.tv_pace);
        tv_time_escape = (TextView) findViewById(R.id.tv_time_escape);
        tv_distance = (TextView) findViewById(R.id.tv_pace);
        tv_step_kcal = (TextView) findViewById(R.id.tv_step_kcal);
    }

    private void initData() {
    }

    private void initUnit(){
        // Only the non-metric case changes the heading; with metric units the layout's own text
        // stays.
        if(!UnitUtil.unit_length_Metric){
            TextView tv_km =(TextView) findViewById(R.id.tv_km);
            tv_km.setText("Distance(mi)");
        }
    }
}
