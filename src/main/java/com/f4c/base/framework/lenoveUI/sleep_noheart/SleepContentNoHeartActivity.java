/*
 * Shows one stored sleep night, chosen by an id in the starting Intent, as a bar chart with one
 * bar per sleep state, plus text totals for deep, light, awake and dream time. onCreate loads the
 * record, builds views, chart and text, then wires the button to the sport screen. Tapping a bar
 * finds the run of neighbouring bars with the same state, recolors that run and shows its state
 * name and its start and end times in the title fields. sleepStates, colors and the chart's bar
 * indexes all follow the order of sleep.getSleepStates().
 */
package com.f4c.base.framework.lenoveUI.sleep_noheart;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.f4c.base.framework.R;
import com.f4c.base.framework.constant.SystemContant;
import com.f4c.base.framework.lenoveUI.Sport.SportContentActivity;
import com.f4c.base.framework.lenoveUI.font.BaseTextView;
import com.f4c.base.framework.lenoveUI.main.BaseActivity;
import com.f4c.base.framework.models.database.entity.Sleep;
import com.f4c.base.framework.models.database.entity.SleepState;
import com.f4c.base.framework.servers.DBSleepApi;
import com.f4c.base.framework.servers.DBUserApi;
import com.f4c.base.framework.utils.StringFormatUtil;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SleepContentNoHeartActivity extends BaseActivity implements OnChartValueSelectedListener {
    /**
     * Intent extra key holding the id of the Sleep record to show.
     */
    public static final String KEY_SLEEP_ID = "sleep_id";
    private BaseTextView tv_deep_sleep, tv_light_sleep, tv_sober, tv_dream, tv_sync_time;
    private BaseTextView tv_title_type, tv_title_start, tv_title_end;
    private BarChart mBarChart;
    private Sleep sleep;
    /**
     * One color per bar, passed to the data set in initChartData and changed in place by
     * sethilight.
     */
    private ArrayList<Integer> colors;

    private int sleep_id = 0;

    @Override
    public void setView() {
        setContentView(R.layout.activity_sleep_content_noheart);
    }

    private List<SleepState> sleepStates;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Without the extra the id is 0.
        sleep_id = getIntent().getIntExtra(KEY_SLEEP_ID, 0);
        sleep = DBSleepApi.getSleepByID(this, sleep_id);
        // Positions in this copy line up with bar x indexes, since the chart is built from the
        // same list in the same order; onValueSelected and refreshTitle read it by bar index.
        sleepStates = new ArrayList<>(sleep.getSleepStates());

        if (sleepStates != null) {
        }
        // initView must run first, because initData fills the views that it looks up.
        initView();
        initData();
        setListener();

    }

    private void initView() {
        mBarChart = (BarChart) findViewById(R.id.barChart);
        tv_sync_time = (BaseTextView) findViewById(R.id.tv_sync_time);
        tv_title_type = (BaseTextView) findViewById(R.id.title_type);
        tv_title_start = (BaseTextView) findViewById(R.id.title_start);
        tv_title_end = (BaseTextView) findViewById(R.id.title_end);
        tv_deep_sleep = (BaseTextView) findViewById(R.id.tv_deep_sleep);
        tv_light_sleep = (BaseTextView) findViewById(R.id.tv_light_sleep);
        tv_sober = (BaseTextView) findViewById(R.id.tv_sober);
        tv_dream = (BaseTextView) findViewById(R.id.tv_dream);
    }

    private void initData() {
        initBarChart();
    }


    private void initBarChart() {

        mBarChart.setDescription("");
        //禁用双指缩放
        mBarChart.setPinchZoom(false);
        //不绘制网格背景
        mBarChart.setDrawGridBackground(false);
        //设置在表格上不画上一个阴影
        mBarChart.setDrawBarShadow(false);
        //设置不能缩放
        mBarChart.setScaleEnabled(false);

        //数值不绘制在柱子上方
        mBarChart.setDrawValueAboveBar(false);


        //禁用左右两侧的Y轴
        mBarChart.getAxisLeft().setEnabled(false);
        mBarChart.getAxisRight().setEnabled(false);

        //取消X轴
        XAxis xLabels = mBarChart.getXAxis();
        xLabels.setEnabled(false);
        xLabels.setDrawGridLines(false);

        //取消底部说明
        Legend mLegend = mBarChart.getLegend();
        mLegend.setEnabled(false);

        // Bar taps go to onValueSelected and onNothingSelected below.
        mBarChart.setOnChartValueSelectedListener(this);

        // The chart settings above are applied before the data is set; the text totals are filled
        // after.
        initChartData();
        initViewData();
    }


    private void initViewData() {
        tv_sync_time.setText(DBUserApi.getSyncTime(this));
        // Each stored total is turned into an int and formatted for display by StringFormatUtil.
        tv_deep_sleep.setText(StringFormatUtil.formatTimeToString(this, sleep.getDeepDuration().intValue()));
        tv_light_sleep.setText(StringFormatUtil.formatTimeToString(this, sleep.getShallowDuration().intValue()));
        tv_sober.setText(StringFormatUtil.formatTimeToString(this, sleep.getWakeDuration().intValue()));
        tv_dream.setText(StringFormatUtil.formatTimeToString(this, sleep.getDreamDuration().intValue()));
    }

    private void initChartData() {

        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

        colors = new ArrayList<>();
        //x轴取序号
        for (int i = 0; i < sleep.getSleepStates().size(); i++) {
            xVals.add("" + i);
        }

        //取y轴值
        int i = 0;
        for (SleepState sleepState : sleep.getSleepStates()) {
            if (sleepState.getState() == SleepState.State.deep) {
                yVals1.add(new BarEntry(4, i));
                colors.add(Color.parseColor("#6733B9"));
            } else if (sleepState.getState() == SleepState.State.dream) {
                yVals1.add(new BarEntry(3, i));
                colors.add(Color.parseColor("#9572CF"));
            } else if (sleepState.getState() == SleepState.State.insleep) {
                yVals1.add(new BarEntry(2, i));
                colors.add(Color.parseColor("#90A5FF"));
            } else if (sleepState.getState() == SleepState.State.wake) {
                yVals1.add(new BarEntry(2, i));
                colors.add(Color.parseColor("#90A5FF"));
            } else if (sleepState.getState() == SleepState.State.shallow) {
                yVals1.add(new BarEntry(3, i));
                colors.add(Color.parseColor("#D69B86"));
            }
            i++;
        }


        BarDataSet set1;

        // create a dataset and give it a type
        set1 = new BarDataSet(yVals1, "Statistics Vienna 2014");

        // Zero space between bars, so consecutive states form an unbroken strip.
        set1.setBarSpacePercent(0f);
        // Same color that sethilight gives to the selected run.
        set1.setHighLightColor(Color.parseColor("#D8C8F1"));
        set1.setColors(colors);
        set1.setDrawValues(false);

        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);


        // Each BarEntry's second argument is its x index, which matches the label list built
        // above.
        BarData data = new BarData(xVals, dataSets);

        mBarChart.setData(data);
        mBarChart.invalidate();
        // Bars grow vertically over 1500 ms.
        mBarChart.animateY(1500);
    }


    private void setListener() {
        // Each click opens SportContentActivity and finishes this activity, so Back does not
        // return here.
        RxView.clicks(findViewById(R.id.ib_toSport)).subscribe(aVoid -> {
            Intent intent = new Intent(this, SportContentActivity.class);
            startActivity(intent);
            finish();
        });
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        LogUtil.i(">>>>>>>" + e.getXIndex());
        // The entry's x index is the state's position in sleepStates.
        SleepState selectedState = sleepStates.get(e.getXIndex());
        SleepState.State state = selectedState.getState();

        // Example: with states wake, deep, deep, deep, shallow and a tap on index 2, the first
        // loop stops at the wake at 0, leaving start 1; the second stops at the shallow at 4,
        // leaving end 3.
        int start = 0;
        int end = 0;
        int index = e.getXIndex();
        // The loop checks down to index 0, so start is the first index of the run that has the
        // same state.
        while (index >= 0) {

            if (sleepStates.get(index).getState() == state) {
                start = index;
            } else {
                break;
            }
            index--;
        }

        // The second scan goes up from the tapped bar, so end becomes the last index of the run.
        index = e.getXIndex();
        while (index < sleepStates.size()) {
            if (sleepStates.get(index).getState() == state) {
                end = index;
            } else {
                break;
            }
            index++;
        }


        // The highlight and the title both use the same start and end.
        sethilight(start, end);
        refreshTitle(e.getXIndex(), start, end);


    }

    /**
     * insleep and wake both show the sober label. The start time comes from the first state of the
     * run and the end time from the last, so the title spans the whole run.
     */
    private void refreshTitle(int index, int start, int end) {
        SleepState selectedState = sleepStates.get(index);
        SleepState.State state = selectedState.getState();
        if (state == SleepState.State.deep) {
            tv_title_type.setText(R.string.sleep_day_deep);
        } else if (state == SleepState.State.dream) {
            tv_title_type.setText(R.string.sleep_day_dream);
        } else if (state == SleepState.State.insleep) {
            tv_title_type.setText(R.string.sleep_day_sober);
        } else if (state == SleepState.State.shallow) {
            tv_title_type.setText(R.string.sleep_day_light);
        } else if (state == SleepState.State.wake) {
            tv_title_type.setText(R.string.sleep_day_sober);
        }

        tv_title_start.setText(SystemContant.timeFormat0.format(sleepStates.get(start).getStartTime()));
        tv_title_end.setText(SystemContant.timeFormat0.format(sleepStates.get(end).getEndTime()));

    }

    private void sethilight(int start, int end) {
        // First every bar gets its state's own color back, which clears any earlier highlighted
        // run.
        int i = 0;
        for (SleepState sleepState : sleep.getSleepStates()) {
            if (sleepState.getState() == SleepState.State.deep) {
                colors.set(i, Color.parseColor("#6733B9"));
            } else if (sleepState.getState() == SleepState.State.dream) {
                colors.set(i, Color.parseColor("#9572CF"));
            } else if (sleepState.getState() == SleepState.State.insleep) {
                colors.set(i, Color.parseColor("#90A5FF"));
            } else if (sleepState.getState() == SleepState.State.wake) {
                colors.set(i, Color.parseColor("#90A5FF"));
            } else if (sleepState.getState() == SleepState.State.shallow) {
                colors.set(i, Color.parseColor("#D69B86"));
            }
            i++;
        }

        // Bars from start to end, both included, are recolored. colors is the list handed to the
        // data set, and nothing here asks the chart to redraw.
        while (start <= end) {
            colors.set(start, Color.parseColor("#D8C8F1"));
            start++;
        }
    }


    @Override
    public void onNothingSelected() {

    }

}
