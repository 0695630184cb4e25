/*
 * Runs the live screen of a running session. It starts GPS track recording, listens for band
 * notifications carrying heart rate and step count, and once a second folds elapsed time,
 * distance, pace and speed into one SportReal record and redraws the figures. Location fixes
 * update distance and calories, band broadcasts set runStep and sample heart readings, and the
 * one-second handler tick reads both. Holding the stop button fills a round progress bar through
 * repeated handler messages, and when it is full the finish and continue buttons appear. Finish
 * saves the record with its track and sampled heart rates, tells a connected band to stop, and
 * closes the screen.
 */
package com.f4c.base.framework.lenoveUI.Sport;

import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.cantrowitz.rxbroadcast.RxBroadcast;
import com.f4c.base.framework.R;
import com.f4c.base.framework.bluetooth.BleManager;
import com.f4c.base.framework.constant.SubscriberErrorCatch;
import com.f4c.base.framework.constant.SystemContant;
import com.f4c.base.framework.lenoveUI.Sport.widget.RoundProgressBar;
import com.f4c.base.framework.lenoveUI.main.BaseActivity;
import com.f4c.base.framework.lenoveUI.setting.UnitUtil;
import com.f4c.base.framework.models.bluetooth.BleTools;
import com.f4c.base.framework.models.database.entity.HeartRate;
import com.f4c.base.framework.models.database.entity.Location1;
import com.f4c.base.framework.models.database.entity.SportReal;
import com.f4c.base.framework.models.database.entity.User;
import com.f4c.base.framework.servers.BleServer;
import com.f4c.base.framework.servers.DBHeartRateApi;
import com.f4c.base.framework.servers.DBSportApi;
import com.f4c.base.framework.servers.DBUserApi;
import com.f4c.base.framework.servers.ModelDataManager;
import com.f4c.base.framework.utils.StringFormatUtil;
import com.f4c.base.framework.utils.SystemUtil;
import com.f4c.base.framework.utils.TimeUtil1;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.LogUtil;
import dolphin.tools.util.ToastUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

/**
 * Listens for location fixes from the track recorder and for touches on the press-and-hold stop
 * button; of the location callbacks, only onLocationChanged does any work.
 */
public class    RunDetailActivity extends BaseActivity implements LocationListener, View.OnTouchListener{

    private TextView tv_stop;

    private TextView tv_continue,tv_finish;
    private RoundProgressBar stop_progress;

    private TextView tv_time_escape,tv_speed,tv_step_freq,tv_distance,tv_heart_rate,tv_map_mode;
    /**
     * True while a finger is down on the stop button. Each PROGRESS_UP step checks it before
     * posting the next one, so lifting the finger ends the fill loop.
     */
    private boolean isdown;
    private TextView tv_gps_enable;
    private ImageView iv_gps;
    /**
     * These fields are static, so every instance of this class shares them; initView replaces the
     * user, the record and the heart list each time the screen is created.
     */
    static User user = null;
    static boolean mFinish = false;
    static SportReal mSportReal = null;
    static ArrayList<HeartRate> heartRateList = new ArrayList<>();
    /**
     * Last step count parsed from a band notification; the timer tick copies it into the record.
     */
    Integer runStep = 0;
    /**
     * Distance from the track recorder, truncated to an int; the record's distance is always set
     * from it in onLocationChanged.
     */
    static int distance = 0;
    /**
     * Counts every heart reading received so that only every tenth one is stored.
     */
    private int count = 0;
    private Subscription notifySubscription;

    /**
     * Handler message codes: fill the stop ring down, fill it up, and the one-second refresh tick.
     */
    private final int PROGRESS_DOWN = 0;
    private final int PROGRESS_UP = 1;
    private final int TIMER_1000 = 2;

