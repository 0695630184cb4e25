/*
 * Shows today's heart rate on a main-screen page and runs a measurement over Bluetooth when the
 * user asks for one. A tap on the measure text works only while the band is connected. It hides
 * the readings, shows a looping placeholder chart and steps the progress wheel through the Handler
 * while measure() waits for a value. The Rx callbacks set isSuccess and measureComplete, and the
 * wheel then speeds up to 100. When the wheel reports completion, showContent reads today's stored
 * records again and restores the text, the host activity's buttons and paging. update() or a
 * blood-pressure event also redraws the page.
 */
package com.f4c.base.framework.lenoveUI.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.f4c.base.framework.R;
import com.f4c.base.framework.bluetooth.BleManager;
import com.f4c.base.framework.constant.SubscriberErrorCatch;
import com.f4c.base.framework.lenoveUI.heartRate.HeartRateActivity;
import com.f4c.base.framework.lenoveUI.main.MainActivity;
import com.f4c.base.framework.lenoveUI.main.widget.SuperProgressWheel;
import com.f4c.base.framework.models.database.entity.HeartRate;
import com.f4c.base.framework.models.database.servers.BloodPressureServer;
import com.f4c.base.framework.servers.BleServer;
import com.f4c.base.framework.servers.DBHeartRateApi;
import com.f4c.base.framework.servers.DBUserApi;
import com.f4c.base.framework.utils.LocaleUtil;
import com.f4c.base.framework.utils.TimeUtil1;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class HeartRateFragment extends MainBaseFragment {


    private SharedPreferences sharedPreferences;
    private boolean timeTw;
    public static final String TAG = "heartratefragment";
    private TextView tv_sync_time;
    private TextView tv_heartRate;
    private TextView tv_measure;
    private TextView tv_heartRate_tip;
    private TextView no_heart_data_tip;
    private LineChart mChart;
    private TextView tv_heartRate_bpm;
    private SuperProgressWheel sleep_progress;
    /**
     * Set once initView has found the views; refresh and showContent do no view work before then.
     */
    private boolean bInit = false;
    /**
     * The same value is copied into the host activity's detail and setting buttons and pager
     * scrolling.
     */
    private boolean flag = true;//flag为false时正在心率检测，就不能进入详情页
    /**
     * Set by the wheel's completion callback, which stops both handler loops; doAnimation clears
     * it at the start of each measurement.
     */
    private boolean progressComplete = false;
    /**
     * False while measure() waits. Once true, the wheel steps every 40 ms instead of 100 ms and
     * may go past 80.
     */
    private boolean measureComplete = false;
    /**
     * Outcome of the last measurement, passed to showContent when the wheel completes.
     */
    private boolean isSuccess;

    /**
     * Drives two self-rescheduling loops on the main thread: what 0 replays the chart animation,
     * and what 1 advances the progress wheel by one step.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //chart 动画
                    if (!progressComplete)
                        doChartAnimation();
                    break;
                case 1:
                    if (!progressComplete) {
                        if (!measureComplete) {//还没有测量完
                            // While measuring, the wheel climbs one step per 100 ms. From 79
                            // upward it is reset to 80 and then stepped once, so it sits at 81
                            // until the measurement ends.
                            if (sleep_progress.getProgress() + 1 < 80) {
                                doProgressAnimation();
                            } else {//进度停留在80%
                                sleep_progress.setProgress(80);
                                doProgressAnimation();
                            }
                        } else {//已经测量完了，增加动画速度
                            // After the result, steps come every 40 ms until progress reaches 100,
                            // where 101 fails this test and the loop stops rescheduling. For
                            // example, going from 81 takes 19 steps, about 0.76 s.
                            if (sleep_progress.getProgress() + 1 <= 100) {
                                doProgressAnimation();
                            }
                        }
                    }
                    break;
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_main_top_heartrate, null);
        initView();
        initChart();
        // Registered here and unregistered in onDestroyView, so the calls stay paired when the
        // view is recreated; EventBus rejects a second registration of the same subscriber.
        EventBus.getDefault().register(this);//注册EventBus
        return rootView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);//注销EventBus
        super.onDestroyView();
    }

    /**
     * Makes the chart a static, non-interactive trace: touch, drag, scale and pinch are off, the
     * axes, grid and legend are hidden, and the fixed series from setData is attached.
     */
    private void initChart() {
        // no description text
        mChart.setDescription("");
        mChart.setTouchEnabled(false);
        // disable scaling and dragging

        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);

        // if disabled, scaling can be done on x- and y-axis separately
        mChart.setPinchZoom(false);

        mChart.setDrawGridBackground(false);
        XAxis x = mChart.getXAxis();
        x.setEnabled(false);
        x.setDrawGridLines(false);
        x.setDrawAxisLine(false);
        YAxis y = mChart.getAxisLeft();
        y.setEnabled(false);
        YAxis yr = mChart.getAxisRight();
        yr.setEnabled(false);
        setData();
        mChart.getLegend().setEnabled(false);
    }


    @Override
    public void update(Context context, int isBle1) {
        // Both arguments are ignored; any update redraws the page from the database.
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        act = (MainActivity) getActivity();
        // The host activity is captured here, so showContent and the click handlers depend on
        // onResume having run first.
        sharedPreferences = act.getSharedPreferences("config", Context.MODE_PRIVATE);
        timeTw = sharedPreferences.getBoolean("checkbox_inch_time", false);
        setListener();
        showContent(true);
    }

    /**
     * Builds a fixed 44-point series for the measuring animation, not measured data. Indices 0–16
     * are zero, 17–34 hold an 18-value pulse shape, and 35–43 are zero again, matching the 44 x
     * labels.
     */
    private void setData() {
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> vals1 = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < 44; i++) {
            xVals.add("" + i);
        }

        for (int i = 0; i < 17; i++, index++) {
            vals1.add(new Entry(0, i));
        }
        vals1.add(new Entry(-3, index++));
        vals1.add(new Entry(0, index++));
        vals1.add(new Entry(3, index++));
        vals1.add(new Entry(6, index++));
        vals1.add(new Entry(9, index++));
        vals1.add(new Entry(7, index++));
        vals1.add(new Entry(5, index++));
        vals1.add(new Entry(3, index++));
        vals1.add(new Entry(1, index++));
        vals1.add(new Entry(3, index++));
        vals1.add(new Entry(0, index++));
        vals1.add(new Entry(-3, index++));
        vals1.add(new Entry(-6, index++));
        vals1.add(new Entry(-2, index++));
        vals1.add(new Entry(2, index++));
        vals1.add(new Entry(6, index++));
        vals1.add(new Entry(4, index++));
        vals1.add(new Entry(2, index++));
        // index is 35 here (17 flat points plus 18 shaped ones), so this loop adds 9 zeros.
        for (int i = index; i < 44; i++, index++) {
            vals1.add(new Entry(0, i));
        }

        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(vals1, "DataSet 1");
        set1.setDrawCubic(true);
        set1.setDrawCircles(false);
        set1.setLineWidth(1.8f);
        set1.setHighLightColor(Color.rgb(244, 117, 117));
        set1.setColor(Color.parseColor("#DF9800"));
        set1.setFillColor(Color.WHITE);
        set1.setDrawHorizontalHighlightIndicator(false);


        // create a data object with the datasets
        LineData data = new LineData(xVals, set1);
        data.setDrawValues(false);

        // set data
        mChart.setData(data);
    }


    private void initView() {
        sleep_progress = (SuperProgressWheel) rootView.findViewById(R.id.spw);
        mChart = (LineChart) rootView.findViewById(R.id.chart1);
        tv_sync_time = (TextView) rootView.findViewById(R.id.tv_sync_time);
        tv_heartRate = (TextView) rootView.findViewById(R.id.sleep_time);
        tv_heartRate_bpm = (TextView) rootView.findViewById(R.id.sleep_time_bpm);
        tv_heartRate_tip = (TextView) rootView.findViewById(R.id.tv_deep_sleep);
        tv_measure = (TextView) rootView.findViewById(R.id.measure);
        no_heart_data_tip = (TextView) rootView.findViewById(R.id.no_heart_data_tip);
        bInit = true;
    }

    private void setListener() {
        // Opens the detail screen only while flag is true, that is, while no measurement is
        // running.
        RxView.clicks(sleep_progress)
                .subscribe(v -> {
                    //如果正在检测，就不进入detail页面
                    if (flag)
                        gotoHeartRateContent();
                });
        // Clicks pass only when checkBle reports a connection, then start the animations.
        // concatMap runs one measure() at a time, so clicks that arrive during a measurement wait
        // their turn.
        RxView.clicks(tv_measure)
                .filter(new Func1<Void, Boolean>() {

                    @Override
                    public Boolean call(Void aVoid) {

                        return checkBle();

                    }
                })
                .doOnNext(v -> {

                    doAnimation();
                }).concatMap(v -> measure())
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (listender != null) {
                            listender.measured(true);
                        }
                        isSuccess = true;
                        measureComplete = true;

                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (listender != null) {
                            listender.measured(false);
                        }
                        isSuccess = false;

                    }
                })
                .finallyDo(() -> {
                    measureComplete = true;
                    handler.removeMessages(0);
                })
                .retry()
                .subscribe(new SubscriberErrorCatch());



        // The measurement result is shown from here, so the text only changes after the progress
        // animation ends.
        sleep_progress.setOnProgressListener(new SuperProgressWheel.onProgressListener() {
            @Override
            public void onCompleted(View v) {

                progressComplete = true;
                showContent(isSuccess);
            }
        });

    }


    private void gotoHeartRateContent() {
        Intent intent = new Intent(act, HeartRateActivity.class);
        startActivity(intent);
    }

    private void refresh() {
        if (bInit) {
            showContent(true);
        }
    }

    /**
     * Restores the idle layout: it enables the activity's buttons and paging, hides the chart,
     * resets the wheel and fills the text from the database. It does nothing while the fragment is
     * not added.
     */
    public void showContent(boolean isSuccess) {
        flag = true;
        if (isAdded()) {
            act.ib_sport_detail.setEnabled(flag);
            act.ib_setting.setEnabled(flag);
            act.mViewPager.isCanScroll = flag;
            if (bInit) {
                if (mChart != null)
                    mChart.setVisibility(View.GONE);
                tv_sync_time.setVisibility(View.VISIBLE);
                tv_measure.setVisibility(View.VISIBLE);
                tv_heartRate_tip.setVisibility(View.VISIBLE);
                sleep_progress.setProgress(0);
                String sync_time = DBUserApi.getSyncTime(act);
                if (isSuccess)//测量成功后，更新view
                {
                    Date start = TimeUtil1.getDateStart(new Date());
                    Date end = new Date();
                    // Only today's records, from midnight to now, are searched. If none are found,
                    // the no-data tip is shown.
                    List<HeartRate> heartList = DBHeartRateApi.getClickAndReportCountHeartRate(getActivity(), 1, start, end);
                    //查询数据库，是否有测量过心率
                    if (heartList != null && heartList.size() > 0) {
                        HeartRate heartRate = heartList.get(0);

                        no_heart_data_tip.setVisibility(View.GONE);
                        tv_heartRate.setVisibility(View.VISIBLE);
                        tv_heartRate_bpm.setVisibility(View.VISIBLE);
                        // For Chinese locales the sync suffix is appended unless the stored text
                        // already has it; other locales prefix the label unless the text contains
                        // "Not".
                        if (LocaleUtil.isChinese(act)) {
                            if (DBUserApi.getSyncTime(act).contains("同步"))
                                tv_sync_time.setText(sync_time);
                            else
                                tv_sync_time.setText(sync_time + " 同步");
                        } else {
                            if (sync_time.contains("Not"))
                                tv_sync_time.setText(sync_time);
                            else
                                tv_sync_time.setText(getString(R.string.sport_today_sync_time) + " " + sync_time);
                        }

                        tv_heartRate.setText(String.valueOf(heartRate.getValue()));

                        // Below 60 is slow, 60–100 inclusive is normal, and above 100 is fast; for
                        // example, 72 is normal and 101 is fast.
                        if (heartRate.getValue() < 60) {
                            tv_heartRate_tip.setText(R.string.slow);
                        } else if (heartRate.getValue() <= 100) {
                            tv_heartRate_tip.setText(R.string.normal);
                        } else
                            tv_heartRate_tip.setText(R.string.fast);
                    } else {
                        no_heart_data_tip.setVisibility(View.VISIBLE);
                    }//end 数据库有记录
                }//end 获取数据成功
                else {
                    // After a failed measurement the value reads "?" with the failure tip instead
                    // of a stored reading.
                    tv_heartRate.setVisibility(View.VISIBLE);
                    tv_heartRate_bpm.setVisibility(View.VISIBLE);
                    if (LocaleUtil.isChinese(act)) {
                        if (DBUserApi.getSyncTime(act).contains("同步"))
                            tv_sync_time.setText(sync_time);
                        else
                            tv_sync_time.setText(sync_time + " 同步");
                    } else {
                        if (sync_time.contains("Not"))
                            tv_sync_time.setText(sync_time);
                        else
                            tv_sync_time.setText(getString(R.string.sport_today_sync_time) + " " + sync_time);
                    }
                    tv_heartRate.setText("?");
                    tv_heartRate_tip.setText(R.string.heart_faile_tip);
                }

            }
        }//end add to view
    }

    private Observable<Boolean> measure() {
        // Cleared before the band answers, so the wheel holds near 80. Results come back on the
        // main thread because the callbacks change fields that the handler reads and notify the
        // listener.
        measureComplete = false;
        BleServer server = BleServer.getBleInstance(getActivity());
        return server.getStaticHeartRate().observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Enters the measuring state: flag false blocks the detail page, the buttons and paging, all
     * text is hidden and the chart shown. progressComplete is cleared first, otherwise the handler
     * would drop both loops' messages.
     */
    private void doAnimation() {
        flag = false;

        act.ib_sport_detail.setEnabled(flag);
        act.ib_setting.setEnabled(flag);
        act.mViewPager.isCanScroll = flag;
        progressComplete = false;
        tv_sync_time.setVisibility(View.GONE);
        tv_heartRate.setVisibility(View.GONE);
        tv_heartRate_bpm.setVisibility(View.GONE);
        tv_measure.setVisibility(View.GONE);
        tv_heartRate_tip.setVisibility(View.GONE);
        no_heart_data_tip.setVisibility(View.GONE);
        mChart.setVisibility(View.VISIBLE);

        doChartAnimation();
        doProgressAnimation();
    }


    /**
     * Receives the outcome of each measurement: true after a reading, false on an error.
     */
    public interface UpdateListener {
        void measured(boolean hasData);
    }

    private UpdateListener listender = null;

    public void setListender(UpdateListener listender) {
        this.listender = listender;
    }

    @Subscribe
    public void handleBloodPressure(BloodPressureServer.BloodPressure1 event) {
        refresh();
    }

    private void doChartAnimation() {
        // Removing any pending message first keeps a single chart loop. Each 2000 ms sweep is
        // replayed every 3000 ms, leaving a 1 s pause.
        handler.removeMessages(0);
        mChart.animateX(2000);
        handler.sendEmptyMessageDelayed(0, 3000);
    }

    private void doProgressAnimation() {
        // Each call adds one step and schedules the next tick: 100 ms apart while measuring, 40 ms
        // after.
        sleep_progress.setProgress(sleep_progress.getProgress() + 1);
        Message message = Message.obtain();
        message.what = 1;
        if (!measureComplete)
            handler.sendEmptyMessageDelayed(1, 100);
        else
            handler.sendEmptyMessageDelayed(1, 40);
    }

    /**
     * Returns false and shows an offline toast when the band is not connected, which filters that
     * click out.
     */
    private Boolean checkBle() {
        Boolean connected = true;
        if (!BleManager.instance(act)
                .isConnected()) {
            connected = false;
            ToastUtil.shortShow(act, getString(R.string.device_offline));
        }
        return connected;
    }


}
