/*
 * Popup marker for the heart-rate chart: when a point is highlighted, it shows that reading's time
 * and value and puts itself on one side of the point, depending on which half of the chart the
 * point lies in.
 */
package com.f4c.base.framework.lenoveUI.heartRate;

import android.content.Context;
import android.widget.LinearLayout;

import com.f4c.base.framework.R;
import com.f4c.base.framework.constant.SystemContant;
import com.f4c.base.framework.lenoveUI.font.BaseTextView;
import com.f4c.base.framework.models.database.entity.HeartRate;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import dolphin.tools.util.LogUtil;

import java.text.SimpleDateFormat;

public class MyMarkerView_heart extends MarkerView{
    private Context context;
    private BaseTextView tv_time,tv_heartRate;
    private LinearLayout ll_bg;
    /**
     * Number of chart points, used to split the points into a left and a right half.
     */
    private int pointCount;
    private int currentBar;

    public MyMarkerView_heart(Context context, int layoutResource,int pointCount) {
        super(context, layoutResource);
        this.context = context;
        this.pointCount = pointCount;
        this.tv_time = (BaseTextView) findViewById(R.id.tv_time_length);
        this.tv_heartRate = (BaseTextView) findViewById(R.id.tv_heartRate);
        this.ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
    }

    @Override
    public void refreshContent(Entry e,Highlight highlight) {
        HeartRate hRate = (HeartRate)e.getData();
        //判断柱状图的真实位置，以确定气泡的背景和偏移量
        currentBar = e.getXIndex();
        // Integer halving: with 5 points the cut is 2, so indices 0 and 1 get the left-hand
        // background and the rest get the right-hand one.
        if(currentBar<pointCount/2){
            ll_bg.setBackgroundResource(R.drawable.mark_view_bg);
        }else{
            ll_bg.setBackgroundResource(R.drawable.mark_view_bg_right);
        }

        new SystemContant();
        SimpleDateFormat timeFormat0 = SystemContant.timeFormat0;

        // Without a HeartRate attached, the labels keep whatever text they showed before.
        if(hRate!=null){
            tv_time.setText( timeFormat0.format(hRate.getTime()));
            tv_heartRate.setText(hRate.getValue()+"bpm");
        }
        LogUtil.i("点击的item为"+ e.getXIndex());

    }

    @Override
    public int getXOffset(float xpos) {
        // Right-half markers shift left by their full width so they sit to the left of the point;
        // this relies on refreshContent having set currentBar first.
        if(currentBar<pointCount/2){
            return 0;
        }else{
            return -getWidth();
        }
    }

    @Override
    public int getYOffset(float ypos) {
        // Centres the marker vertically on the point.
        return -(getHeight()/2);
    }
}
