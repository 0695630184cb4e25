/*
 * Records one run on a Baidu map. The location client delivers a fix every 2000 ms to
 * MyLocationListenner, which drops inaccurate fixes, adds the great-circle step to the run
 * distance and extends the drawn track. A Handler tick once per second counts unpaused seconds,
 * derives pace and speed into the shared SportReal, and refreshes the text views. A broadcast
 * subscription feeds heart-rate and step values from device notifications. Holding the stop button
 * fills a progress ring that pauses the run and shows finish and continue. Finish saves the run
 * with sampled heart rates and track points, sends a stop to a connected device and closes the
 * screen.
 */
package com.f4c.base.framework.lenoveUI.Sport;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.cantrowitz.rxbroadcast.RxBroadcast;
import com.f4c.base.framework.R;
import com.f4c.base.framework.bluetooth.BleManager;
import com.f4c.base.framework.constant.SubscriberErrorCatch;
import com.f4c.base.framework.constant.SystemContant;
import com.f4c.base.framework.lenoveUI.Sport.widget.RoundProgressBar;
import com.f4c.base.framework.lenoveUI.main.BaseActivity;
import com.f4c.base.framework.lenoveUI.setting.UnitUtil;
import com.f4c.base.framework.models.bluetooth.BleTools;
import com.f4c.base.framework.models.database.entity.BtDev;
import com.f4c.base.framework.models.database.entity.HeartRate;
import com.f4c.base.framework.models.database.entity.Location1;
import com.f4c.base.framework.models.database.entity.Other;
import com.f4c.base.framework.models.database.entity.SportReal;
import com.f4c.base.framework.models.database.entity.User;
import com.f4c.base.framework.models.database.servers.OtherServer;
import com.f4c.base.framework.servers.BleServer;
import com.f4c.base.framework.servers.DBDeviceApi;
import com.f4c.base.framework.servers.DBHeartRateApi;
import com.f4c.base.framework.servers.DBSportApi;
import com.f4c.base.framework.servers.DBUserApi;
import com.f4c.base.framework.servers.ModelDataManager;
import com.f4c.base.framework.utils.StringFormatUtil;
import com.f4c.base.framework.utils.SystemUtil;
import com.f4c.base.framework.utils.TimeUtil1;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.LogUtil;
import dolphin.tools.util.ToastUtil;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

/**-开始跑步-
 *
 * 1:百度地图定位并绘制跑步轨迹
 * 2:跑步数据记录至数据库
 * 3:跑步距离按公式计算
 * 4:显示跑步配速
 *
 **/
