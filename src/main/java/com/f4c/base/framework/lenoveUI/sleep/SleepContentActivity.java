/*
 * Shows the detail screen for one sleep record: it loads the record by the id in the intent, or
 * today's main sleep when no id is given, along with its state segments and the heart-rate
 * readings inside its time span. From these it builds a bar chart of 10-minute steps coloured by
 * sleep state, a line chart of heart rate, and text fields for times, durations and average heart
 * rate. Tapping a bar, or a line-chart point mapped onto the matching bar, highlights the run of
 * neighbouring bars that share one state and writes that run's state and time span into the title.
 * The colors and baseColors lists and the state index stored in each bar entry are shared between
 * chart building and the selection handlers, so initChartData must run before any selection.
 */
package com.f4c.base.framework.lenoveUI.sleep;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.f4c.base.framework.R;
import com.f4c.base.framework.constant.SystemContant;
import com.f4c.base.framework.lenoveUI.Sport.SportContentActivity;
import com.f4c.base.framework.lenoveUI.font.BaseTextView;
import com.f4c.base.framework.lenoveUI.main.BaseActivity;
import com.f4c.base.framework.lenoveUI.share.SleepShareActivity;
import com.f4c.base.framework.models.database.entity.HeartRate;
import com.f4c.base.framework.models.database.entity.Sleep;
import com.f4c.base.framework.models.database.entity.SleepState;
import com.f4c.base.framework.servers.DBHeartRateApi;
import com.f4c.base.framework.servers.DBSleepApi;
import com.f4c.base.framework.utils.StringFormatUtil;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 睡眠详情页
 */
public class SleepContentActivity extends BaseActivity implements OnChartValueSelectedListener {
    /**
     * Bar colours per sleep state; the eight-digit value carries an alpha byte before the RGB,
     * which Color.parseColor accepts.
     */
    static final String color_deep = "#813f99";
    static final String color_light = "#a27db0";
    static final String color_dream = "#95a1d1";
    static final String color_hightlight = "#be79d4";
    static final String color_line = "#ffffff";
    static final String color_weke = "#9890a5fe";
    private BarChart mBarChart;
    private BaseTextView tv_sync_time, tv_title_type, tv_title_start, tv_title_end, tv_sleep_time, tv_heart_avg,
            tv_deep_sleep, tv_light_sleep, tv_sober, tv_dream, tv_sleep_start, tv_sleep_end;
    /**
     * Never null after onCreate; each bar entry stores an index into this list as its data.
     */
    private List<SleepState> sleepStates;
    /**
     * One colour per bar in bar order; sethilight overwrites entries in place to show a selection.
     */
    private ArrayList<Integer> colors;
    /**
     * Unhighlighted copy of colors, used to restore bars that leave the selection.
     */
    private ArrayList<Integer> baseColors;
    private LineChart mLineChart;
    /**
     * Readings between the sleep's start and end time, in the order the query returns them.
     */
    private List<HeartRate> sleep_heart_rate;
    public static final String KEY_SLEEP_ID = "sleep_id";
    public static final String LONG_TIME = "long_time";
    public static final int LONG_TIME_VALUE = 999;
    private Sleep sleep;
    /**
     * Zero means no id was passed, which selects today's main sleep.
     */
    private int sleep_id = 0;
    private List<Integer> heartRates;
    private List<String> times;
    private LinearLayout ll_title;

    @Override
    public void setView() {
        setContentView(R.layout.activity_sleep_content);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sleep_id = getIntent().getIntExtra(KEY_SLEEP_ID, 0);
        // The sleep it is given by id, else today's main sleep.
        sleep = sleep_id > 0 ? DBSleepApi.getSleepByID(this, sleep_id) : DBSleepApi.getMainSleep(this, new Date());
        // Starts as an empty list so the later size checks work even when the sleep or its states
        // are missing.
        sleepStates = new ArrayList<SleepState>();
        if (sleep != null) {
            if (sleep.getSleepStates() != null)
                sleepStates = new ArrayList<SleepState>(sleep.getSleepStates());
        }
        sleep_heart_rate = new ArrayList<HeartRate>();
        if (null != sleep) {
            sleep_heart_rate = DBHeartRateApi.getHeartRate(this, sleep.getStartTime(), sleep.getEndTime());
        }
        // Views must be bound before initData fills them, and setListener also needs the layout to
        // be set.
        initView();
        initData();
        setListener();
    }

