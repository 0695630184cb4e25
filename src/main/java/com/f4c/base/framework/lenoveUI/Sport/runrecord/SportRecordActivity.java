/*
 * Shows one saved workout. It loads the sport record whose id arrives in the intent and the
 * location points between that record's start and end times. It draws the route on a Google or
 * Baidu map, chosen by the locale language, then swaps the live map for a still snapshot image.
 * onCreate fixes the order: data loads, map work starts, views are bound, the summary text and
 * heart-rate zones are filled in, and the chart page in the web view receives the heart samples as
 * JSON. Both map paths and the chart read the shared locations and heartRateList fields, and
 * sections with no data are hidden at the end.
 */
package com.f4c.base.framework.lenoveUI.Sport.runrecord;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.f4c.base.framework.R;
import com.f4c.base.framework.constant.SystemContant;
import com.f4c.base.framework.lenoveUI.main.BaseActivity;
import com.f4c.base.framework.lenoveUI.setting.UnitUtil;
import com.f4c.base.framework.models.database.entity.HeartRate;
import com.f4c.base.framework.models.database.entity.Location1;
import com.f4c.base.framework.models.database.entity.SportReal;
import com.f4c.base.framework.models.database.entity.User;
import com.f4c.base.framework.models.database.servers.HeartRateServer;
import com.f4c.base.framework.models.database.servers.UserInfoServer;
import com.f4c.base.framework.servers.DBLocationApi;
import com.f4c.base.framework.servers.DBSportApi;
import com.f4c.base.framework.utils.StringFormatUtil;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLngBounds;
import com.jakewharton.rxbinding.view.RxView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 运动记录界面
 */
public class SportRecordActivity extends BaseActivity implements OnMapReadyCallback {
    private BaiduMap mBdMap;
    /**
     * Set only in onMapReady, so it is null until the Google map is ready; takeSnapshot returns
     * early while it is null.
     */
    private GoogleMap mMap;
    private com.google.android.gms.maps.MapView mMapView;
    private BridgeWebView webView;
    /**
     * Track points for the record's time window; each point's Y is used as latitude and its X as
     * longitude in every LatLng built here.
     */
    private List<Location1> locations;
    private TextView tv_time;
    private TextView tv_time_length;
    private TextView tv_pace;
    private TextView tv_distance;
    private TextView tv_kcal;
    private TextView tv_step;
    private TextView tv_avg_heart;
    private View layout_map;
    private View ll_chart;
    /**
     * Loaded once in onCreate; every summary field in initData is read from it.
     */
    private SportReal realSport;
    /**
     * Pace text passed in through the intent and shown unchanged.
     */
    private String paceHis;
    private CheckBox checkbox_zoom;
    /**
     * Computed in initData from the user's birth year and used as the divisor for the chart
     * gradient stops.
     */
    private int maxSportHeartValue = 0;
    private TextView tv_sport_fat_burning, tv_sport_heart_and_lungs, tv_sport_Peak;
    private ProgressBar heart_fat_progress, heart_and_lungs_progress, heart_peak_progress;
    private ImageView help_image;
    private User user;
    /**
     * Zone thresholds: a sample at or above the first and below the second counts as fat burning,
     * below the third as heart and lungs, and anything higher as peak.
     */
    private int firstSportHeartValue = 0, secondSportHeartValue = 0,
            thirdSportHeartValue = 0;
    private ExerciseTipsDialog exerciseTipsDialog;
    private LinearLayout sport_record_heart_ll;
    @Deprecated
    private int typeHis;
    /**
     * Receives the snapshot bitmap from whichever map was used, and takes the map's place on
     * screen.
     */
    private ImageView snapshotHolder;
    /**
     * Icons for the start marker and the end marker of the Baidu route.
     */
    private BitmapDescriptor bdst, bden;
    private MapView bdView;
    /**
     * Holds the route line added to the Baidu map.
     */
    Polyline mBaiPolyline;