public class RunInBdMapActivity extends BaseActivity implements View.OnTouchListener {
    /**
     * Last step total parsed from an "NT+TOPACE" notification; each timer tick copies it into
     * mSportReal as the step count.
     */
    Integer runStep = 0;
    /**
     * getDistance multiplies the central angle by this radius, so its results are in meters.
     */
    private static final double EARTH_RADIUS = 6378137;//赤道半径(单位m)
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    /**
     * Handles each fix from mLocClient. The first fix only centers the map. Each later fix that
     * passes the zero and accuracy checks is appended to bdLocations, bdDates and latLngs, in that
     * order. distans and addLines then read the newest entries of those lists.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null){
                return;
            }
            // The first fix centers the map before any filtering, so the map moves there even if
            // that same fix is rejected just below.
            if (isFirstLoc) {
                isFirstLoc = false;

                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                Log.i("location.getLatitude()",location.getLatitude()+"经纬"+location.getLongitude());
                mMapView.setVisibility(View.VISIBLE);
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .direction(100)
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                mBaiduMap.setMyLocationData(locData);
                mBaiduMap.setMyLocationEnabled(true); //允许显示定位图层
            }
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            // A position within 1E-6 degrees of 0,0 on both axes counts as no position, and the
            // fix is dropped.
            if (Math.abs(latitude - 0.0) < 1E-6 && Math.abs(longitude - 0.0) < 1E-6){
                LogUtil.i("当前查询无轨迹点");
                return;
            }
            int gpsStrength = location.getSatelliteNumber();
            float gpsAccuracy = location.getRadius();
            LogUtil.i("gpsAccuracy gpsAccuracy="+gpsAccuracy);
            // GPS fixes need at least 5 satellites and a radius of at most 10 m; for example, 6
            // satellites with a 12 m radius is rejected. Network fixes, whether Wi-Fi ("wf") or
            // any other network type, face the same 10 m radius limit. Any other location type
            // passes unchecked.
            if (location.getLocType() == BDLocation.TypeGpsLocation){
                if(gpsStrength < 5 || gpsAccuracy > 10) {
                    LogUtil.i("gpsStrength low ,return");
                    return;
                }
            }else if (location.getLocType() == BDLocation.TypeNetWorkLocation){
                if (location.getNetworkLocationType().equalsIgnoreCase("wf")) {
                    if(gpsAccuracy > 10) {
                        LogUtil.i("wifi radius to big ,return！ gpsAccuracy="+gpsAccuracy);
                        return;
                    }
                } else {
                    if(gpsAccuracy > 10) {
                        LogUtil.i("jizhan radius to big ,return！ gpsAccuracy="+gpsAccuracy);
                        return;
                    }
                }
            }
            // The map only recenters on the runner once some distance has been recorded; before
            // that it stays where the first fix put it.
            if (mSportReal.getDistance() > 0) {
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(100)
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();                 //得到的经度(BDLocation)，，得到纬度(BDLocation)

                mBaiduMap.setMyLocationData(locData);
                LatLng cenpt = new LatLng(location.getLatitude(),location.getLongitude());
                //定义地图状态
                MapStatus mMapStatus = new MapStatus.Builder()
                        .target(cenpt)
                        .zoom(18)
                        .build();
                //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                //改变地图状态
                mBaiduMap.setMapStatus(mMapStatusUpdate);
            }
            // distans runs only once there are more than 2 fixes. The first call, at size 3, adds
            // the step between entries 2 and 1, so the step from entry 0 to entry 1 is never
            // counted.
            bdLocations.add(location);
            if (bdLocations.size() > 2) {
                distans();
            }
            // Each accepted fix adds exactly one entry to bdLocations and one to bdDates. This
            // keeps the two lists the same length, which saveRunData relies on when it reads both
            // by the same index.
            bdDates.add(new Date());
            latLngs.add(new LatLng(location.getLatitude(), location.getLongitude()));
            addLines();
        }
    }
    /**
     * Polyline returned by the most recent addLines call; each call adds a new overlay.
     */
    Polyline mBaiPolyline;
    BaiduMap mBaiduMap;
    private int distance=0;
    /**
     * Track points handed to the polyline. addLines appends the last two accepted points on every
     * call.
     */
    private List<LatLng> myPoints;
    private List<LatLng> latLngs;
    private List<BDLocation> bdLocations;
    private List<Date> bdDates;
    /**
     * Running total in meters, summed over every accepted fix even while paused. distans copies it
     * into mSportReal only when not paused, so the first fix after continuing brings the stored
     * distance up to the full total.
     */
    private float bdDistance;
    LocationClient mLocClient;
    private  MyLocationConfiguration.LocationMode mCurrentMode;
    BitmapDescriptor mCurrentMarker;

    private RoundProgressBar stop_progress,stop_progress2;
    private TextView tv_stop,tv_stop2;
    private TextView tv_continue,tv_continue2;
    private TextView tv_finish,tv_finish2;
    private TextView tv_time_escape,tv_time_escape2;
    private TextView tv_speed;
    private TextView tv_step_freq;
    private TextView tv_distance,tv_distance2;
    private TextView tv_heart_rate;
    private TextView tv_gps_enable;
    private TextView tv_gps_enable2;
    private ImageView iv_gps;
    private TextView tv_map_mode,tv_map_mode2;