    private void initView() {
        this.mBarChart = (BarChart) findViewById(R.id.barChart);
        this.mLineChart = (LineChart) findViewById(R.id.lineChart);
        this.tv_sync_time = (BaseTextView) findViewById(R.id.tv_sync_time);
        this.tv_title_type = (BaseTextView) findViewById(R.id.title_type);
        this.tv_title_start = (BaseTextView) findViewById(R.id.title_start);
        this.tv_title_end = (BaseTextView) findViewById(R.id.title_end);
        this.tv_sleep_time = (BaseTextView) findViewById(R.id.sleep_time);
        this.tv_heart_avg = (BaseTextView) findViewById(R.id.sport_today_heat);
        this.tv_deep_sleep = (BaseTextView) findViewById(R.id.tv_deep_sleep);
        this.tv_light_sleep = (BaseTextView) findViewById(R.id.tv_light_sleep);
        this.tv_sober = (BaseTextView) findViewById(R.id.tv_sober);
        this.tv_dream = (BaseTextView) findViewById(R.id.tv_dream);
        this.tv_sleep_start = (BaseTextView) findViewById(R.id.tv_sleep_start);
        this.tv_sleep_end = (BaseTextView) findViewById(R.id.tv_sleep_end);
        this.ll_title = (LinearLayout) findViewById(R.id.ll_title);
    }

    private void initData() {
        // initViewData runs only through initBarChart, so the text fields stay unset when no sleep
        // is found.
        if (sleep != null) {
            // 绘制图表
            initBarChart();
            initLineChart();
        } else {
            mBarChart.setNoDataText(getString(R.string.sleep_no_chart_data_content));
            mLineChart.setVisibility(View.GONE);
        }
    }

    private void initLineChart() {
        mLineChart.setDescription("");
        // 禁止拖动
        mLineChart.setDragEnabled(false);
        // 防止缩放
        mLineChart.setScaleEnabled(false);
        mLineChart.setPinchZoom(false);
        // 关闭背景颜色
        mLineChart.setDrawGridBackground(false);
        // 设置不显示X轴
        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setEnabled(false);
        // 设置不显示Y轴
        YAxis rightAxis = mLineChart.getAxisRight();
        rightAxis.setEnabled(false);
        YAxis leftAxis = mLineChart.getAxisLeft();
        // Fills the line chart and returns the rounded peak, so the data count read below is only
        // valid after this call.
        float max = setChartDatas();
        leftAxis.setAxisMinValue(0f);
        // The axis top is at least 150 bpm; a peak of 163 rounds to 200, which replaces it.
        if (max <= 150)
            leftAxis.setAxisMaxValue(150f);
        else
            leftAxis.setAxisMaxValue(max);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setEnabled(false);
        int count = 0;
        // Stays 0 when setChartDatas found no readings and left the chart without data.
        if (mLineChart.getData() != null)
            count = mLineChart.getData().getDataSets().get(0).getEntryCount();
        MyMarkerView mv = new MyMarkerView(this, R.layout.sleep_marker_view, count);
        // set the marker to the chart
        mLineChart.setMarkerView(mv);
        mLineChart.getLegend().setEnabled(false);
        mLineChart.animateY(2000); // 立即播放动画
        mLineChart.setTouchEnabled(true);
        mLineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            /**
             * 选择某个值
             */
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                mBarChart.invalidate();
                // Maps a line index to a bar index by the ratio of their x counts; with 40 bars
                // and 80 points, point 7 gives ceil(3.5) = 4.
                double x = (double)mBarChart.getXValCount() / mLineChart.getXValCount();
                int barXValue = (int) Math.ceil(e.getXIndex() * x);
                // The computed index can equal the bar count, for example 4 bars, 5 points and
                // point 4 give ceil(3.2) = 4, and refreshBarChart returns early on that value.
                refreshBarChart(barXValue, 1);
                Log.i("tests", "onValueSelected: " + e.getXIndex() + ", mBarChart.getXValCount():" + mBarChart.getXValCount() + ",mLineChart.getXValCount():" + mLineChart.getXValCount() + ",x:" + x + ",barXValue:" + barXValue);
            }

