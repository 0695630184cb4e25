/*
 * Shows a running session on a Google map while a once-a-second handler loop recomputes calories,
 * pace and speed for the shared SportReal record and refreshes the elapsed-time and distance
 * labels. Location fixes arrive through LocationRecordingTools, which this activity registers with
 * in onCreate; the recorded points are drawn as a green route line, in full when the map becomes
 * ready and then one segment per new fix. Pressing and holding the stop button fills a progress
 * ring, and a full ring swaps in the Finish and Continue buttons. Finish saves the run, stops the
 * BLE run if a band is connected, and closes this screen and its caller.
 */
package com.f4c.base.framework.lenoveUI.Sport;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.f4c.base.framework.R;
import com.f4c.base.framework.bluetooth.BleManager;
import com.f4c.base.framework.constant.SubscriberErrorCatch;
import com.f4c.base.framework.constant.SystemContant;
import com.f4c.base.framework.lenoveUI.Sport.widget.RoundProgressBar;
import com.f4c.base.framework.lenoveUI.setting.UnitUtil;
import com.f4c.base.framework.models.database.entity.HeartRate;
import com.f4c.base.framework.models.database.entity.Location1;
import com.f4c.base.framework.models.database.entity.SportReal;
import com.f4c.base.framework.models.database.entity.User;
import com.f4c.base.framework.servers.BleServer;
import com.f4c.base.framework.servers.DBHeartRateApi;
import com.f4c.base.framework.servers.DBSportApi;
import com.f4c.base.framework.servers.ModelDataManager;
import com.f4c.base.framework.utils.PermissionUtils;
import com.f4c.base.framework.utils.StringFormatUtil;
import com.f4c.base.framework.utils.SystemUtil;
import com.f4c.base.framework.utils.TimeUtil1;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.ToastUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;

public class RunInMapActivity extends AppCompatActivity implements OnMapReadyCallback, LocationListener, View.OnTouchListener {

    /**
     * Request code for location permission request.
     *
     * @see #onRequestPermissionsResult(int, String[], int[])
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    /**
     * Flag indicating whether a requested permission has been denied after returning in
     * {@link #onRequestPermissionsResult(int, String[], int[])}.
     */
    private boolean mPermissionDenied = false;

    private GoogleMap mMap;
    private Polyline mPolyline;
    /**
     * The session record and user are not created here but read from static fields of
     * RunDetailActivity in onCreate, so every change made to them is shared with that screen.
     */
    Integer runStep = 0;
    private ArrayList<HeartRate> heartRateList;
    private ArrayList<Location1> locationList;

    User user = null;
    SportReal mSportReal = null;

    private RoundProgressBar stop_progress;