    @Override
    public void setView() {
        setContentView(R.layout.activity_run_detail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The finish flag is shared by every instance, so it is cleared here; otherwise a leftover
        // true value would close the new screen in onResume.
        mFinish = false;
        initView();
        initUnit();
        setListener();

        // 开启地图轨迹录制工具开始录制数据
        LocationRecordingTools.getInstance(this).startRecord();
        // Registering this activity as a listener routes each recorded fix to onLocationChanged,
        // which keeps distance and calories current.
        LocationRecordingTools.getInstance(this).addListener(this);

        // 接受蓝牙的实时数据
        IntentFilter intentFilter=new IntentFilter("broadcast_notify_message");
        Observable<Intent> stepObservable = RxBroadcast.fromBroadcast(this,intentFilter);
        // The work is done as side effects inside map. The null return only ends the chain.
        // A parse failure, such as a non-numeric param[0], is logged and that notification skipped.
        notifySubscription = stepObservable.map(new Func1<Intent, Integer>() {
            @Override
            public Integer call(Intent intent) {
                try {
                // 1.解析数据
                String strNotifytion = intent.getStringExtra("broadcast_notify_message_data");
                // 2.处理结果 心率的处理
                if (strNotifytion.contains("NT+HEART")) {
                    String[] param = BleTools.parseCmdResponse(strNotifytion.replace("\r\n", ""));
                    Integer value = Integer.valueOf(param[0]);
                    onHeartReaded(value);
                }

                // 处理结果 步数的处理
                if (strNotifytion.contains("NT+TOPACE")) {
                    String[] param = BleTools.parseCmdResponse(strNotifytion.replace("\r\n", ""));
                    // Only the latest step count is kept; it reaches the record on the next timer
                    // tick, not immediately.
                    runStep = Integer.valueOf(param[0]);
                }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                return null;
        }}).subscribe(new SubscriberErrorCatch());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the finish flag has been set while the screen was in the background, recording stops
        // and the screen closes without saving anything here.
        if (mFinish) {
            LocationRecordingTools.getInstance(this).stopRecord();
            this.finish();
            return;
        }
    }

    private void initView() {

        tv_stop = (TextView) findViewById(R.id.tv_stop);

        stop_progress = (RoundProgressBar) findViewById(R.id.stop_progress);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        tv_continue = (TextView) findViewById(R.id.tv_continue);

        tv_time_escape = (TextView) findViewById(R.id.tv_time_escape);
        tv_speed = (TextView) findViewById(R.id.tv_speed);
        tv_step_freq = (TextView) findViewById(R.id.tv_step_freq);
        // The view with id tv_pace is the one that shows distance.
        tv_distance = (TextView) findViewById(R.id.tv_pace);
        tv_heart_rate = (TextView) findViewById(R.id.tv_heartRate);
        iv_gps = (ImageView) findViewById(R.id.iv_gps_enable);
        this.tv_gps_enable = (TextView) findViewById(R.id.tv_gps_enable);
        tv_map_mode=(TextView)findViewById(R.id.tv_mapMode);

        TextView tv_gps_enable = (TextView) findViewById(R.id.tv_gps_enable);
        ImageView iv_gps_enable = (ImageView) findViewById(R.id.iv_gps_enable);
        // GPS state is read once here and the label is not refreshed later while the run goes on.
        if (SystemUtil.isGpsEnable(this)) {
            tv_gps_enable.setText(getString(R.string.gps_enable));
            iv_gps_enable.setImageResource(R.drawable.gps_enable);
        } else {
            tv_gps_enable.setText(getString(R.string.gps_disable));
            iv_gps_enable.setImageResource(R.drawable.gps_disable);
        }

        user = DBUserApi.getLoginUser(this);
        heartRateList = new ArrayList<>();
        mSportReal = new SportReal();
        mSportReal.setUser(user);
        try {
            // Formatting and then re-parsing with timeFormat7s drops any detail that format does
            // not print, so the start time matches the precision the end time gets when the run is
            // saved.
            mSportReal.setStartTime(SystemContant.timeFormat7s.parse(SystemContant.timeFormat7s.format(new Date())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        mSportReal.setSpeed(0);
        mSportReal.setDistance(0);
        mSportReal.setCalorie(0.0f);
        mSportReal.setAvgHeart(0);
        mSportReal.setStepCount(0);

        // This starts the one-second refresh loop. The TIMER_1000 case re-posts itself, so it runs
        // until onDestroy removes its messages.
        handler.sendEmptyMessage(TIMER_1000);
    }

    private void initUnit() {

        // Only the unit labels change for non-metric users; the values themselves are formatted by
        // StringFormatUtil.
        if (!UnitUtil.unit_length_Metric) {
            TextView tv_km = (TextView) findViewById(R.id.tv_km);
            TextView tv_dis = (TextView) findViewById(R.id.distance);
            tv_km.setText(getString(R.string.share_pace_eng));
            tv_dis.setText(getString(R.string.total_dis_eng));
        }
    }

    public void onHeartReaded(int value) {
        // 每10条心率进行存储
        count++;
        // Only every tenth reading is stored. With 25 readings, the 10th and 20th enter the list,
        // and the average saved later is taken over these samples only. Every reading is still
        // shown on screen.
        if (count % 10 ==0)
        {
            HeartRate h = new HeartRate();
            h.setTime(new Date());
            h.setType(HeartRate.TPYE_RUNTIME);
            h.setValue(value);
            h.setUser(user);
            h.setSync(false);
            heartRateList.add(h);
        }
        LogUtil.i("onHeartReadedtime = "+new Date() +"  value = "+value);
        tv_heart_rate.setText(value + "");
    }

    // 实时更新的信息
    @Override
    public void onLocationChanged(Location location) {
        // Both the static copy and the record take the recorder's running total, cast to int, so
        // fractional distance is dropped.
        distance = (int) LocationRecordingTools.getInstance(this).getDistance();
        mSportReal.setDistance(distance);
        // The calorie figure uses the distance just set, multiplied by 1000 before being passed in.
        mSportReal.setCalorie(DBSportApi.getCalorie(user.getWeight().intValue(), mSportReal.getDistance() * 1000));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * This must run before updataUI on each tick, because it sets the end time that updataUI
     * subtracts from.
     */
    private void updateData() {
        // 更新步数
        mSportReal.setStepCount(runStep);

        mSportReal.setEndTime(new Date());

        long timeEscape = (mSportReal.getEndTime().getTime() - mSportReal.getStartTime().getTime());

        // 更新配速
        double pace = DBSportApi.getPace(timeEscape / 1000 / (double) 60, mSportReal.getDistance());

        // Pace is stored multiplied by 100 as an int to keep two decimals; updataUI divides by 100
        // again for display.
        mSportReal.setPace((int) (pace * 100));

        // 更新速度
        if (timeEscape > 0) {
            // Distance per second times 3.6 times 10. For example, 1000 over 300 s gives 3.333,
            // then 12.0, then 120. With metres, this is km/h kept in tenths.
            mSportReal.setSpeed((int) ((mSportReal.getDistance() / (timeEscape / 1000D)) * 3.6 * 10));
        }
    }

    private void updataUI() {

        long time_second = (mSportReal.getEndTime().getTime() - mSportReal.getStartTime().getTime()) / 1000;

        // 更新时间
        tv_time_escape.setText(TimeUtil1.formatTimeString1((int) time_second));

        // 更新配速
        tv_speed.setText(StringFormatUtil.formatPaceToString(this, mSportReal.getPace() / 100D));

        // 更新距离
        tv_distance.setText(StringFormatUtil.formatDistanceToString(this,mSportReal.getDistance()));

        // 更新卡路里
        tv_step_freq.setText(StringFormatUtil.formatCalorieToString(this,mSportReal.getCalorie().intValue()/1000));
    }

    // 初始化按钮的事件监听
    private void setListener() {
        // The stop button has no click action; pausing happens only through the press-and-hold
        // fill driven by onTouch.
        tv_stop.setOnTouchListener(this);

        RxView.clicks(tv_continue).subscribe(aVoid -> doContinue());

        // Save, band stop and close run in this order on each finish click, so the record is
        // written before the screen goes away.
        RxView.clicks(tv_finish).doOnNext(aVoid -> saveRunData())
                .doOnNext(aVoid -> stopRun())
                .subscribe(aVoid -> finish());

        RxView.clicks(tv_map_mode).subscribe(aVoid -> {
            // Map mode needs Google Play services; any result other than SUCCESS shows a tip
            // instead.
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
                gotoMapMode();
            } else {
                ToastUtil.longShow(this, getResources().getString(R.string.google_play_tip));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Ending the broadcast subscription and the timer loop stops further updates to views and
        // static state after the screen is gone.
        notifySubscription.unsubscribe();
        handler.removeMessages(TIMER_1000);
        super.onDestroy();
    }

    private void gotoMapMode() {
        Intent intent = new Intent(this, RunInMapActivity.class);
        startActivity(intent);
    }

    // 保存运动数据到本地的数据库
    private Observable<Boolean> saveRunData()
    {
        Observable<Boolean> result = null;
        // A run under 10 distance units is not saved. The user sees a toast, recording stops and
        // the finish click closes the screen.
        if (mSportReal.getDistance() < 10) {
            ToastUtil.shortShow(this, getString(R.string.dis_too_short));
            LocationRecordingTools.getInstance(this).stopRecord();
            result = Observable.just(true);
        } else {
            List<Location> locations = LocationRecordingTools.getInstance(this).getRecords();

            ArrayList<Location1> location1s = new ArrayList<>();
            // Each fix becomes a Location1 with longitude as x and latitude as y, both narrowed to
            // float, plus speed, bearing, time and the user.
            for (Location location : locations) {
                Location1 loc = new Location1();
                loc.setTime(new Date(location.getTime()));
                loc.setX((float) location.getLongitude());
                loc.setY((float) location.getLatitude());
                loc.setSpeed(location.getSpeed());
                loc.setDirect(location.getBearing());
                loc.setUser(user);
                location1s.add(loc);
            }
            try {
                // The end time comes from the last timer tick, so it can lag the click by up to a
                // second; it is truncated like the start time, and pace is cleared before saving.
                mSportReal.setEndTime(SystemContant.timeFormat7s.parse(SystemContant.timeFormat7s.format(mSportReal.getEndTime())));
                mSportReal.setPace(null);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            mSportReal.setAvgHeart(DBHeartRateApi.getAvgHeartRate(heartRateList));

            // 保存运动记录
            ModelDataManager.saveRunSport(this, user , mSportReal, heartRateList, location1s).subscribe(new SubscriberErrorCatch());
            LocationRecordingTools.getInstance(this).stopRecord();
        }

        return result;
    }

    // 向手环发送cmd
    private Observable<Integer> stopRun() {
        // The stop command goes to the band only when it is connected; otherwise finishing the run
        // sends nothing.
        if (BleManager.instance(this).isConnected()) {
            BleServer server = BleServer.getBleInstance(this);
            server.stopRun()
                    .subscribe(new SubscriberErrorCatch());
        }
        return null;
    }

    // 恢复运动：隐藏结束/继续按钮，重新显示暂停按钮
    private void doContinue() {

        AnimationSet setLeft = new AnimationSet(false);
        AnimationSet setRight = new AnimationSet(false);

        TranslateAnimation taleft = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);

        TranslateAnimation taright = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);

        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
        AlphaAnimation aa1 = new AlphaAnimation(1.0f, 0.0f);

        // All four animations last 500 ms, so the single listener on taleft fires when both
        // buttons have finished sliding and fading.
        taleft.setDuration(500);
        taright.setDuration(500);
        aa.setDuration(500);
        aa1.setDuration(500);

        setLeft.addAnimation(taleft);
        setLeft.addAnimation(aa);
        setRight.addAnimation(taright);
        setRight.addAnimation(aa1);


        tv_finish.startAnimation(setLeft);
        tv_continue.startAnimation(setRight);

        // At the end, both choice buttons are hidden and the stop button comes back; the progress
        // ring was already hidden by gotoChoose.
        taleft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tv_finish.setVisibility(View.GONE);
                tv_continue.setVisibility(View.GONE);

                tv_stop.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    private void gotoChoose() {

        // Finish slides in from one own width to the right and continue from one own width to the
        // left, the reverse of doContinue's slide out.
        TranslateAnimation taleft = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);

        TranslateAnimation taright = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);

        taleft.setDuration(500);
        taright.setDuration(500);

        // Visibility changes before the animations start, so both choice buttons are shown while
        // they slide in, and the stop button and its ring disappear at once.
        tv_finish.setVisibility(View.VISIBLE);
        tv_continue.setVisibility(View.VISIBLE);
        tv_stop.setVisibility(View.GONE);
        stop_progress.setVisibility(View.GONE);

        tv_finish.startAnimation(taleft);
        tv_continue.startAnimation(taright);

    }


    // 处理屏幕的触摸事件
    private void doOnActionUp() {
        // Each step posts the next one about 8 ms later; PROGRESS_DOWN keeps calling this until
        // the ring is empty.
        handler.sendEmptyMessageDelayed(PROGRESS_DOWN, 8);
    }

    private void doOnActionDown() {
        if (isdown) {
            handler.sendEmptyMessageDelayed(PROGRESS_UP, 8);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isdown = true;
                stop_progress.setVisibility(View.VISIBLE);
                doOnActionDown();
                break;
            case MotionEvent.ACTION_UP:
                isdown = false;
                doOnActionUp();
                break;
            default:
                break;
        }
        // Returning true consumes every touch on the stop button, so ACTION_UP is always delivered
        // here after ACTION_DOWN.
        return true;
    }


    // handler消息的处理
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case PROGRESS_DOWN:
                    int p = stop_progress.getProgress();
                    // When released part way, the ring drains by 2 per step. From 40 it takes 20
                    // steps to reach 0, and then it is hidden. At 100 the choice buttons are
                    // already up, so the ring is simply reset to 0.
                    if (p > 0 && p < 100) {
                        stop_progress.setProgress(p - 2);
                        doOnActionUp();
                    } else if (p == 0) {
                        stop_progress.setVisibility(View.GONE);
                    } else if (p == 100) {
                        stop_progress.setProgress(0);
                    }
                    break;
                case PROGRESS_UP:
                    int progress = stop_progress.getProgress();
                    // Progress values stay even, rising by 2 per step. A full ring takes 50 steps
                    // from 0, at least about 400 ms of holding, before gotoChoose runs and the
                    // loop stops.
                    if (progress < 100) {
                        stop_progress.setProgress(progress + 2);
                        doOnActionDown();
                    } else if (progress == 100) {
                        gotoChoose();
                    }
                    break;
                case TIMER_1000:

                    // 更新数据和UI
                    updateData();
                    updataUI();
                    // Re-posting keeps the tick running once a second until onDestroy removes it.
                    handler.sendEmptyMessageDelayed(TIMER_1000,1000);
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed, so the run can only be left through the finish button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
