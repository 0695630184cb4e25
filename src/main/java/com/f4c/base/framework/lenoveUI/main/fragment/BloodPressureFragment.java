/*
 * Shows the latest blood pressure and same-day heart rate on a main-page card, and runs a device
 * measurement behind an animated progress wheel and a fixed waveform chart. updateData loads a
 * reading into lastValue on an io thread, and showContent draws it on the main thread. Reloads
 * come from view creation, EventBus BloodPressure1 events, update calls and the end of the wheel
 * animation. A measure tap checks the BLE link, hides the results, starts two handler loops
 * (message 0 replays the chart, message 1 steps the wheel) and requests a reading, while
 * measureComplete and progressComplete, shared by the Rx chain and the handler, set the loops'
 * pace and end.
 */
package com.f4c.base.framework.lenoveUI.main.fragment;

import android.content.Context;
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

import com.alibaba.fastjson.JSON;
import com.f4c.base.framework.R;
import com.f4c.base.framework.bluetooth.BleManager;
import com.f4c.base.framework.constant.SubscriberErrorCatch;
import com.f4c.base.framework.lenoveUI.blood.BloodPressureHistoryActivity;
import com.f4c.base.framework.lenoveUI.main.MainActivity;
import com.f4c.base.framework.lenoveUI.main.widget.SuperProgressWheel;
import com.f4c.base.framework.models.database.entity.BloodPressure;
import com.f4c.base.framework.models.database.entity.HeartRate;
import com.f4c.base.framework.models.database.entity.User;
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