    private TextView tv_stop, tv_finish, tv_continue, tv_time_escape, tv_distance, tv_text_mode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_run_map);

        // Both must be set before initView runs, because initView starts the timer loop and
        // updateData dereferences them on its first tick.
        mSportReal = RunDetailActivity.mSportReal;
        user = RunDetailActivity.user;
        initView();
        initUnit();
        setListener();
        checkGps();
        // Registering before the map is ready means onLocationChanged may run while mMap is still
        // null; it checks for that.
        LocationRecordingTools.getInstance(this).addListener(this);
        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    /**
     * Only warns, and only on API 23 and above; on older versions a disabled GPS provider gives no
     * message.
     */
    private void checkGps() {
        LocationManager locationManager = ((LocationManager) getSystemService(Context.LOCATION_SERVICE));
        // 判断GPS模块是否开启，如果没有则提示用户
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && Build.VERSION.SDK_INT >= 23) {
            ToastUtil.longShow(this, "please enable Gps to discover ble device");
        }
    }

    /**
     * Either fine or coarse permission lets the stored route be drawn, but enableMyLocation then
     * asks specifically for fine permission.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            Location location = LocationRecordingTools.getInstance(this).getLastKnownLocation();
            if (location != null) {
                LatLng sydney = new LatLng(location.getLatitude(), location.getLongitude());

                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(sydney, 15), 500, null);
            }
            // When there are recorded points this second camera move targets the last one, so it
            // overrides the move to the last known location above.
            List<Location> records = LocationRecordingTools.getInstance(this).getRecords();
            if (records.size() > 0) {
                Location lastPoint = records.get(records.size() - 1);
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastPoint.getLatitude(), lastPoint.getLongitude()), 15), 500, null);
                PolylineOptions rectOptions = new PolylineOptions();
                rectOptions.color(Color.parseColor("#3BCA30"));
                rectOptions.width(8f);
                // Every recorded point goes into one polyline, redrawing the whole route so far in
                // a single call.
                for (int i = 0; i < records.size(); i++) {
                    Location point = records.get(i);
                    rectOptions.add(new LatLng(point.getLatitude(), point.getLongitude()));
                }
                mMap.addPolyline(rectOptions);
            }

            enableMyLocation();
        }
    }

    /**
     * Enables the My Location layer if the fine location permission has been granted.
     */
    private void enableMyLocation() {
        // Without fine permission a request is made and the result comes back in
        // onRequestPermissionsResult, which calls this method again once it is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Permission to access the location is missing.
            PermissionUtils.requestPermission(this, LOCATION_PERMISSION_REQUEST_CODE,
                    Manifest.permission.ACCESS_FINE_LOCATION, true);
        } else if (mMap != null) {
            // Access to the location has been granted to the app.
            mMap.setMyLocationEnabled(true);
        }
        mMap.setPadding(0, 400, 0, 0);
    }

    /**
     * Only the request code used by enableMyLocation is handled; any other code is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode != LOCATION_PERMISSION_REQUEST_CODE) {
            return;
        }

        if (PermissionUtils.isPermissionGranted(permissions, grantResults, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Enable the my location layer if the permission has been granted.
            enableMyLocation();
        } else {
            // Display the missing permission error dialog when the fragments resume.
            mPermissionDenied = true;
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (mPermissionDenied) {
            // Permission was not granted, display error dialog.
            showMissingPermissionError();
            mPermissionDenied = false;
        }
    }

    /**
     * Displays a dialog with error message explaining that the location permission is missing.
     */
    private void showMissingPermissionError() {
        PermissionUtils.PermissionDeniedDialog
                .newInstance(true).show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Adds only the segment between the two most recent recorded points rather than redrawing the
     * full route, so each fix creates a new short polyline on the map; with fewer than two records
     * only the camera moves.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (mMap != null) {
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15), 500, null);
            List<Location> records = LocationRecordingTools.getInstance(this).getRecords();
            if (records.size() > 1) {
                PolylineOptions rectOptions = new PolylineOptions();
                rectOptions.color(Color.parseColor("#3BCA30"));
                rectOptions.width(8f);
                Location lastSecond = records.get(records.size() - 2);
                Location lastOne = records.get(records.size() - 1);
                rectOptions.add(new LatLng(lastSecond.getLatitude(), lastSecond.getLongitude()));
                rectOptions.add(new LatLng(lastOne.getLatitude(), lastOne.getLongitude()));
                mMap.addPolyline(rectOptions);
            }
        }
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
     * The label showing GPS state is set once here and is not refreshed if GPS is switched on or
     * off later.
     */
    private void initView() {
        tv_stop = (TextView) findViewById(R.id.tv_stop);
        stop_progress = (RoundProgressBar) findViewById(R.id.stop_progress);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        tv_continue = (TextView) findViewById(R.id.tv_continue);
        tv_time_escape = (TextView) findViewById(R.id.tv_time_escape);
        tv_distance = (TextView) findViewById(R.id.tv_pace);
        tv_text_mode = (TextView) findViewById(R.id.tv_textMode);


        TextView tv_gps_enable = (TextView) findViewById(R.id.tv_gps_enable);
        ImageView iv_gps_enable = (ImageView) findViewById(R.id.iv_gps_enable);
        if (SystemUtil.isGpsEnable(this)) {
            tv_gps_enable.setText("GPS:Available ");
            iv_gps_enable.setImageResource(R.drawable.gps_enable);
        } else {
            tv_gps_enable.setText("GPS:Not available");
            iv_gps_enable.setImageResource(R.drawable.gps_disable);
        }

        // Starts the one-second refresh loop; the handler reposts this message to itself, and
        // onDestroy removes it.
        handler.sendEmptyMessage(TIMER_1000);
    }

    /**
     * Only the unit label changes here; the number in tv_distance is formatted separately in
     * updataUI by StringFormatUtil.
     */
    private void initUnit() {
        if (!UnitUtil.unit_length_Metric) {
            TextView tv_km = (TextView) findViewById(R.id.tv_km);
            tv_km.setText(" mi");
        }
    }

    private final int PROGRESS_DOWN = 0;
    private final int PROGRESS_UP = 1;
    private final int TIMER_1000 = 2;

    // Drives the hold-to-stop progress ring and the once-a-second data refresh.
    private Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                // While the ring is strictly between 0 and 100 it keeps shrinking; at 0 it is
                // hidden, and at exactly 100 it is reset to 0 and this loop ends.
                case PROGRESS_DOWN:
                    int present = stop_progress.getProgress();
                    if (present > 0 && present < 100) {
                        stop_progress.setProgress(present - 2);
                        doOnActionUp();
                    } else if (present == 0) {
                        stop_progress.setVisibility(View.GONE);
                    } else if (present == 100) {
                        stop_progress.setProgress(0);
                    }
                    break;
                case PROGRESS_UP:
                    int progress = stop_progress.getProgress();
                    // The next step is only queued while the finger is still down, so releasing
                    // stops the climb and the ACTION_UP branch starts the shrink instead.
                    if (progress < 100) {
                        stop_progress.setProgress(progress + 2);
                        doOnActionDown();
                    } else if (progress == 100) {
                        // Reached once the ring hits 100; no further step is queued, so gotoChoose
                        // runs once per press.
                        gotoChoose();
                    }
                    break;

                case TIMER_1000:
                    updateData();
                    updataUI();
                    handler.sendEmptyMessageDelayed(TIMER_1000, 1000);
                    break;
                default:
                    break;
            }
        }

    };


    /**
     * Distance is multiplied by 1000 for the calorie call, and the end time is moved to now on
     * every tick, so elapsed time grows with the timer.
     */
    private void updateData() {

        mSportReal.setCalorie(DBSportApi.getCalorie(Integer.valueOf(user.getWeight().intValue()), mSportReal.getDistance() * 1000));
        mSportReal.setEndTime(new Date());
        long timeEscape = mSportReal.getEndTime().getTime() - mSportReal.getStartTime().getTime();
        // Elapsed milliseconds become whole seconds through integer division before conversion to
        // minutes; for 90500 ms that is 90 s, then 1.5 minutes.
        double pace = DBSportApi.getPace(timeEscape / 1000 / 60.0, mSportReal.getDistance());
        // The pace is stored as pace times 100, truncated; a pace of 5.678 is stored as 567.
        mSportReal.setPace((int) (pace * 100));
        // The result is scaled by 10 and truncated by the int cast. The divisor is elapsed
        // seconds, converted from the elapsed milliseconds.
        mSportReal.setSpeed((int) (mSportReal.getDistance() / (timeEscape / 1000.0) * 3.6 * 10));
    }

    /**
     * Uses the end time set by the preceding updateData call, so it must run after it in the same
     * tick.
     */
    private void updataUI() {
        long time_second = (mSportReal.getEndTime().getTime() - mSportReal.getStartTime().getTime()) / 1000;
        tv_time_escape.setText(TimeUtil1.formatTimeString1((int) time_second));
        tv_distance.setText(StringFormatUtil.formatDistanceToString(this, mSportReal.getDistance()));

    }

    /**
     * tv_stop takes raw touch events so press and release can drive the progress ring instead of a
     * click.
     */
    private void setListener() {
        tv_stop.setOnTouchListener(this);
        RxView.clicks(tv_continue).subscribe(unused -> doContinue());
        // concatMap runs the steps in order: save the run, then stop the BLE run, then leave; an
        // error at any step also leaves the screen.
        RxView.clicks(tv_finish).concatMap(unused -> saveRunData())
                .concatMap(isSaved -> stopRun())
                .doOnNext(result -> jumpOut())
                .doOnError(error -> jumpOut())
                .subscribe(new SubscriberErrorCatch());
        // This button closes only this screen; unlike jumpOut it does not set
        // RunDetailActivity.mFinish.
        RxView.clicks(tv_text_mode).subscribe(unused -> finish());
    }

    /**
     * The static flag tells RunDetailActivity that the run is over.
     */
    private void jumpOut() {
        RunDetailActivity.mFinish = true;
        finish();
    }

    /**
     * A distance below 10 shows a toast and emits true without saving anything, so the finish
     * chain still goes on to stop the run and leave.
     */
    private Observable<Boolean> saveRunData() {
        Observable<Boolean> observable;
        if (mSportReal.getDistance() < 10) {
            ToastUtil.shortShow(this, getString(R.string.dis_too_short));
            observable = Observable.just(true);

        } else {
            heartRateList = RunDetailActivity.heartRateList;
            mSportReal.setAvgHeart(DBHeartRateApi.getAvgHeartRate(heartRateList));

            // Each recorded Location becomes a Location1 with longitude as X and latitude as Y,
            // both narrowed to float, plus its time, speed, bearing and the user.
            List<Location> locations = LocationRecordingTools.getInstance(this).getRecords();
            ArrayList<Location1> location1s = new ArrayList<>();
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
                // Formats the end time with timeFormat7s and parses it back, dropping any part of
                // the time that format does not carry; if parsing fails the end time and pace stay
                // as they were.
                mSportReal.setEndTime(SystemContant.timeFormat7s.parse(SystemContant.timeFormat7s.format(mSportReal.getEndTime())));
                mSportReal.setPace(null);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            mSportReal.setAvgHeart(DBHeartRateApi.getAvgHeartRate(heartRateList));
            // The heart rate list and converted locations are handed to ModelDataManager along
            // with the session, and its Observable becomes the save step's result.
            observable = ModelDataManager.saveRunSport(this, user, mSportReal, heartRateList, location1s);
        }
        return observable;
    }

    /**
     * With no BLE connection it emits 0 at once so the finish chain still reaches jumpOut.
     */
    private Observable<Integer> stopRun() {
        Observable<Integer> observable;
        if (BleManager.instance(this).isConnected()) {
            BleServer server = BleServer.getBleInstance(this);
            observable = server.stopRun();
        } else {
            observable = Observable.just(0);
        }

        return observable;
    }

    /**
     * Reverses gotoChoose: Finish slides right and Continue slides left, each by its own width,
     * while fading out over 500 ms.
     */
    private void doContinue() {
        AnimationSet setLeft = new AnimationSet(false);
        AnimationSet setRight = new AnimationSet(false);
        TranslateAnimation taleft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        TranslateAnimation taright = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        AlphaAnimation alleft = new AlphaAnimation(1, 0);
        AlphaAnimation alright = new AlphaAnimation(1, 0);
        taleft.setDuration(500);
        taright.setDuration(500);
        alleft.setDuration(500);
        alright.setDuration(500);
        setLeft.addAnimation(taleft);
        setLeft.addAnimation(alleft);
        setRight.addAnimation(taright);
        setRight.addAnimation(alright);

        tv_finish.startAnimation(setLeft);
        tv_continue.startAnimation(setRight);

        // Only the left animation has a listener; both share the same 500 ms duration, so its end
        // is used to swap back to the stop button.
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

    /**
     * Slides Finish in from one width to the right and Continue from one width to the left into
     * place, and hides the stop button and its ring.
     */
    private void gotoChoose() {
        TranslateAnimation taleft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        TranslateAnimation taright = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);//taright出现位置在最左边
        taleft.setDuration(500);
        taright.setDuration(500);

        tv_finish.setVisibility(View.VISIBLE);
        tv_continue.setVisibility(View.VISIBLE);
        tv_stop.setVisibility(View.GONE);
        stop_progress.setVisibility(View.GONE);

        tv_finish.startAnimation(taleft);
        tv_continue.startAnimation(taright);

    }

    /**
     * Both helpers post with an 8 ms delay, which sets the speed of the progress ring.
     */
    private void doOnActionUp() {
        handler.sendEmptyMessageDelayed(PROGRESS_DOWN, 8);
    }

    private void doOnActionDown() {
        if (isdown) {
            handler.sendEmptyMessageDelayed(PROGRESS_UP, 8);
        }
    }

    /**
     * True between ACTION_DOWN and ACTION_UP; the PROGRESS_UP loop checks it before queueing
     * another step.
     */
    private boolean isdown;

    /**
     * Returning true consumes the whole gesture so ACTION_UP is delivered here; actions other than
     * down and up, such as cancel, are ignored.
     */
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
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so this screen can only be left through the Finish or text
        // mode buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Removing all pending messages stops the one-second refresh and any ring animation, so no
        // handler message runs after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        LocationRecordingTools.getInstance(this).deleteListener(this);
        super.onDestroy();
    }

}