            @Override
            public void onNothingSelected() {

            }

        });
    }

    /**
     * Hides the chart and returns 0 when there are no readings; otherwise it plots one point per
     * reading and returns the peak rounded up to the next multiple of 50.
     */
    private float setChartDatas() {
        float maxValue = 0;
        if (null == sleep_heart_rate || sleep_heart_rate.size() == 0) {
            mLineChart.setVisibility(View.GONE);
            return maxValue;
        }
        mLineChart.setVisibility(View.VISIBLE);
        List<String> xVals = new ArrayList<String>();
        List<Entry> vals1 = new ArrayList<Entry>();
        // Entry(y, x)
        if (sleep_heart_rate.size() > 51) {
            for (int i = 0; i < sleep_heart_rate.size(); i++) {
                // X labels are just the running position, since the axis is hidden.
                xVals.add("" + i);
            }
            for (int i = 0; i < sleep_heart_rate.size(); i++) {
                if (sleep_heart_rate.get(i).getValue() > maxValue) {
                    maxValue = sleep_heart_rate.get(i).getValue();
                }
                // The reading itself is stored as the entry's data next to its value and position.
                Entry item = new Entry((float) sleep_heart_rate.get(i).getValue(), i, sleep_heart_rate.get(i));
                vals1.add(item);

            }
        } else {
            for (int i = 0; i < sleep_heart_rate.size(); i++) {
                xVals.add("" + i);
            }
            for (int i = 0; i < sleep_heart_rate.size(); i++) {
                if (sleep_heart_rate.get(i).getValue() > maxValue) {
                    maxValue = sleep_heart_rate.get(i).getValue();
                }
                Entry item = new Entry((float) sleep_heart_rate.get(i).getValue(), i, sleep_heart_rate.get(i));
                vals1.add(item);
            }
        }
        LineDataSet set1 = new LineDataSet(vals1, "DataSet 1");
        // mode:三次曲线
        set1.setDrawCubic(true);
        // 画圆：false
        set1.setDrawCircles(false);
        set1.setLineWidth(1.8f);
        set1.setColor(Color.parseColor(color_line));
        // 创建曲线数据集
        LineData data = new LineData(xVals, set1);
        // 设置曲线文本不显示
        data.setDrawValues(false);
        // 将数据添加给图表
        mLineChart.setData(data);
        // Always rounds strictly upward, so 87 gives 100 and an exact 150 gives 200.
        maxValue = ((int) (maxValue / 50) + 1) * 50;
        return maxValue;
    }

    /**
     * Builds a line chart on a 10-minute grid from sleep start to end; it needs a non-null sleep
     * because it reads its times without a check.
     */
    private void setData() {
        if (null == sleep_heart_rate || sleep_heart_rate.size() == 0) {
            mLineChart.setVisibility(View.GONE);
            return;
        }
        mLineChart.setVisibility(View.VISIBLE);
        List<String> xVals = new ArrayList<String>();
        List<Entry> vals1 = new ArrayList<Entry>();
        // Entry(y, x)
        Calendar clStart = Calendar.getInstance();
        Calendar clEnd = Calendar.getInstance();
        clStart.setTime(sleep.getStartTime());
        clEnd.setTime(sleep.getEndTime());
        int i = 0;
        int lastHeart = 0;
        while (clStart.getTimeInMillis() <= clEnd.getTimeInMillis()) {
            // Collects every reading from the current step through the sleep end, not only those
            // inside the 10 minutes.
            List<HeartRate> _heartRate = getHeartRate(sleep_heart_rate, clStart, clEnd);
            int avg = DBHeartRateApi.getAvgHeartRate(_heartRate);
            HeartRate ss;
            if (_heartRate.size() > 0) {
                ss = _heartRate.get(0);
                // Writes the average into the first matching record, changing the object held in
                // sleep_heart_rate.
                ss.setValue(avg);
                lastHeart = avg;
            } else {
                ss = new HeartRate();
                ss.setTime(clStart.getTime());
                // A step with no readings repeats the last average, or 0 before any reading has
                // been seen.
                ss.setValue(lastHeart);
            }
            xVals.add("" + i);
            vals1.add(new Entry(lastHeart, i, ss));
            // Advances the grid by 10 minutes; each pass adds one label and one entry, so the two
            // lists stay the same length.
            clStart.add(Calendar.MINUTE, 10);
            i++;
        }
        LogUtil.i("111  xVals.size " + xVals.size() + " vals1.size" + vals1.size());
        LineDataSet set1 = new LineDataSet(vals1, "DataSet 1");
        // mode:三次曲线
        set1.setDrawCubic(true);
        // 画圆：false
        set1.setDrawCircles(false);
        set1.setLineWidth(1.8f);
        set1.setColor(Color.parseColor(color_line));
        // 创建曲线数据集
        LineData data = new LineData(xVals, set1);
        // 设置曲线文本不显示
        data.setDrawValues(false);
        // 将数据添加给图表
        mLineChart.setData(data);
    }

    /**
     * Returns, in list order, the readings whose time lies in [start, end], with both ends
     * included.
     */
    private List<HeartRate> getHeartRate(List<HeartRate> sleep_heart_rate, Calendar start, Calendar end) {
        List<HeartRate> res = new ArrayList<HeartRate>();
        // A single Calendar is reused for each reading so it can be compared against start and
        // end.
        Calendar timeMiddle = Calendar.getInstance();
        for (HeartRate rate : sleep_heart_rate) {
            timeMiddle.setTime(rate.getTime());
            if (start.compareTo(timeMiddle) <= 0 && end.compareTo(timeMiddle) >= 0) {
                res.add(rate);
            }
        }
        return res;
    }

    private void initBarChart() {
        // 不显示数据描述
        mBarChart.setDescription("");
        mBarChart.setNoDataText(getString(R.string.sleep_no_chart_data_content));
        // 禁止缩放
        mBarChart.setPinchZoom(false);

        mBarChart.setDrawGridBackground(false);

        mBarChart.setDrawBarShadow(false);

        mBarChart.setScaleEnabled(false);
        mBarChart.setDrawValueAboveBar(false);

        YAxis leftAxis = mBarChart.getAxisLeft();

        leftAxis.setEnabled(false);
        mBarChart.getAxisRight().setEnabled(false);

        XAxis xLabels = mBarChart.getXAxis();
        xLabels.setEnabled(false);
        xLabels.setDrawGridLines(false);

        Legend legend = mBarChart.getLegend();
        legend.setEnabled(false);
        // Bar taps go to this activity's onValueSelected, and line taps go to the anonymous
        // listener in initLineChart.
        mBarChart.setOnChartValueSelectedListener(this);

        // The bars must exist before any tap handler reads their entries or the colors list.
        initChartData();
        initViewData();
    }

    private void updateCharLable() {
        this.tv_title_type = (BaseTextView) findViewById(R.id.title_type);
        this.tv_title_start = (BaseTextView) findViewById(R.id.title_start);
        this.tv_title_end = (BaseTextView) findViewById(R.id.title_end);
    }

    private void initViewData() {
        tv_sync_time.setText(StringFormatUtil.getSyncTime(this));
        if (sleep != null) {
            tv_sleep_start.setText(SystemContant.timeFormat0.format(sleep.getStartTime()));
            tv_sleep_end.setText(SystemContant.timeFormat0.format(sleep.getEndTime()));
            // Total sleep counts only deep and shallow minutes, so 120 deep plus 200 shallow shows
            // 320 minutes and wake time is left out.
            int totalMin = sleep.getDeepDuration().intValue() + sleep.getShallowDuration().intValue();
            tv_sleep_time.setText(StringFormatUtil.formatTimeToString1(this, totalMin));
            tv_deep_sleep.setText(StringFormatUtil.formatTimeToString1(this, sleep.getDeepDuration()));
            tv_light_sleep.setText(StringFormatUtil.formatTimeToString1(this, sleep.getShallowDuration()));
            tv_sober.setText(StringFormatUtil.formatTimeToString1(this, sleep.getWakeDuration()));

            if (null != sleep_heart_rate && sleep_heart_rate.size() != 0) {
                // The field named tv_dream shows the average heart rate over the whole sleep.
                int avgHeartRate = DBHeartRateApi.getAvgHeartRate(sleep_heart_rate);
                tv_dream.setText(avgHeartRate + "bpm");
            }
        }
    }

    /**
     * Makes one equal-height bar per 10-minute step from sleep start to end, coloured by the state
     * whose span contains the step; j moves through sleepStates as steps pass each state's end.
     */
    private void initChartData() {
        List<String> xVals = new ArrayList<String>();
        List<BarEntry> yVals1 = new ArrayList<BarEntry>();
        this.colors = new ArrayList<>();
        // 画表数据
        Calendar clStart = Calendar.getInstance();
        Calendar clEnd = Calendar.getInstance();
        Calendar clitemStart = Calendar.getInstance();
        Calendar clitemEnd = Calendar.getInstance();
        clStart.setTime(sleep.getStartTime());
        clEnd.setTime(sleep.getEndTime());
        int i = 0;
        int j = 0;
        while (clStart.getTimeInMillis() <= clEnd.getTimeInMillis()) {
            SleepState ss = null;
            // Once every state is used up, j equals the list size and the remaining steps become
            // light bars whose index no state matches.
            if (sleepStates == null || j == sleepStates.size()) {

            } else {
                ss = sleepStates.get(j);
            }
            if (ss == null) {
                xVals.add("" + i);
                // 设置每段柱图的Entry数据
                yVals1.add(new BarEntry(4, i, j));
                this.colors.add(Color.parseColor(color_light));
            } else {
                clitemStart.setTime(ss.getStartTime());
                clitemEnd.setTime(ss.getEndTime());
                // Both ends of the state span are included, so a step that falls exactly on a
                // boundary belongs to the earlier state.
                if (clStart.getTime().getTime() >= clitemStart.getTime().getTime()
                        && clStart.getTime().getTime() <= clitemEnd.getTime().getTime()) {
                    xVals.add("" + i);
                    Log.i("colorinitChartData", "initChartData: " + ss.getState());
                    if (ss.getState() == SleepState.State.deep) {
                        yVals1.add(new BarEntry(4, i, j));
                        this.colors.add(Color.parseColor(color_deep));
                    } else if (ss.getState() == SleepState.State.dream) {
                        yVals1.add(new BarEntry(4, i, j));
                        this.colors.add(Color.parseColor(color_dream));
                    } else if (ss.getState() == SleepState.State.insleep) {
                        yVals1.add(new BarEntry(4, i, j));
                        this.colors.add(Color.parseColor(color_weke));
                    } else if (ss.getState() == SleepState.State.wake) {
                        yVals1.add(new BarEntry(4, i, j));
                        this.colors.add(Color.parseColor(color_weke));
                    } else if (ss.getState() == SleepState.State.shallow) {
                        yVals1.add(new BarEntry(4, i, j));
                        this.colors.add(Color.parseColor(color_light));
                    }

                } else if (clStart.after(clitemEnd)) {
                    i--;
                    clStart.add(Calendar.MINUTE, -10);
                    j++;
                } else {
                    xVals.add("" + i);
                    // 设置每段柱图的Entry数据
                    yVals1.add(new BarEntry(4, i, j));
                    this.colors.add(Color.parseColor(color_light));
                }
            }
            clStart.add(Calendar.MINUTE, 10);
            i++;
        }
        BarDataSet set1;
        // 创建BarEntry的数据集，并设置颜色及说明文本
        set1 = new BarDataSet(yVals1, "Statistics Vienna 2014");
        // 图形间的间隔
        set1.setBarSpacePercent(0f);
        set1.setHighLightColor(Color.parseColor(color_hightlight));
        set1.setColors(colors);
        // Copied before any highlight changes colors.
        this.baseColors = new ArrayList<>(colors);
        set1.setDrawValues(false);

        List<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        // 把数据集添加到集合中
        dataSets.add(set1);
        BarData data = new BarData(xVals, dataSets);

        // 将数据添加给图表
        mBarChart.setData(data);
        mBarChart.invalidate();
        mBarChart.animateY(1500); // 立即播放动画,1。5s
    }

    private void setListener() {
        // Back closes the screen; the sport button opens the sport detail and closes this one.
        RxView.clicks(findViewById(R.id.ib_back)).subscribe(v -> finish());
        RxView.clicks(findViewById(R.id.ib_toSport)).subscribe(v -> {
            Intent intent = new Intent(SleepContentActivity.this, SportContentActivity.class);
            startActivity(intent);
            finish();
        });
        // 跳转分享
        RxView.clicks(findViewById(R.id.ib_share)).subscribe(v -> {
            Intent intent = new Intent(SleepContentActivity.this, SleepShareActivity.class);
            // The share screen gets the current time and the LONG_TIME marker value 999.
            intent.putExtra("STATE_UNIT_VALUE", new Date().getTime());
            intent.putExtra(LONG_TIME, LONG_TIME_VALUE);
            startActivity(intent);
        });
    }

    /**
     * Bar taps pass the tapped bar's index straight on.
     */
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        refreshBarChart(e.getXIndex(), dataSetIndex);

    }

    /**
     * @param xIndex
     * @param dataSetIndex 0 表示柱状图
     */
    private void refreshBarChart(int xIndex, int dataSetIndex) {
        // An index one past the last bar, which the line-chart mapping can produce, does nothing.
        if (colors.size() == xIndex) return;
        if (ll_title.getVisibility() == View.GONE) {
            ll_title.setVisibility(View.VISIBLE);
        }
        IBarDataSet chardata = mBarChart.getData().getDataSets().get(0);
        // Bars added after every state was used carry an index equal to the list size and are
        // rejected on the next line.
        int stateIndex = (Integer) chardata.getEntryForIndex(xIndex).getData();
        LogUtil.e("xIndex = " + xIndex + ",stateIndex = " + stateIndex + "dataSetIndex = " + dataSetIndex);
        if (stateIndex < 0 || stateIndex >= sleepStates.size()) return;
        SleepState.State state = sleepStates.get(stateIndex).getState();
        int start = stateIndex;
        int end = stateIndex;
        int start1 = stateIndex;
        int end1 = stateIndex;
        // 向左向右查找相同状态的数据
        for (int i = xIndex; i >= 0; i--) {
            int index = (Integer) chardata.getEntryForIndex(i).getData();
            // Adjacent state records of the same type join one selection, even when they are
            // separate records.
            if (index >= 0 && index < sleepStates.size()) {
                SleepState.State _state = sleepStates.get(index).getState();
                if (!_state.equals(state))
                    break;
                start = i;
                start1 = index;
            }
        }
        // Walks right the same way; end1 ends up as the last matching state, used for the end
        // time.
        for (int i = xIndex; i < chardata.getEntryCount(); i++) {
            int index = (Integer) chardata.getEntryForIndex(i).getData();
            if (index >= 0 && index < sleepStates.size()) {
                SleepState.State _state = sleepStates.get(index).getState();
                if (!_state.equals(state))
                    break;
                end = i;
                end1 = index;
            }
        }
        // Bar positions drive the highlight, while state indices drive the times shown in the
        // title.
        sethilight(start, end);
        refreshTitle(stateIndex, start1, end1);
    }

    /**
     * i is the tapped state, which gives the title type; s and e are the first and last states of
     * the run, which give its start and end times.
     */
    private void refreshTitle(int i, int s, int e) {
        SleepState state = sleepStates.get(i);
        SleepState.State istate = state.getState();
        if (istate == SleepState.State.deep) {
            // 深度睡眠
            tv_title_type.setText(R.string.sleep_day_deep);
        } else if (istate == SleepState.State.dream) {
            // 梦境
            tv_title_type.setText(R.string.sleep_day_dream);
        } else if (istate == SleepState.State.insleep) {
            // 入睡(按清醒显示)
            tv_title_type.setText(R.string.sleep_day_sober);
        } else if (istate == SleepState.State.wake) {
            // 起床了，清醒状态吧
            tv_title_type.setText(R.string.sleep_day_sober);
        } else if (istate == SleepState.State.shallow) {
            // 浅度睡眠
            tv_title_type.setText(R.string.sleep_day_light);
        }
        // The title spans from the first state's start to the last state's end, so a run of
        // several records shows as one interval.
        tv_title_start.setText(getString(R.string.sleep_title_start_time) + SystemContant.timeFormat0.format(sleepStates.get(s).getStartTime()));
        tv_title_end.setText(getString(R.string.sleep_title_end_time) + SystemContant.timeFormat0.format(sleepStates.get(e).getEndTime()));
    }

    /**
     * Bars from start to end are highlighted; every other bar gets back its original colour.
     */
    private void sethilight(int start, int end) {

        IBarDataSet chardata = mBarChart.getData().getDataSets().get(0);
        // Bounded by both the entry count and the colour list so neither list is read past its
        // end.
        for (int i = 0; i < chardata.getEntryCount() && i < colors.size(); i++) {
            if (i >= start && i <= end) {
                colors.set(i, Color.parseColor(color_hightlight));
            } else {
                colors.set(i, baseColors.get(i));
            }
        }
        // Redraws so the changed colours appear at once.
        mBarChart.invalidate();
    }

    @Override
    public void onNothingSelected() {

    }

}