    @Override
    public void setView() {
        setContentView(R.layout.activity_sport_record);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Baidu SDK is initialized before super.onCreate because the views are looked up right
        // after it, so the layout holding the Baidu MapView is already in place by then.
        SDKInitializer.initialize(getApplicationContext());
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Falls back to id 0 when the extra is missing.
        int sportID = intent.getIntExtra("KEY_REALSPORT_ID", 0);
        paceHis = intent.getStringExtra("pace");
        typeHis = intent.getIntExtra("type", -1);
        realSport = DBSportApi.getRunSport(this, sportID);
        // Points are selected by the record's start and end times, not by its id.
        locations = DBLocationApi.getLocations(this, realSport.getStartTime(), realSport.getEndTime());
        snapshotHolder = findViewById(R.id.snapshot_holder);
        mMapView = findViewById(R.id.map);
        // The Google MapView needs its own onCreate with the saved state; the later lifecycle
        // overrides forward to it as well.
        mMapView.onCreate(savedInstanceState);


        bdView = findViewById(R.id.baiduMap);
        mBdMap = bdView.getMap();
        bdst = BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
        bden = BitmapDescriptorFactory.fromResource(R.drawable.icon_en);

        // Google Maps outside Chinese locales, Baidu Maps otherwise
        Locale curLocale = getResources().getConfiguration().locale;
        Log.i("getDisplayLanguage", "onCreate: " + curLocale.getLanguage());
        if (!"zh".contains(curLocale.getLanguage())) {
            // onMapReady is called later, when the map is ready.
            mMapView.getMapAsync(this);
            // INVISIBLE rather than GONE keeps the map's place in the layout while the route is
            // drawn; takeSnapshot hides it with GONE once the image is ready.
            mMapView.setVisibility(View.INVISIBLE);
            bdView.setVisibility(View.GONE);
        } else {
            baiduPoint();
        }

        // initView must run before initData, because initData writes into the text views and calls
        // the web view that initView binds.
        initView();
        initUnit();
        initData();
        initProgress();
        initListener();

        // These checks come after initData, so heartRateList has been queried by now; it is still
        // null if that query threw.
        if (locations == null || locations.isEmpty()) {
            layout_map.setVisibility(View.GONE);
        }

        if (heartRateList == null || heartRateList.isEmpty()) {
            ll_chart.setVisibility(View.GONE);
        }
    }