    MapView mMapView;
    /**
     * Static: shared with any other code in this package that reads it, and replaced by the
     * logged-in user in initView.
     */
    static User user = null;
    private Subscription notifySubscription;
    private LinearLayout mDetail;
    /**
     * Static flag reset to false on every onCreate.
     */
    static boolean mFinish = false;//是否完成
    private RelativeLayout mRunMap;
    /**
     * Static run record, created fresh in initView. The listener, the timer and saveRunData all
     * read and write it.
     */
    static SportReal mSportReal = null;
    private BtDev mainDevice;
    /**
     * Static list, replaced in initView; onHeartReaded appends every tenth reading.
     */
    static ArrayList<HeartRate> heartRateList = new ArrayList<>();
    Other othertwo = null;
    /**
     * Counts only ticks that arrive while not paused; updateData turns it into elapsed time.
     */
    private int mUseSecond = 0;//跑步时间
    /**
     * Number of heart readings received so far; it decides which readings are stored.
     */
    private int count = 0;
    @Override
    public void setView() {
        setContentView(R.layout.activity_run_detail_bd);
    }
    boolean isFirstLoc = true;
    public MyLocationListenner myListener = new MyLocationListenner();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The map SDK is initialized before super.onCreate, so it is ready before any layout
        // holding the MapView is inflated.
        SDKInitializer.initialize(getApplicationContext());
        super.onCreate(savedInstanceState);
        mFinish = false;
        // initView queues the first timer message. That message is dispatched only after onCreate
        // returns, by which time mDetail, which the handler reads, has been assigned below.
        initView();
        initUnit();
        checkGps();
        setListener();
        // Starts a second, system-location recording. saveRunData falls back to it when the Baidu
        // fixes cannot be used, and both saveRunData and onDestroy stop it.
        LocationRecordingTools.getInstance(this).startRecord();
        String filter = "broadcast_notify_message";
        IntentFilter intentFilter = new IntentFilter(filter);
        Observable<Intent> stepObservable = RxBroadcast.fromBroadcast(this, intentFilter);
        // The map step is used only for its side effects: it updates heart rate or steps and
        // always returns null. A missing extra makes contains throw a NullPointerException, which
        // the RuntimeException catch also absorbs.
        notifySubscription = stepObservable.map(new Func1<Intent, Integer>() {
            @Override
            public Integer call(Intent intent) {
                try {
                String strNotifytion = intent.getStringExtra("broadcast_notify_message_data");
                Log.i("strNotifytion","strNotifytion: "+strNotifytion);
                if (strNotifytion.contains("NT+HEART")) {
                    String[] param = BleTools.parseCmdResponse(strNotifytion.replace("\r\n", ""));
                    // Integer.valueOf throws on a non-numeric parameter; that notification is then
                    // logged and skipped.
                    Integer value = Integer.valueOf(param[0]);
                    onHeartReaded(value);
                }
                if(strNotifytion.contains("NT+TOPACE")) {
                    String[] param = BleTools.parseCmdResponse(strNotifytion.replace("\r\n", ""));
                    // The device's value replaces runStep rather than adding to it.
                    runStep = Integer.valueOf(param[0]);
                }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }).subscribe(new SubscriberErrorCatch());

        // mMapView must be looked up before initBaiDuMap, which reads it to get the BaiduMap.
        mMapView = (MapView) findViewById(R.id.bmapView2);
        mDetail = (LinearLayout) findViewById(R.id.detail);
        mRunMap = (RelativeLayout) findViewById(R.id.runmap_detail);
        initBaiDuMap();
    }

    private void initBaiDuMap() {
        // 申请需要动态授权的权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != 0
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 110);
        }