import dolphin.tools.util.LogUtil;
import dolphin.tools.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BloodPressureFragment extends MainBaseFragment {


    public static final String TAG = BloodPressureFragment.class.getName();
    private SharedPreferences sharedPreferences;



    private TextView tv_sync_time;
    private TextView tv_heartRate;
    private TextView tv_heartRate_bpm;
    private TextView tv_heartRate_tip;
    private TextView tv_measure;
    private TextView tv_diagnosing;
    private TextView no_heart_data_tip;
    private LineChart mChart;
    private SuperProgressWheel sleep_progress;

    /**
     * Written on the io thread in updateData and read on the main thread in showContent; null
     * means there is no reading to show.
     */
    private BloodPressureServer.BloodPressure1 lastValue;
    private boolean timeTw;
    private boolean bInit = false;
    /**
     * False from doAnimation until showContent runs again; while false, wheel taps don't open
     * history, and the activity's buttons and pager swiping are disabled.
     */
    private boolean flag = true; //判断是否在点击过程中
    /**
     * Set by the wheel's progress listener and reset by doAnimation; once true, both handler loops
     * stop rescheduling themselves.
     */
    private boolean progressComplete = false;
    /**
     * False from measure() until the BLE stream emits or fails; it switches the wheel from 100 ms
     * steps held near 80 to 40 ms steps up to 100.
     */
    private boolean measureComplete = false;
    /**
     * Result of the last measurement, handed to updateData when the wheel finishes; false leads
     * showContent to show "?" and the failure tip.
     */
    private boolean isSuccess;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initChart and updateData, because both use the views it looks
        // up, and showContent does nothing until initView sets bInit.
        rootView = inflater.inflate(R.layout.layout_main_top_bloodpressure, null);
        initView();
        initChart();
        // Paired with the unregister in onDestroyView, so events reach this fragment only while
        // its view exists.
        EventBus.getDefault().register(this);
        updateData();
        return rootView;
    }

    private void updateData() {
        updateData(true);
    }

    /**
     * Loads the latest blood pressure on an io thread, then draws on the main thread. lastValue is
     * set only when there is a stored reading and a click-type heart rate from today. Otherwise it
     * stays null, and showContent shows the no-data tip.
     */
    private void updateData(boolean isSuccess) {
        Observable.just(true).subscribeOn(Schedulers.io())
                .doOnNext(value -> {
                    try {
                        User user = DBUserApi.getLoginUser(getContext());
                        Date end = new Date();
                        BloodPressure bloodPressure = new BloodPressureServer().getLast(getContext(), user, end);
                        if (bloodPressure != null) {
                            // Only click-type heart rates recorded from the start of today up to
                            // now count, so a stored blood pressure without a same-day click heart
                            // rate ends as no data.
                            List<HeartRate> data = DBHeartRateApi.getCountHeartRate(getActivity(), HeartRate.TPYE_CLICK, 1,
                                    TimeUtil1.getDateStart(end), end);
                            if (data != null && data.size() > 0) {
                                for (HeartRate item : data) {
                                    // The first matching item wins; for example, systolic 120 and
                                    // diastolic 80 give the text "120/80".
                                    if (item.getType() == HeartRate.TPYE_CLICK) {
                                        lastValue = new BloodPressureServer.BloodPressure1();
                                        lastValue.bloodPressureStr = bloodPressure.getSystolic() + "/" + bloodPressure.getDiastolic();
                                        lastValue.heartRateStr = item.getValue() + "";
                                        return;
                                    }
                                }
                                lastValue = null;
                            } else {
                                lastValue = null;
                            }
                        } else {
                            lastValue = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(value -> showContent(isSuccess))
                .subscribe(new SubscriberErrorCatch());
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void handleBloodPressure(BloodPressureServer.BloodPressure1 event) {
        updateData();
    }

    private void initChart() {
        // The chart is decorative only: no touch, axes, legend or value labels.
        mChart.setDescription("");
        mChart.setTouchEnabled(false);
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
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
    public void update(Context context, int what) {
        // Goes through refresh so nothing loads before the views exist.
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        act = (MainActivity) getActivity();
        sharedPreferences = act.getSharedPreferences("config", Context.MODE_PRIVATE);
        timeTw = sharedPreferences.getBoolean("checkbox_inch_time", false);
        // Listeners are attached here, after act is set, because checkBle and doAnimation use act.
        setListener();

        // Redraws with the current lastValue without reading the database again.
        showContent(true);
    }

    private void setData() {

        ArrayList<String> xVals = new ArrayList<>();
        // One x label per entry, "0" to "43", so labels and entries both number 44.
        for (int i = 0; i < 44; i++) {
            xVals.add((i) + "");
        }

        ArrayList<Entry> vals1 = new ArrayList<>();

        int count = 0;
        // In this chart library version Entry takes the y value first and the x index second:
        // indices 0 to 16 are flat, 17 to 34 form a fixed pulse shape, and 35 to 43 are flat
        // again.
        while(count<17) {
            vals1.add(new Entry(0,count++));
        }
        vals1.add(new Entry(-3,count++));
        vals1.add(new Entry(0,count++));
        vals1.add(new Entry(3,count++));
        vals1.add(new Entry(6,count++));
        vals1.add(new Entry(9,count++));
        vals1.add(new Entry(7,count++));
        vals1.add(new Entry(5,count++));
        vals1.add(new Entry(3,count++));
        vals1.add(new Entry(1,count++));
        vals1.add(new Entry(3,count++));
        vals1.add(new Entry(0,count++));
        vals1.add(new Entry(-3,count++));
        vals1.add(new Entry(-6,count++));
        vals1.add(new Entry(-2,count++));
        vals1.add(new Entry(2,count++));
        vals1.add(new Entry(6,count++));
        vals1.add(new Entry(4,count++));
        vals1.add(new Entry(2,count++));

        while (count<44) {
            vals1.add(new Entry(0,count++));
        }

        LineDataSet set1;
        set1 = new LineDataSet(vals1, "DataSet 1");
        // Cubic drawing smooths the pulse into a curve, and circles are off so only the line
        // shows.
        set1.setDrawCubic(true);
        set1.setDrawCircles(false);
        set1.setLineWidth(1.8f);
        set1.setHighLightColor(Color.rgb(244, 117, 117));
        set1.setColor(getResources().getColor(R.color.arc_orange4));
        set1.setFillColor(Color.WHITE);
        set1.setDrawHorizontalHighlightIndicator(false);


        LineData data = new LineData(xVals, set1);
        data.setDrawValues(false);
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
        tv_diagnosing = (TextView) rootView.findViewById(R.id.diagnosing);
        no_heart_data_tip = (TextView) rootView.findViewById(R.id.no_heart_data_tip);
        // bInit gates both refresh and showContent.
        bInit = true;
    }

    private void setListener() {
        RxView.clicks(sleep_progress)
                .subscribe(v -> {
                    // History opens only when no measurement is in progress.
                    if (flag) {
                        BloodPressureHistoryActivity.gotoActivity(getContext());
                    }
                });

        // Each tap passes only while the device is connected, and the animation starts before the
        // request; concatMap runs requests one after another, never at the same time.
        RxView.clicks(tv_measure)
                .filter(v -> checkBle())
                .doOnNext(v -> doAnimation())
                .concatMap(v -> measure())
                .doOnNext(o -> {
                    isSuccess = true;
                    measureComplete = true;
                })
                .doOnError(v -> {
                    isSuccess = false;
                })
                .finallyDo(() -> {
                    measureComplete = true;
                    handler.removeMessages(0);
                }).retry()
                .subscribe(new SubscriberErrorCatch());

        // The wheel's completion is the only point where a measurement result reaches the screen;
        // it stops both loops and reloads with isSuccess.
        sleep_progress.setOnProgressListener(v -> {
            progressComplete = true;
            updateData(isSuccess);
        });
    }

    private void refresh() {
        if (bInit) {
            updateData();
        }
    }

    public void showContent(boolean isSuccess) {
        // Resets the card to its idle state: navigation re-enabled, chart hidden, measure button
        // shown, wheel at 0.
        flag = true;
        act.ib_sport_detail.setEnabled(flag);
        act.ib_setting.setEnabled(flag);
        act.mViewPager.isCanScroll = flag;
        if (bInit) {
            if (mChart != null) {
                mChart.setVisibility(View.GONE);
            }
            tv_sync_time.setVisibility(View.VISIBLE);
            tv_measure.setVisibility(View.VISIBLE);
            tv_diagnosing.setVisibility(View.GONE);
            sleep_progress.setProgress(0);
            String sync_time = DBUserApi.getSyncTime(act);

            if (isSuccess) {
                if (lastValue != null) {
                    LogUtil.i(LogUtil.getFileLineMethod(), "main page bp = " + JSON.toJSONString(lastValue));
                    tv_heartRate.setText(lastValue.bloodPressureStr);
                    tv_heartRate.setVisibility(View.VISIBLE);
                    tv_heartRate_bpm.setVisibility(View.VISIBLE);
                    no_heart_data_tip.setVisibility(View.GONE);
                    //设置同步时间
                    if (LocaleUtil.isChinese(act)) {
                        if (DBUserApi.getSyncTime(act).contains("同步")) {
                            tv_sync_time.setText(sync_time);
                        } else {
                            tv_sync_time.setText(sync_time);
                        }

                    } else if (sync_time.contains("Not")) {
                        tv_sync_time.setText(sync_time);
                    } else {
                        tv_sync_time.setText(getString(R.string.sport_today_sync_time) + " " + sync_time);
                    }

                    //设置心率
                    tv_heartRate_tip.setVisibility(View.VISIBLE);
                    tv_heartRate_tip.setText(lastValue.heartRateStr + "bpm");
                } else {
                    // Success with no reading only reveals the no-data tip; the other views keep
                    // their current state.
                    no_heart_data_tip.setVisibility(View.VISIBLE);
                }
            } else {
                tv_heartRate.setVisibility(View.VISIBLE);
                tv_heartRate_bpm.setVisibility(View.VISIBLE);
                //设置同步时间
                if (LocaleUtil.isChinese(act)) {
                    if (DBUserApi.getSyncTime(act).contains("同步")) {
                        tv_sync_time.setText(sync_time);
                    } else {
                        tv_sync_time.setText(sync_time + " 同步");
                    }

                } else if (sync_time.contains("Not")) {
                    tv_sync_time.setText(sync_time);
                } else {
                    tv_sync_time.setText(getString(R.string.sport_today_sync_time) + " " + sync_time);
                }
                tv_heartRate.setText("?");
                tv_heartRate_tip.setVisibility(View.VISIBLE);
                tv_heartRate_tip.setText(R.string.heart_faile_tip);

            }
        }
    }

    private Observable<Boolean> measure() {
        // The reset happens inside concatMap, after doAnimation has already scheduled the first
        // wheel tick.
        measureComplete = false;
        BleServer server = BleServer.getBleInstance(getActivity());
        // observeOn puts the flag writes in doOnNext and finallyDo, and handler.removeMessages, on
        // the main thread where the handler reads those flags.
        return server.getBloodPressure().observeOn(AndroidSchedulers.mainThread());
    }

    private void doAnimation() {

        // Blocks history navigation, the activity buttons and pager swiping until showContent
        // restores them.
        flag = false;
        act.ib_sport_detail.setEnabled(flag);
        act.ib_setting.setEnabled(flag);
        act.mViewPager.isCanScroll = flag;

        progressComplete = false;
        tv_sync_time.setVisibility(View.GONE);
        tv_heartRate.setVisibility(View.GONE);
        tv_heartRate_bpm.setVisibility(View.GONE);
        tv_measure.setVisibility(View.GONE);
        tv_diagnosing.setVisibility(View.VISIBLE);
        tv_heartRate_tip.setVisibility(View.GONE);
        no_heart_data_tip.setVisibility(View.GONE);
        mChart.setVisibility(View.VISIBLE);
        doChartAnimation();
        doProgressAnimation();
    }

    private void doChartAnimation() {
        // Dropping a pending message 0 keeps repeated calls from stacking loops; a 2000 ms
        // animation re-posted every 3000 ms replays the chart with a 1 s pause until
        // progressComplete.
        handler.removeMessages(0);
        mChart.animateX(2000);
        handler.sendEmptyMessageDelayed(0, 3000);
    }

    private void doProgressAnimation() {
        // Each call advances the wheel by 1 and schedules the next tick: 80 steps at 100 ms take
        // about 8 s while measuring, and the last 20 at 40 ms take about 0.8 s.
        sleep_progress.setProgress(sleep_progress.getProgress() + 1);
        Message message = Message.obtain();
        message.what = 1;

        if (!measureComplete) {
            handler.sendEmptyMessageDelayed(1, 100);
        } else {
            handler.sendEmptyMessageDelayed(1, 40);
        }
    }

    /**
     * Created without a Looper argument, it binds to the looper of the thread that builds the
     * fragment; overriding dispatchMessage handles every message here directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    if (!progressComplete) {
                        doChartAnimation();
                    }
                    break;
                }
                case 1: {
                    if (!progressComplete) {
                        if (!measureComplete) {
                            // Trace: at 79, 80 is not below 80, so progress is set to 80 and then
                            // stepped to 81; every later tick repeats this, so the wheel holds at
                            // 81 until measureComplete.
                            if (sleep_progress.getProgress() + 1 < 80) {
                                doProgressAnimation();
                            } else {
                                sleep_progress.setProgress(80);
                                doProgressAnimation();
                            }
                        } else {
                            // After completion, steps continue while the next value stays at or
                            // below 100: at 99 it steps to 100 and schedules one more tick, which
                            // sees 101 and stops.
                            if (sleep_progress.getProgress() + 1 <= 100) {
                                doProgressAnimation();
                            }
                        }
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    private Boolean checkBle() {
        // A disconnected device shows a toast, and the filter drops the tap before any animation
        // or request starts.
        if (!BleManager.instance(act).isConnected()) {
            ToastUtil.shortShow(act, getString(R.string.device_offline));
            return false;
        }
        return true;
    }
}