    /**
     * This draws the track on the Baidu map from a background thread. After 2.5 s it arms the
     * snapshot on the main thread, so the live map is replaced by a still image.
     */
    private void baiduPoint() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i("locations", (locations != null ? locations.size() : 0) + "");
                // The route needs more than two points. Otherwise the map is hidden, yet the
                // snapshot step below still runs.
                if (locations != null && locations.size() > 2) {

                    // The camera centers on the middle point: with 7 points, index 7 / 2 = 3.
                    Location1 locationZx = locations.get(locations.size() / 2);
                    Log.i("locationZx", locationZx.getY() + "========" + locationZx.getX());
                    MyLocationData locData = new MyLocationData.Builder()
                            .direction(100).latitude(locationZx.getY().floatValue())
                            .longitude(locationZx.getX().floatValue()).build();
                    mBdMap.setMyLocationData(locData);
                    mBdMap.setMyLocationEnabled(true);
                    LatLng lls = new LatLng(locationZx.getY().floatValue(), locationZx.getX().floatValue());
                    MapStatus.Builder builder2 = new MapStatus.Builder();
                    // The zoom is fixed at 17 rather than fitted to the route's extent.
                    builder2.target(lls).zoom(17.0f);
                    mBdMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder2.build()));

                    List<LatLng> myPoints = new ArrayList<>();
                    for (int i = 0; i < locations.size(); i++) {
                        Location1 lastPoint = locations.get(i);
                        myPoints.add(new LatLng(lastPoint.getY().floatValue(), lastPoint.getX().floatValue()));
                    }
                    OverlayOptions ooPolyline = new PolylineOptions().width(10)
                            .color(0xAAFF0000).points(myPoints);


                    // The first point gets the start icon and the last point gets the end icon.
                    MarkerOptions oost = new MarkerOptions().position(myPoints.get(0))
                            .icon(bdst).zIndex(9).draggable(true);
                    //生长动画
                    oost.animateType(MarkerOptions.MarkerAnimateType.drop);
                    Marker marker = (Marker) mBdMap.addOverlay(oost);


                    MarkerOptions ooed = new MarkerOptions().position(myPoints.get(myPoints.size() - 1))
                            .icon(bden).zIndex(9).draggable(true);
                    //生长动画
                    ooed.animateType(MarkerOptions.MarkerAnimateType.drop);
                    Marker marker1 = (Marker) mBdMap.addOverlay(ooed);


                    mBaiPolyline = (Polyline) bdView.getMap().addOverlay(ooPolyline);

                } else {
                    // View changes are posted to the main thread because this code runs on a
                    // worker thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bdView.setVisibility(View.INVISIBLE);
                            bdView.getMap().setMyLocationEnabled(false);
                        }
                    });
                }
                try {
                    // The 2.5 s wait gives the map time to draw before the load callback is
                    // registered.
                    Thread.sleep(2500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs even when the track was too short to draw.
                        takeSnapshot2();
                    }
                });
            }
        }).start();
    }


    private void takeSnapshot2() {
        if (bdView.getMap() == null) {
            return;
        }
        final BaiduMap.SnapshotReadyCallback callback2 = new BaiduMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                snapshotHolder.setImageBitmap(bitmap);
                snapshotHolder.setVisibility(View.VISIBLE);
                bdView.setVisibility(View.GONE);
            }
        };

        // The snapshot is taken only when the map reports itself loaded after this callback is
        // set; the bitmap then replaces the map view.
        bdView.getMap().setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                bdView.getMap().snapshot(callback2);
            }
        });


    }


    private void takeSnapshot() {
        if (mMap == null) {
            return;
        }
        final GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap snapshot) {
                snapshotHolder.setImageBitmap(snapshot);

                snapshotHolder.setVisibility(View.VISIBLE);
                mMapView.setVisibility(View.GONE);

            }
        };

        // Same pattern as the Baidu path: the snapshot waits for the map's loaded event, then the
        // image is shown and the map hidden with GONE.
        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                mMap.snapshot(callback);
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // The Baidu view is forwarded only onResume; the remaining lifecycle overrides forward
        // only to the Google MapView.
        bdView.onResume();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        mMap = map;
        // Panning is turned off, so the framed route stays in place until the snapshot replaces
        // the map.
        mMap.getUiSettings().setScrollGesturesEnabled(false);

        // The Handler is created on the main thread, where onMapReady runs, so the drawing runs
        // there after a 1 s delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // At least two points are needed to draw a line.
                if (locations != null && locations.size() > 1) {


                    List<com.google.android.gms.maps.model.LatLng> points = new ArrayList<com.google.android.gms.maps.model.LatLng>();
                    for (int i = 0; i < locations.size(); i++) {
                        Location1 lastPoint = locations.get(i);
                        points.add(new com.google.android.gms.maps.model.LatLng(lastPoint.getY().floatValue(), lastPoint.getX().floatValue()));
                    }

                    // Boxed values let null mean that no point has been seen yet.
                    Double maxLat = null, minLat = null, minLng = null, maxLng = null;

                    // bounds skip the first two points
                    for (int i = 2, j = points.size(); i < j; i++) {
                        com.google.android.gms.maps.model.LatLng loopItem = points.get(i);
                        if (maxLat == null || loopItem.latitude > maxLat) {
                            maxLat = loopItem.latitude;
                        }
                        if (minLat == null || loopItem.latitude < minLat) {
                            minLat = loopItem.latitude;
                        }
                        if (minLng == null || loopItem.longitude < minLng) {
                            minLng = loopItem.longitude;
                        }
                        if (maxLng == null || loopItem.longitude > maxLng) {
                            maxLng = loopItem.longitude;
                        }
                    }


                    // With exactly two points the loop above never runs, so maxLat stays null and
                    // the camera does not move, but the line is still drawn.
                    if (maxLat != null) {
                        LatLngBounds AUSTRALIA = new LatLngBounds(new com.google.android.gms.maps.model.LatLng(minLat, minLng),
                                new com.google.android.gms.maps.model.LatLng(maxLat, maxLng));
                        try {
                            // The bounds get 40 px of padding. Any exception from the move is
                            // ignored, which leaves the camera where it was.
                            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(AUSTRALIA, 40));
                        } catch (Exception e) {

                        }
                    }
                    // The line uses every point, including the two left out of the bounds.
                    com.google.android.gms.maps.model.PolylineOptions rectOptions = new com.google.android.gms.maps.model.PolylineOptions();
                    rectOptions.color(Color.parseColor("#3BCA30"));
                    rectOptions.width(8);
                    for (int i = 0; i < locations.size(); i++) {
                        Location1 lastPoint = locations.get(i);
                        rectOptions.add(new com.google.android.gms.maps.model.LatLng(lastPoint.getY().floatValue(), lastPoint.getX().floatValue()));
                    }
                    mMap.addPolyline(rectOptions);


                }

                // The snapshot is requested even when no line was drawn.
                takeSnapshot();


            }
        }, 1000);


    }

    @Override
    protected void onPause() {
        // The Google MapView requires the host to forward these lifecycle calls.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    private void initView() {
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_time_length = (TextView) findViewById(R.id.tv_time_length);
        tv_pace = (TextView) findViewById(R.id.tv_pace);
        tv_distance = (TextView) findViewById(R.id.tv_dis);
        tv_kcal = (TextView) findViewById(R.id.tv_kcal);
        tv_step = (TextView) findViewById(R.id.tv_step);
        tv_avg_heart = (TextView) findViewById(R.id.tv_avg_heart_rate);
        tv_sport_fat_burning = (TextView) findViewById(R.id.sport_fat_burning);
        tv_sport_heart_and_lungs = (TextView) findViewById(R.id.sport_heart_and_lungs);
        tv_sport_Peak = (TextView) findViewById(R.id.sport_Peak);
        heart_fat_progress = (ProgressBar) findViewById(R.id.heart_fat_progress);
        heart_and_lungs_progress = (ProgressBar) findViewById(R.id.heart_and_lungs_progress);
        heart_peak_progress = (ProgressBar) findViewById(R.id.heart_peak_progress);
        help_image = (ImageView) findViewById(R.id.help_image);
        sport_record_heart_ll = (LinearLayout) findViewById(R.id.sport_record_heart_ll);
        layout_map = findViewById(R.id.layout_map);
        ll_chart = findViewById(R.id.ll_chart);
        checkbox_zoom = (CheckBox) findViewById(R.id.checkbox_zoom);

        webView = findViewById(R.id.webView_chart);
        // Sets the handler for bridge messages from the page that have no named handler.
        webView.setDefaultHandler(new DefaultHandler());
        // The two longer openFileChooser overloads both forward to the one-argument form.
        webView.setWebChromeClient(new WebChromeClient() {
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String AcceptType, String capture) {
                this.openFileChooser(uploadMsg);

            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String AcceptType) {
                this.openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {

            }

        });

        // The chart page comes from the app's assets; initData later sends it data through its
        // "initChart" handler.
        webView.loadUrl("file:///android_asset/www/chart_01.html");

    }

    private void initUnit() {
        // For non-metric units the distance label is replaced with fixed English text.
        if (!UnitUtil.unit_length_Metric) {
            TextView tv_km = (TextView) findViewById(R.id.tv_km);
            tv_km.setText("Distance(mi)");
        }

    }

    /**
     * Payload for the chart page, serialized by fastjson so each public field becomes a JSON key.
     * limit0 to limit2 are the three zone thresholds, and each gradientColor entry is a [position,
     * color] pair.
     */
    static class JsDataObj {
        public List<HeartRate> heartRateList;
        public int limit0;
        public int limit1;
        public int limit2;
        public ArrayList<Object[]> gradientColor = new ArrayList<>();
    }


    /**
     * Null until initData runs, and it stays null if the heart-rate query throws.
     */
    private List<HeartRate> heartRateList;

    private void initData() {
        try {
            user = (new UserInfoServer(this)).getLoginUser();
            // The birthday must start with a four-digit year. Without one the zones stay at 0, so
            // every sample counts as peak, and the record is still shown.
            int age = Integer.parseInt(user.getBirthday().substring(0, 4));
            // Worked case: if the parsed date number minus the birth year is 30, the max is 206 -
            // 21 = 185. The zones are then (int) 92.5 = 92, (int) 129.5 = 129 and (int) 157.25 =
            // 157.
            maxSportHeartValue = (int) (206 - (Integer.parseInt(SystemContant.timeFormat14.format(new Date())) - age) * 0.7);
            firstSportHeartValue = (int) (maxSportHeartValue * 0.5);
            secondSportHeartValue = (int) (maxSportHeartValue * 0.7);
            thirdSportHeartValue = (int) (maxSportHeartValue * 0.85);
        } catch (SQLException | RuntimeException e) {
            e.printStackTrace();
        }


        // The distance is cut to an int and made non-negative before formatting.
        tv_distance.setText(StringFormatUtil.formatDistanceToString(this, Math.abs(realSport.getDistance().intValue())));
        // The duration is the time between end and start, in milliseconds, divided by 1000 to give
        // whole seconds.
        tv_time_length.setText(StringFormatUtil.formatTimeToString2(this, Math.abs((int) ((realSport.getEndTime().getTime() - realSport.getStartTime().getTime()) / 1000))));
        tv_pace.setText(paceHis);
        // Shows the start date and then the start and end clock times, joined by a dash.
        tv_time.setText(SystemContant.timeFormat10.format(realSport.getStartTime()) + " " + SystemContant.timeFormat0.format(realSport.getStartTime()) + "-" + SystemContant.timeFormat0.format(realSport.getEndTime()));
        // The calorie value is divided by 1000 before formatting.
        tv_kcal.setText("" + StringFormatUtil.formatCalorieToString(this, realSport.getCalorie().floatValue() / 1000));
        tv_step.setText(realSport.getStepCount().toString());

        if (realSport.getAvgHeart() != null) {
            tv_avg_heart.setText(String.format(getString(R.string.sport_avg_heart), realSport.getAvgHeart()));
        }

        //heart
        try {
            HeartRateServer heartRateServer = new HeartRateServer(this);
            heartRateList = heartRateServer.getSimpleRtHeartRate(user, realSport.getStartTime(), realSport.getEndTime());
            int fatBurnCount = 0, heartAndLungsCount = 0, peakCount = 0;

            int heartMaxValue = 0;
            if (heartRateList.size() > 0) {
                for (HeartRate heartRate : heartRateList) {
                    // Samples below the first threshold belong to no zone, but they still count
                    // toward the maximum below.
                    if (heartRate.getValue() >= firstSportHeartValue) {
                        if (heartRate.getValue() < secondSportHeartValue) {
                            fatBurnCount++;
                        } else if (heartRate.getValue() < thirdSportHeartValue) {
                            heartAndLungsCount++;
                        } else {
                            peakCount++;
                        }
                    }
                    if (heartMaxValue < heartRate.getValue()) {
                        heartMaxValue = heartRate.getValue();
                    }
                }

                // The zone counts are divided by 6 when the record has a location track and by 2
                // otherwise, then shown as minutes. For example, 60 fat-burning samples with a
                // track give 10.
                if (locations != null && !locations.isEmpty()) {
                    fatBurnCount /= 6;
                    heartAndLungsCount /= 6;
                    peakCount /= 6;
                } else {
                    fatBurnCount /= 2;
                    heartAndLungsCount /= 2;
                    peakCount /= 2;
                }


                //set progress
                heart_fat_progress.setProgress(fatBurnCount);
                heart_and_lungs_progress.setProgress(heartAndLungsCount);
                heart_peak_progress.setProgress(peakCount);

                tv_sport_fat_burning.setText(fatBurnCount + getString(R.string.min));
                tv_sport_heart_and_lungs.setText(heartAndLungsCount + getString(R.string.min));
                tv_sport_Peak.setText(peakCount + getString(R.string.min));
            }

            JsDataObj dataObj = new JsDataObj();
            dataObj.heartRateList = heartRateList;
            dataObj.limit0 = firstSportHeartValue;
            dataObj.limit1 = secondSportHeartValue;
            dataObj.limit2 = thirdSportHeartValue;

            // The gradient stops are scaled by the ratio of the highest sample to the computed
            // maximum. At 148 / 185 = 0.8, the stops fall at 0.25, 0.5, 0.875 and 1.25.
            double rangeRadio = (double) heartMaxValue / maxSportHeartValue;
            dataObj.gradientColor.add(new Object[]{0, "#6bcd1e"});
            dataObj.gradientColor.add(new Object[]{0.2 / rangeRadio, "#d0cd0e"});
            dataObj.gradientColor.add(new Object[]{0.4 / rangeRadio, "#f9d117"});
            dataObj.gradientColor.add(new Object[]{0.7 / rangeRadio, "#fd922a"});
            dataObj.gradientColor.add(new Object[]{1 / rangeRadio, "#fe0200"});

            // Sends the payload to the page's "initChart" handler; the reply is not used.
            webView.callHandler("initChart", JSON.toJSONString(dataObj), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {

                }
            });

        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }


    }


    private void initProgress() {
    }

    private void initListener() {
        //touch return
        RxView.clicks(findViewById(R.id.ib_back))
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        finish();
                    }
                });

        // Clicks within 2 s of the last one are dropped, and a single dialog instance is created
        // on first use and reused after that.
        RxView.clicks(help_image)
                .throttleFirst(2000, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (exerciseTipsDialog == null) {
                            exerciseTipsDialog = new ExerciseTipsDialog();
                        }
                        exerciseTipsDialog.show(getSupportFragmentManager(), ExerciseTipsDialog.class.getName());
                    }
                });

    }

}