        //初始化地图对象
        mCurrentMarker = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_geo);
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        if(null != mMapView){
            mBaiduMap = mMapView.getMap();
            mBaiduMap.setMyLocationEnabled(true);
        }
        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置为高精度定位
        option.setOpenGps(true); // 开启gps
        option.setCoorType("bd09ll"); //设置坐标类型
        // Requests a fix every 2000 ms; the listener's filters decide which fixes count.
        option.setScanSpan(2000);//设置发起定位请求的间隔时间为2000ms
        option.setEnableSimulateGps(true); //仿真数据
        mLocClient.setLocOption(option);
        // The lists are created before mLocClient.start, so the listener never meets them as null.
        myPoints=new ArrayList<>();
        latLngs = new ArrayList<>();
        bdLocations = new ArrayList<>();
        bdDates = new ArrayList<>();
        mLocClient.start();
    }

    /**
     * Adds the haversine distance between the two newest fixes to bdDistance. When not paused, it
     * stores the total truncated to whole meters in mSportReal. It then recomputes calories from
     * the user's weight and that distance times 1000.
     */
    private void distans() {
        BDLocation bdLocation1 = bdLocations.get(bdLocations.size() - 1);
        BDLocation bdLocation2 = bdLocations.get(bdLocations.size() - 2);
        double v = bdDistance;
        bdDistance = (float) (v+getDistance(bdLocation1.getLongitude(), bdLocation1.getLatitude(), bdLocation2.getLongitude(), bdLocation2.getLatitude()));
        if (!isPause) {
            mSportReal.setDistance((int) bdDistance);
            mSportReal.setCalorie(DBSportApi.getCalorie(user.getWeight().intValue(), mSportReal.getDistance() * 1000));
        }
    }

    /**
     * Draws nothing unless fine or coarse location is granted and more than 4 points exist. With 5
     * points it appends points 4 and 5, with 6 points it appends 5 and 6, and so on. Each call
     * adds one new polyline overlay through all of myPoints.
     */
    private void addLines() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (latLngs.size() > 4) {
            LatLng ptA = latLngs.get(latLngs.size() - 2);
            LatLng ptB = latLngs.get(latLngs.size() - 1);
            myPoints.add(ptA);
            myPoints.add(ptB);
            OverlayOptions ooPolyline = new PolylineOptions().width(10).color(Color.parseColor("#3BCA30")).points(myPoints);
            mBaiPolyline = (Polyline)mBaiduMap.addOverlay(ooPolyline);//添加到地图上的Polyline对象
        }
    }
    @Override
    protected void onResume() {
        // Forwards the lifecycle event so the MapView resumes its rendering.
        mMapView.onResume();
        super.onResume();
    }

    /**
     * Shows a long toast only when the GPS provider is off and the device runs Android M or later.
     */
    private void checkGps() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean on = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if(!on) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ToastUtil.longShow(this, getString(R.string.gps_tip_title));
            }
        }
    }

    /**
     * Besides binding views and setting the GPS indicators, this resets the shared run state and
     * starts the timer. It must run before setListener, which attaches listeners to the views
     * found here.
     */
    private void initView() {
        tv_stop = (TextView) findViewById(R.id.tv_stop);
        tv_stop2 = (TextView) findViewById(R.id.tv_stop2);
        stop_progress = (RoundProgressBar) findViewById(R.id.stop_progress);
        stop_progress2 = (RoundProgressBar) findViewById(R.id.stop_progress2);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        tv_finish2 = (TextView) findViewById(R.id.tv_finish2);
        tv_continue = (TextView) findViewById(R.id.tv_continue);
        tv_continue2 = (TextView) findViewById(R.id.tv_continue2);

        tv_time_escape = (TextView) findViewById(R.id.tv_time_escape);
        tv_time_escape2 = (TextView) findViewById(R.id.tv_time_escape2);
        tv_speed = (TextView) findViewById(R.id.tv_speed);
        tv_step_freq = (TextView) findViewById(R.id.tv_step_freq);
        tv_distance = (TextView) findViewById(R.id.tv_pace);
        tv_distance2 = (TextView) findViewById(R.id.tv_pace2);
        tv_heart_rate = (TextView) findViewById(R.id.tv_heartRate);
        iv_gps = (ImageView) findViewById(R.id.iv_gps_enable);
        tv_gps_enable = (TextView) findViewById(R.id.tv_gps_enable);
        tv_gps_enable2 = (TextView) findViewById(R.id.tv_gps_enable2);
        tv_map_mode= (TextView) findViewById(R.id.tv_mapMode);
        tv_map_mode2= (TextView) findViewById(R.id.tv_mapMode2);
        ImageView iv_gps_enable = (ImageView)findViewById(R.id.iv_gps_enable);
        ImageView iv_gps_enable2 = (ImageView)findViewById(R.id.iv_gps_enable2);
        if(SystemUtil.isGpsEnable(this)) {
            tv_gps_enable.setText(getString(R.string.gps_enable));
            tv_gps_enable2.setText(getString(R.string.gps_enable));
            iv_gps_enable.setImageResource(R.drawable.gps_enable);
            iv_gps_enable2.setImageResource(R.drawable.gps_enable);
        } else {
            tv_gps_enable.setText(getString(R.string.gps_disable));
            tv_gps_enable2.setText(getString(R.string.gps_disable));
            iv_gps_enable.setImageResource(R.drawable.gps_disable);
            iv_gps_enable2.setImageResource(R.drawable.gps_disable);
        }

        user = DBUserApi.getLoginUser(this);
        heartRateList = new ArrayList<>();
        mSportReal = new SportReal();
        mSportReal.setUser(user);
        try {
            // Formatting and parsing through timeFormat7s keeps only the fields that pattern holds
            // in the start time.
            mSportReal.setStartTime(SystemContant.timeFormat7s.parse(SystemContant.timeFormat7s.format(new Date())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        mSportReal.setSpeed(0);
        mSportReal.setDistance(0);
        mSportReal.setCalorie(0.0f);
        mSportReal.setAvgHeart(0);
        mSportReal.setStepCount(0);
        // This starts the one-second tick that drives the run timer, the derived values and the
        // UI. From here on the handler keeps rescheduling itself until onDestroy removes its
        // messages.
        handler.sendEmptyMessage(TIMER_1000);
        mainDevice = DBDeviceApi.getMainDevice(this);
        try{
            OtherServer otherServer = new OtherServer(this);
            // An SQLException here leaves othertwo null.
            othertwo = otherServer.getOther(user, Other.Type.highestheartrateoofn);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void initUnit() {
        // Only the non-metric setting changes the labels; metric keeps the layout's text.
        if(!UnitUtil.unit_length_Metric) {
            TextView tv_km = (TextView) findViewById(R.id.tv_km);
            TextView tv_dis = (TextView) findViewById(R.id.distance);
            tv_km.setText(getString(R.string.share_pace_eng));
            tv_dis.setText(getString(R.string.total_dis_eng));
        }
    }

    /**
     * Every reading updates the text view, but only every tenth is stored for the average. For
     * example, 25 readings store the 10th and the 20th. A value of 0 or less shows "00".
     */
    public void onHeartReaded(int value) {
        count++;
        if (count % 10 == 0) {
            HeartRate h = new com.f4c.base.framework.models.database.entity.HeartRate();
            h.setTime(new Date());
            h.setType(HeartRate.TPYE_RUNTIME);
            h.setValue(value);
            h.setUser(user);
            h.setSync(false);
            heartRateList.add(h);
        }
        LogUtil.i("onHeartReadedtime = "+new Date()+"  value = "+value);
        if (value > 0) {
            tv_heart_rate.setText(value + "");
        } else {
            tv_heart_rate.setText("00");
        }
    }

    /**
     * 每秒更新步数、配速和速度
     */
    private void updateData() {
        // Runs once per unpaused second. It also updates the end time, so saveRunData always has
        // one once the first tick has run.
        mSportReal.setStepCount(runStep);
        mSportReal.setEndTime(new Date());
        // mUseSecond is at least 1 here because the handler increments it first, so no division
        // below sees zero time. For example, 200 s and 500 m give a speed of 500/200*3.6*10 = 90.
        long timeEscape = mUseSecond * 1000;
        double pace = DBSportApi.getPace(timeEscape / 1000.0 / 60.0, mSportReal.getDistance());
        // Pace is stored multiplied by 100 as an int; updataUI divides it back by 100 for display.
        mSportReal.setPace((int) (pace*100));//unit 分
        // The ratio is distance over seconds, scaled by 3.6 and then by 10, and truncated to
        // an int.
        mSportReal.setSpeed((int) (mSportReal.getDistance()/(timeEscape/1000.0)*3.6*10));
    }

    private void updataUI() {
        tv_time_escape.setText(TimeUtil1.formatTimeString1(mUseSecond));
        tv_time_escape2.setText(TimeUtil1.formatTimeString1(mUseSecond));
        tv_speed.setText(StringFormatUtil.formatPaceToString(this,mSportReal.getPace() / 100.0));
        tv_distance.setText(StringFormatUtil.formatDistanceToString(this,mSportReal.getDistance()));
        tv_distance2.setText(StringFormatUtil.formatDistanceToString(this,mSportReal.getDistance()));
        // The calorie int is divided by 1000 with integer division, so 2500 shows as 2.
        tv_step_freq.setText(StringFormatUtil.formatCalorieToString(this,mSportReal.getCalorie().intValue()/1000));
    }

    /**
     * Stop buttons use touch so that holding them fills the ring. A finish click runs saveRunData,
     * then stopRun, then finish in order, and the values they return are ignored.
     */
    private void setListener() {
        tv_stop.setOnTouchListener(this);
        tv_stop2.setOnTouchListener(this);
        RxView.clicks(tv_continue).subscribe(v -> doContinue());
        RxView.clicks(tv_continue2).subscribe(v -> doContinue());
        RxView.clicks(tv_finish).doOnNext(v -> saveRunData())
                .doOnNext(v -> stopRun())
                .subscribe(v -> finish());
        RxView.clicks(tv_finish2).doOnNext(v -> saveRunData())
                .doOnNext(v -> stopRun())
                .subscribe(v -> finish());
        RxView.clicks(tv_map_mode).subscribe(v -> gotoMapMode());
        RxView.clicks(tv_map_mode2).subscribe(v -> gotoMapMode());
    }

    @Override
    protected void onDestroy() {
        // The timer messages are removed so the self-rescheduling tick ends. mMapView is then set
        // to null, so any fix delivered afterwards returns at the listener's null check.
        notifySubscription.unsubscribe();
        handler.removeMessages(TIMER_1000);
        mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView=null;
        LocationRecordingTools.getInstance(this).stopRecord();
        super.onDestroy();
    }

    /**
     * While paused the toggle does nothing, so the finish and continue buttons on the current
     * panel stay in view.
     */
    private void gotoMapMode(){
        if (!isPause) {
            if (mDetail.getVisibility() == View.INVISIBLE) {
                mDetail.setVisibility(View.VISIBLE);
                mRunMap.setVisibility(View.INVISIBLE);
            } else {
                mDetail.setVisibility(View.INVISIBLE);
                mRunMap.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * True when an active network exists and the background data setting is on.
     */
    private boolean isNetwork() {
        ConnectivityManager mConnectivity = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager mTelephony =(TelephonyManager)
                getSystemService(Context.TELEPHONY_SERVICE);
        NetworkInfo info = mConnectivity.getActiveNetworkInfo();
        boolean b = false;
        if (info != null && mConnectivity.getBackgroundDataSetting()) {
            b = true;
        }
        return b;
    }
    /**
     * Under 10 m it only shows a toast and saves nothing, though the finish chain still closes the
     * screen. Otherwise it uses the Baidu fixes when a network is up and more than 3 fixes exist,
     * skipping the first two. In every other case it uses the system locations. It then saves the
     * run and stops the system recording.
     */
    private Observable<Boolean> saveRunData() {
        if (mSportReal.getDistance() < 10) {
            ToastUtil.shortShow(this, getString(R.string.dis_too_short));
            return Observable.just(true);
        }
        List<Location> locations = LocationRecordingTools.getInstance(this).getRecords();
        ArrayList<Location1> location1s = new ArrayList<>();
        if (isNetwork() && bdLocations.size()>3) {
            Log.i("isnetwork","有网络");
            for (int i = 2; i < bdLocations.size(); i++) {
                Log.i("bdLocationszb",bdLocations.get(i).getLongitude()+"===="+bdLocations.get(i).getLatitude());
                Location1 loc = new Location1();
                // bdDates.get(i) matches bdLocations.get(i) because the listener appends to both
                // lists for each accepted fix.
                loc.setTime(bdDates.get(i));
                loc.setX((float)bdLocations.get(i).getLongitude());
                loc.setY((float)bdLocations.get(i).getLatitude());
                loc.setSpeed(bdLocations.get(i).getSpeed());
                loc.setDirect(bdLocations.get(i).getDirection());
                loc.setUser(user);
                location1s.add(loc);
            }
        } else {
            for (Location location : locations) {
                Location1 loc = new Location1();
                loc.setTime(new Date(location.getTime()));
                loc.setX((float)location.getLongitude());
                loc.setY((float)location.getLatitude());
                loc.setSpeed(location.getSpeed());
                loc.setDirect(location.getBearing());
                loc.setUser(user);
                location1s.add(loc);
            }
        }

        try {
            // Trims the end time to the fields of timeFormat7s, the same way the start time was
            // trimmed, and clears pace before saving.
            mSportReal.setEndTime(SystemContant.timeFormat7s.parse(SystemContant.timeFormat7s.format(mSportReal.getEndTime())));
            mSportReal.setPace(null);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        mSportReal.setAvgHeart(DBHeartRateApi.getAvgHeartRate(heartRateList));
        ModelDataManager.saveRunSport(this, user, mSportReal, heartRateList, location1s)
                .subscribe(new SubscriberErrorCatch());
        LocationRecordingTools.getInstance(this).stopRecord();
        return null;
    }
    /**
     * A stop command goes to the device only when BLE is connected; otherwise nothing is sent.
     */
    private Observable<Integer> stopRun() {
        if(BleManager.instance(this).isConnected()) {
            BleServer server = BleServer.getBleInstance(this);
            server.stopRun()
                    .subscribe(new SubscriberErrorCatch());
        }
        return null;
    }

    /**
     * Clears the pause so the next timer tick counts again. It then slides finish right and
     * continue left while fading both over 500 ms. When the animation ends it hides both and shows
     * the stop button on the panel that was visible at click time.
     */
    private void doContinue() {
        isPause = false;
        AnimationSet setLeft = new AnimationSet(false);
        AnimationSet setRight = new AnimationSet(false);
        TranslateAnimation taleft = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        TranslateAnimation taright = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
        AlphaAnimation aa1 = new AlphaAnimation(1.0f, 0.0f);
        taleft.setDuration(500);
        taright.setDuration(500);
        aa.setDuration(500);
        aa1.setDuration(500);
        setLeft.addAnimation(taleft);
        setLeft.addAnimation(aa);
        setRight.addAnimation(taright);
        setRight.addAnimation(aa1);
        boolean isVist = mDetail.getVisibility()==View.VISIBLE;
        if(isVist) {
            tv_finish.startAnimation(setLeft);
            tv_continue.startAnimation(setRight);
        } else {
            tv_finish2.startAnimation(setLeft);
            tv_continue2.startAnimation(setRight);
        }
        // The panel choice is captured now, so the end callback acts on the same panel the
        // animation started on.
        boolean detailVisible = isVist;
        taleft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                if(detailVisible ) {
                    tv_finish.setVisibility(View.GONE);
                    tv_continue.setVisibility(View.GONE);
                    tv_stop.setVisibility(View.VISIBLE);
                } else {
                    tv_finish2.setVisibility(View.GONE);
                    tv_continue2.setVisibility(View.GONE);
                    tv_stop2.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Sets the pause so timer ticks stop counting and distans stops copying distance. On the
     * visible panel it hides stop and its ring and slides finish in from the right and continue
     * from the left.
     */
    private void gotoChoose() {
        isPause = true;
        TranslateAnimation taleft = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        TranslateAnimation taright = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        taleft.setDuration(500);
        taright.setDuration(500);
        if(mDetail.getVisibility()==View.VISIBLE) {
            tv_finish.setVisibility(View.VISIBLE);
            tv_continue.setVisibility(View.VISIBLE);
            tv_stop.setVisibility(View.INVISIBLE);
            stop_progress.setVisibility(View.INVISIBLE);
            tv_finish.startAnimation(taleft);
            tv_continue.startAnimation(taright);
        } else {
            tv_finish2.setVisibility(View.VISIBLE);
            tv_continue2.setVisibility(View.VISIBLE);
            tv_stop2.setVisibility(View.INVISIBLE);
            stop_progress2.setVisibility(View.INVISIBLE);
            tv_finish2.startAnimation(taleft);
            tv_continue2.startAnimation(taright);
        }
    }

    /**
     * isdown is true while the stop button is held; it keeps the ring filling.
     */
    private boolean isPause = false,isdown;
    private final int PROGRESS_DOWN      = 0;
    private final int PROGRESS_UP        = 1;
    private final int TIMER_1000         = 2;
    /**
     * PROGRESS_UP adds 2 every 8 ms while held, so an empty ring reaches 100 after 50 steps and
     * then calls gotoChoose. PROGRESS_DOWN, after release, removes 2 every 8 ms until 0 and then
     * hides the ring. A ring already at 100 is reset to 0. Both use the ring of whichever panel is
     * visible when the message is dispatched.
     */
    private Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            final boolean isVisi = mDetail.getVisibility()==View.VISIBLE;
            switch (msg.what){
                case PROGRESS_DOWN:
                    if(isVisi) {
                        int p = stop_progress.getProgress();
                        if (p > 0 && p < 100) {
                            stop_progress.setProgress(p - 2);
                            doOnActionUp();
                        } else if (p == 0) {
                            stop_progress.setVisibility(View.GONE);
                        } else if (p == 100) {
                            stop_progress.setProgress(0);
                        }
                    } else {
                        int p = stop_progress2.getProgress();
                        if (p > 0 && p < 100) {
                            stop_progress2.setProgress(p - 2);
                            doOnActionUp();
                        } else if (p == 0) {
                            stop_progress2.setVisibility(View.GONE);
                        } else if (p == 100) {
                            stop_progress2.setProgress(0);
                        }
                    }
                    break;
                case PROGRESS_UP:
                    if(isVisi) {
                        int progress = stop_progress.getProgress();
                        if (progress < 100) {
                            stop_progress.setProgress(progress + 2);
                            doOnActionDown();
                        } else if (progress == 100) {
                            gotoChoose();
                        }
                    }else {
                        int progress2 = stop_progress2.getProgress();
                        if (progress2 < 100) {
                            stop_progress2.setProgress(progress2 + 2);
                            doOnActionDown();
                        } else if (progress2 == 100) {
                            gotoChoose();
                        }
                    }
                    break;
                case TIMER_1000:
                    // The tick always reschedules itself, so while paused the clock holds and it
                    // resumes counting on continue.
                    if (!isPause) {
                        mUseSecond++;
                        updateData();
                        updataUI();
                    }
                    handler.sendEmptyMessageDelayed(TIMER_1000, 1000L);
                    break;
            }
        }
    };
    /**
     * Schedules the next drain step of the stop ring 8 ms later.
     */
    private void doOnActionUp(){
        handler.sendEmptyMessageDelayed(PROGRESS_DOWN,8);
    }
    /**
     * Reschedules the fill only while the button is held, so releasing it stops the fill at its
     * current value.
     */
    private void doOnActionDown(){
        if(isdown){
            handler.sendEmptyMessageDelayed(PROGRESS_UP,8);
        }
    }

    /**
     * Only down and up act on the stop buttons. The method returns true, so these views consume
     * all their touch events.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(v.getId()==R.id.tv_stop||v.getId()==R.id.tv_stop2) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isdown = true;
                    if(mDetail.getVisibility()==View.VISIBLE) {
                        stop_progress.setVisibility(View.VISIBLE);
                    } else {
                        stop_progress2.setVisibility(View.VISIBLE);
                    }
                    doOnActionDown();
                    break;
                case MotionEvent.ACTION_UP:
                    isdown = false;
                    doOnActionUp();
                    break;
            }
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed, so finish is the only way the user leaves this screen.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }


    /**
     * @param inPoint 绑定移动点的坐标
     * 对绑定点的marker坐标点进行优化
     */
    public List<LatLng> optimizePoints(List<LatLng> inPoint) {
        int len = inPoint.size();
        if (len >= 5) {
            double pointX = 0;
            double pointY = 0;
            pointX = (3 * inPoint.get(0).latitude + 2 * inPoint.get(1).latitude + inPoint.get( 2).latitude - inPoint.get( 4).latitude) / 5;
            pointY = (3 * inPoint.get(0).longitude + 2 * inPoint.get(1).longitude + inPoint.get( 2).longitude - inPoint.get( 4).longitude) / 5;
            LatLng tpoint = new LatLng(pointX, pointY);
            inPoint.set( 0, tpoint);
            pointX = (4 * inPoint.get(0).latitude + 3 * inPoint.get( 1).latitude + 2 * inPoint.get(2).latitude + inPoint.get( 3).latitude) / 10;
            pointY = (4 * inPoint.get(0).longitude + 3 * inPoint.get( 1).longitude + 2 * inPoint.get(2).longitude + inPoint.get( 3).longitude) / 10;
            tpoint = new LatLng(pointX, pointY);
            inPoint.set(1, tpoint);
            // The 4-3-2-1 average of the last four points is written to position len-2. The next
            // average then reads that new value.
            pointX = (4 * inPoint.get(len - 1).latitude + 3 * inPoint.get(len - 2).latitude + 2 * inPoint.get(len - 3).latitude + inPoint.get(len - 4).latitude) / 10;
            pointY = (4 * inPoint.get(len - 1).longitude + 3 * inPoint.get(len - 2).longitude + 2 * inPoint.get(len - 3).longitude + inPoint.get(len - 4).longitude) / 10;
            tpoint = new LatLng(pointX, pointY);
            inPoint.set((len - 2), tpoint);
            pointX = (3 * inPoint.get(len - 1).latitude + 2 * inPoint.get(len - 2).latitude + inPoint.get(len - 3).latitude - inPoint.get(len - 5).latitude) / 5;
            pointY = (3 * inPoint.get(len - 1).longitude + 2 * inPoint.get(len - 2).longitude + inPoint.get(len - 3).longitude - inPoint.get(len - 5).longitude) / 5;
            tpoint = new LatLng(pointX, pointY);
            inPoint.set((len - 1), tpoint);
        }
        return  inPoint;
    }
    /**
     * 转化为弧度(rad)

     * */

    private  double rad(double d) {
        return d * Math.PI / 180.0;
    }

    /**
     * @param longitude1,latitude1 第一组经纬度

     * @param longitude2,latitude2 第二组经纬度
     * */
    public  double getDistance(double longitude1, double latitude1, double longitude2, double latitude2) {
        double Lat1 = rad(latitude1); // 纬度

        double Lat2 = rad(latitude2);
        double a = Lat1 - Lat2;//两点纬度之差

        double b = rad(longitude1) - rad(longitude2); //经度之差

        double s = 2 * Math.asin(Math
                .sqrt(Math.pow(Math.sin(a / 2), 2)
                        + Math.cos(Lat1) * Math.cos(Lat2)
                        * Math.pow(Math.sin(b / 2), 2)));//计算两点距离的公式

        s = s * EARTH_RADIUS; //弧长乘地球半径, 返回单位: 米

        // Rounds to four decimal places of a meter.
        s =Math.round(s * 10000) / 10000.0; //精确距离的数值

        return s;
    }
}
