/*
 * Runs the home screen: a ViewPager whose pages (sport, sleep, heart rate, blood pressure) share
 * one list below them, inside a pull-to-refresh view whose status text and progress the Bluetooth
 * LE connect and sync chains update. onCreate wires the views, starts the phone, music and sound
 * helpers, listens for app broadcasts and checks for a newer app version; onResume and onNewIntent
 * pick how many pages to show from the main device's product features. When the device drops, a
 * Timer posts to a Handler that turns LE scanning on and off every ten seconds until the bound MAC
 * is seen, and then starts a refresh. The connect and sync methods return cold Observables that do
 * nothing until a caller subscribes, and refreshListView keeps mList equal to what the list
 * adapter shows, because item clicks index into it.
 */
package com.f4c.base.framework.lenoveUI.main;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cantrowitz.rxbroadcast.RxBroadcast;
import com.f4c.base.framework.R;
import com.f4c.base.framework.bluetooth.BleManager;
import com.f4c.base.framework.constant.OtherContant;
import com.f4c.base.framework.constant.Producter;
import com.f4c.base.framework.constant.SubscriberErrorCatch;
import com.f4c.base.framework.lenoveUI.Sport.SportContentActivity;
import com.f4c.base.framework.lenoveUI.Sport.runrecord.SportRecordActivity;
import com.f4c.base.framework.lenoveUI.Sport.sporthistory.SportHistoryActivity;
import com.f4c.base.framework.lenoveUI.blood.BloodPressureHistoryActivity;
import com.f4c.base.framework.lenoveUI.font.BaseTextView;
import com.f4c.base.framework.lenoveUI.heartRate.HeartRateHistoryActivity;
import com.f4c.base.framework.lenoveUI.main.adapter.BloodPressureAdapter;
import com.f4c.base.framework.lenoveUI.main.adapter.HeartRateAdapter;
import com.f4c.base.framework.lenoveUI.main.adapter.MyPagerAdapter;
import com.f4c.base.framework.lenoveUI.main.adapter.SleepAdapter;
import com.f4c.base.framework.lenoveUI.main.adapter.SportAdapter;
import com.f4c.base.framework.lenoveUI.main.fragment.BloodPressureFragment;
import com.f4c.base.framework.lenoveUI.main.fragment.HeartRateFragment;
import com.f4c.base.framework.lenoveUI.main.fragment.SleepFragment;
import com.f4c.base.framework.lenoveUI.main.fragment.SportFragment;
import com.f4c.base.framework.lenoveUI.main.widget.DrawlerLayout;
import com.f4c.base.framework.lenoveUI.main.widget.RefreshableView;
import com.f4c.base.framework.lenoveUI.main.widget.ViewPagerCanScroll;
import com.f4c.base.framework.lenoveUI.product521.BindActivity;
import com.f4c.base.framework.lenoveUI.setting.ConectionHelpActivity;
import com.f4c.base.framework.lenoveUI.setting.SettingActivity;
import com.f4c.base.framework.lenoveUI.setting.UnitUtil;
import com.f4c.base.framework.lenoveUI.sleep.SleepContentActivity;
import com.f4c.base.framework.lenoveUI.sleep.SleepHistoryActivity;
import com.f4c.base.framework.models.database.entity.BtDev;
import com.f4c.base.framework.models.database.entity.GainEvent;
import com.f4c.base.framework.models.database.entity.HeartRate;
import com.f4c.base.framework.models.database.entity.Other;
import com.f4c.base.framework.models.database.entity.Sleep;
import com.f4c.base.framework.models.database.entity.Sport;
import com.f4c.base.framework.models.database.entity.User;
import com.f4c.base.framework.models.database.servers.LoginInfoServer;
import com.f4c.base.framework.models.database.servers.VersionServer;
import com.f4c.base.framework.models.googlefit.Googlefit;
import com.f4c.base.framework.models.newwork.NetWorkApi1;
import com.f4c.base.framework.models.newwork.request.CommitSetting;
import com.f4c.base.framework.ota.nodic.DfuActivity;
import com.f4c.base.framework.ota.suota.DeviceActivity;
import com.f4c.base.framework.servers.BleServer;
import com.f4c.base.framework.servers.DBDeviceApi;
import com.f4c.base.framework.servers.DBHeartRateApi;
import com.f4c.base.framework.servers.DBSleepApi;
import com.f4c.base.framework.servers.DBSportApi;
import com.f4c.base.framework.servers.DBUserApi;
import com.f4c.base.framework.servers.ModelDataManager;
import com.f4c.base.framework.servers.ModelSettingManager;
import com.f4c.base.framework.servers.MusicServer;
import com.f4c.base.framework.servers.NotificationReceiverService;
import com.f4c.base.framework.servers.SmsServer;
import com.f4c.base.framework.servers.SoundPoolServer;
import com.f4c.base.framework.servers.TelephonyServer;
import com.f4c.base.framework.servers.VibratorUtil;
import com.f4c.base.framework.utils.LocaleUtil;
import com.f4c.base.framework.utils.SdCardUtil;
import com.f4c.base.framework.utils.StringFormatUtil;
import com.f4c.base.framework.utils.TimeUtil1;
import com.f4c.base.framework.utils.loadfile.Util;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.AdapterViewItemClickEvent;
import com.jakewharton.rxbinding.widget.RxAdapterView;

import dolphin.tools.util.AppUtil;
import dolphin.tools.util.DensityUtil;
import dolphin.tools.util.LogUtil;
import dolphin.tools.util.StringUtil;
import dolphin.tools.util.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Implements ViewPager.OnPageChangeListener so that initPoint can register the activity itself
 * with the pager, which drives the dot indicator, the title text and the list rebuild when
 * scrolling settles.
 */
public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Reuses a drawable resource id as the notification id. sendNotification posts under this id
     * and onDestroy cancels the same id, so both must keep using this constant.
     */
    private static final int ONGOING_NOTIFICATION_ID = R.drawable.desk_logo;
    /**
     * Static, so it is shared by every instance and outlives one activity. It is set to true when
     * a firmware update is confirmed or "action_ota_disconnect" arrives, and cleared by
     * "broadcast_connect_manutal". While it is true, a connect-state broadcast with state 0 does
     * not start the scan-based auto reconnect.
     */
    public static boolean OTA_DISCONNECT = false;
    private FragmentPagerAdapter adapter;
    ListView bottomListView;
    RefreshableView refreshableView;
    /**
     * Holds the list that currently backs bottomListView. gotoListItem reads mList.get(position)
     * for a clicked row, so every branch of refreshListView that swaps the adapter also swaps this
     * reference.
     */
    private List<ListItem> mList;
    /**
     * Row kinds stored in ListItem.type. Because 0 is also the default int, a new S() whose type
     * is never set is treated as a title row. gotoListItem acts only on ITEM_BAND,
     * ITEM_TIME_SPORT, ITEM_TIME_SLEEP and ITEM_BAND_HELP; the other kinds do nothing when
     * clicked.
     */
    public static final int ITEM_TITLE = 0;
    public static final int ITEM_BAND = 1;
    public static final int ITEM_BAND_HELP = 5;
    public static final int ITEM_BAND_TIP = 6;
    public static final int ITEM_TIME_SPORT = 2;
    public static final int ITEM_TIME_SLEEP = 3;
    public static final int ITEM_TIME_HEART = 4;

    /**
     * Per-page row lists. updateHeartRateList, updateSleepList and updateSportList each replace
     * their list with a new ArrayList on every call instead of editing it in place.
     */
    private List<ListItem> mListHeart;
    private List<ListItem> mListSleep;
    private List<ListItem> mListSport;
    private List<ListItem> mListBlood;

    private BloodPressureFragment bloodFragment;

    public ViewPagerCanScroll mViewPager;
    RelativeLayout ll_point;
    private SleepFragment sleepFragment;
    private DrawlerLayout drawlerLayout;
    SportFragment sportFragment;
    public ImageView ib_sport_detail;
    public ImageView ib_setting;
    /**
     * Title text above the pager. onPageSelected, onResume and onNewIntent set it, and setListener
     * makes a tap on it copy the database in non-release builds.
     */
    TextView tvtvtvtv;
    private HeartRateFragment heartFragment;
    BluetoothManager mBluetoothManager;
    private boolean TWhours;
    private SmsServer smsServer;
    private TelephonyServer telephonyServer;
    private MusicServer musicServer;
    private SoundPoolServer soundPoolServer;
    /**
     * Set by the "action_tip" broadcast. The next onResume opens TipActivity once and clears it,
     * so a second resume does not show the tip again.
     */
    boolean isFirstBind = false;

    /**
     * Reads the system 12/24-hour setting. It returns true only when the value is exactly "24";
     * both "12" and an unset value (null) give false.
     */
    public boolean isTWhours() {
        String strTimeFormat = android.provider.Settings.System.getString(getContentResolver(),
                android.provider.Settings.System.TIME_12_24);
        if (strTimeFormat != null) {
            return strTimeFormat.equals("24");
        }
        return false;
    }

    @Override
    public void setView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because initViewPager and setListener use the view fields it
        // fills (mViewPager, refreshableView, bottomListView, tvtvtvtv). Calling them in another
        // order would throw NullPointerException.
        initView();
        initViewPager();
        setListener();
        // Gets the BleManager instance early. scanLeDevice later takes its Bluetooth adapter from
        // the same BleManager.instance call.
        BleManager.instance(this);
        UnitUtil.getUnit(this);

        // autoConnectStart calls mBluetoothManager.getAdapter().isEnabled(), so any auto-reconnect
        // trigger that arrives before this assignment would fail on null.
        mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);

        // The sound, telephony and music helpers started here are stopped in onDestroy. Any helper
        // added here needs a matching stop there, or it keeps running after the activity is
        // destroyed.
        soundPoolServer = new SoundPoolServer(this);
        soundPoolServer.start();

        telephonyServer = new TelephonyServer(this);
        telephonyServer.monitorIncomingTelegram();

        musicServer = new MusicServer(this);
        musicServer.startServer();

        // The secure setting is a colon-separated list of flattened component names. contains()
        // looks for "<package>/<fully qualified NotificationReceiverService class>", so the toggle
        // below runs only while the user has granted this app's listener access.
        String enabledListeners = android.provider.Settings.Secure.getString(getContentResolver(),
                "enabled_notification_listeners");
        if (enabledListeners != null && enabledListeners.contains(getPackageName() + "/" + NotificationReceiverService.class.getName())) {
            // toggle the listener component so the system rebinds it
            ComponentName thisComp = new ComponentName(this, NotificationReceiverService.class);
            PackageManager pm = this.getPackageManager();
            // DONT_KILL_APP keeps the app process alive while its own component is being disabled
            // and re-enabled.
            pm.setComponentEnabledSetting(thisComp, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(thisComp, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
        // One filter carries every app-level action handled below. The action strings must match
        // the senders exactly, because the map dispatches on String.equals.
        IntentFilter intentFilter = new IntentFilter("broadcast_notify_message");
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction("broadcast_notify_connect_state");
        intentFilter.addAction("broadcast_connect_manutal");
        intentFilter.addAction("ACTION_AIM");
        intentFilter.addAction("ACTION_UNIT");
        intentFilter.addAction("action_tip");
        intentFilter.addAction("ACTION_GOOGLEFIT_CHANGED");
        intentFilter.addAction("action_ota_disconnect");
        intentFilter.addAction("modeisupdata");

        // The stream is stored in subscription so that onDestroy can unsubscribe, which stops the
        // broadcast receiver. map is used only for its side effects and every branch returns true.
        // When a handler throws, doOnError logs the message and retry() subscribes again, so one
        // bad broadcast does not end listening. ACTION_STATE_CHANGED is in the filter but matches
        // no branch here; mBluetoothStateListener handles it.
        subscription = RxBroadcast.fromBroadcast(this, intentFilter)
                .map(new Func1<Intent, Boolean>() {
                    @Override
                    public Boolean call(Intent intent) {
                        // Setting isfirst makes the next onResume rebuild the pager for the
                        // current device. State 0 starts auto reconnect unless a firmware update
                        // has set OTA_DISCONNECT, and state 3 stops it only if it is running. A
                        // missing extra reads as -1 and matches neither case.
                        if ("broadcast_notify_connect_state".equals(intent.getAction())) {
                            isfirst = true;
                            int state = intent.getIntExtra("broadcast_notify_connect_state_data", -1);
                            if (state == 0 && !OTA_DISCONNECT) {
                                autoConnectStart();
                            } else if (state == 3 && autoConnectStart) {
                                autoConnectStop();
                            }
                        } else if ("broadcast_connect_manutal".equals(intent.getAction())) {
                            // A manual connect clears the firmware-update flag so that later drops
                            // reconnect again. After 500 ms it starts a refresh unless the refresh
                            // view already reports status 2, which the handler treats as
                            // refreshing.
                            OTA_DISCONNECT = false;
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    if (refreshableView.getCurrentStatus() != 2)
                                        refreshableView.refreshManual();
                                }
                            }, 500);

                        } else if ("broadcast_notify_message".equals(intent.getAction())) {
                            // interval(1800 ms).take(2) fires twice, at about 1.8 s and 3.6 s, and
                            // each time plays the sound and vibrates for 800 ms. A message without
                            // the data extra makes contains() throw; doOnError logs it and retry
                            // resubscribes.
                            if (intent.getStringExtra("broadcast_notify_message_data").contains("NT+BEEP")) {
                                Observable.interval(1800, TimeUnit.MILLISECONDS).take(2).subscribe(l -> {
                                    SoundPoolServer.play(MainActivity.this);
                                    VibratorUtil.Vibrate(MainActivity.this, 800L);
                                });
                            }
                        } else if ("ACTION_AIM".equals(intent.getAction())) {
                            // After a goal change, the sport page redraws its goal and the list
                            // for the current page is rebuilt with b = true, so no connection help
                            // or tip rows are added.
                            sportFragment.refreshSportAim();

                            refreshListView(mViewPager.getCurrentItem(), true);

                        } else if ("ACTION_UNIT".equals(intent.getAction())) {
                            sportFragment.refreshUnit();
                            int type = mViewPager.getCurrentItem();
                            refreshListView(type, true);

                        } else if ("action_tip".equals(intent.getAction())) {
                            isFirstBind = true;
                        } else if ("ACTION_GOOGLEFIT_CHANGED".equals(intent.getAction())) {
                            // stopAutoManage is called with the same activity before disconnect to
                            // free auto-manage id 0, so settingGoogleFit can register a new client
                            // under that id. A client that exists but is not connected is kept,
                            // and settingGoogleFit then builds nothing because mGoogleApiClient is
                            // still non-null.
                            if (mGoogleApiClient != null) {
                                if (mGoogleApiClient.isConnected()) {
                                    mGoogleApiClient.stopAutoManage(MainActivity.this);
                                    mGoogleApiClient.disconnect();
                                    mGoogleApiClient = null;
                                }
                            }
                            if (Googlefit.isGoogleFitEnable(MainActivity.this)) {
                                settingGoogleFit();
                            }
                        } else if ("action_ota_disconnect".equals(intent.getAction())) {
                            // Marks a firmware-update disconnect so that the state-0 broadcast
                            // that follows does not start auto reconnect. This branch only logs
                            // and does not touch the connection.
                            OTA_DISCONNECT = true;
                            if (OTA_DISCONNECT) {
                                if (mBluetoothManager != null) {
                                    LogUtil.i("OTA------设备已断开连接");
                                }
                            }
                        } else if ("modeisupdata".equals(intent.getAction())) {
                            // Opens the firmware update dialog for the main device currently
                            // stored in the database.
                            showUpgradeModeDialog(DBDeviceApi.getMainDevice(MainActivity.this));
                        }
                        return true;
                    }
                }).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.i(throwable.getMessage());
                    }
                }).retry().subscribe();

        // Registered through LocalBroadcastManager, so only in-process senders that use
        // LocalBroadcastManager with the "logout" action reach it. Receiving it finishes this
        // activity.
        IntentFilter filter = new IntentFilter("logout");
        LocalBroadcastManager.getInstance(this).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                finish();
            }
        }, filter);


        // Read once here and captured by the version chain, which calls user.getId() when
        // fetchLatestVersion is reached.
        final User user = DBUserApi.getLoginUser(this);

        // Startup chain: commitMac runs first, then fetchLatestVersion, and for each value it
        // emits the stored app-version record is compared with the installed version code. toList
        // makes the subscriber see one list only after the chain completes, and errors end at the
        // SubscriberErrorCatch subscriber.
        Observable.just(true)
                .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean aBoolean) {
                        return ModelSettingManager.commitMac(MainActivity.this, null,null);
                    }
                })
                .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean aBoolean) {
                        return ModelSettingManager.fetchLatestVersion(MainActivity.this, user.getId(),null);
                    }
                })
                .doOnNext(new Action1<Boolean>() {

                    @Override
                    public void call(Boolean aBoolean) {
                        BtDev btDev = DBDeviceApi.getMainDevice(MainActivity.this);
                        if (btDev != null) {
                            try {
                                //查询数据库最新版的版本号，如果比android的版本大，则表示需要更新版本，提示给用户更新版本
                                GainEvent event = new VersionServer(MainActivity.this).getVersion(btDev.getProductor(), "03");
                                // Example: a stored code "12" against installed version code 11
                                // gives 12 > 11, so the dialog opens; equal codes do not. A code
                                // that is not numeric makes parseInt throw NumberFormatException,
                                // which the catch for SQLException does not cover, so it ends the
                                // chain.
                                if (event != null && Integer.parseInt(event.getCode()) > AppUtil.getVerCode(MainActivity.this)) {
                                    Log.i("ver","oldVer: " +AppUtil.getVerCode(MainActivity.this) + ",newVer:" + Integer.parseInt(event.getCode()));
                                    showUpAppDialog(event);
                                }
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).toList().subscribe(new SubscriberErrorCatch());
        // With a bound device, or on the first login, a refresh message is posted 2 s later. The
        // handler turns it into refreshManual unless a refresh is already running.
        if (isBand() || new LoginInfoServer(MainActivity.this).isFirstLogin()) {
            handler.sendEmptyMessageDelayed(OtherContant.handler_cmd_refrush, 2000);
        }

        // Registered with this activity's context and unregistered in onDestroy. The two calls
        // must stay paired, because unregisterReceiver throws IllegalArgumentException for a
        // receiver that was never registered.
        registerReceiver(mBluetoothStateListener, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        LogUtil.i("注册蓝牙开关监听");

    }

    /**
     * Returns true when the GPS provider is on, or on any API level below 23 whatever the provider
     * state. connectToDevice shows the GPS dialog when it returns false, but still goes on to
     * connect.
     */
    private boolean checkGps() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || Build.VERSION.SDK_INT < 23) {
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences preferences = this.getSharedPreferences("config", Context.MODE_PRIVATE);
        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(this);

        //设置时间格式
        SharedPreferences.Editor editor = preferences.edit();//获取编辑器
        // Copies the locale's 24-hour flag into the "config" preferences on every resume, so
        // readers of "checkbox_inch_time" see the current system choice. commit writes
        // synchronously before the rest of onResume runs.
        editor.putBoolean("checkbox_inch_time", LocaleUtil.isTWhours(this));
        editor.commit();//提交修改


        // "updated_at0" holds the last refresh time and reads as -1 when absent. A sync is
        // scheduled only when it is positive, bleServer is connected, and more than 300,000 ms
        // have passed; for example, a stored 10:00:00 checked at 10:06:00 gives 360,000 ms and
        // triggers a refresh 1 s later. bleServer is assigned further down, so on the first resume
        // it is still null here and this branch is skipped.
        long autoRefreshTime = preferenceManager.getLong("updated_at0", -1);
        LogUtil.i(LogUtil.getFileLineMethod(), "autoRefreshTime: " + autoRefreshTime + ",now time：" + System.currentTimeMillis());
        if (autoRefreshTime > 0 && bleServer != null && bleServer.isConnected() && (System.currentTimeMillis() - autoRefreshTime) > 5 * 60 * 1000) {
            //触发一次手动同步
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (refreshableView.getCurrentStatus() != 2) {
                        refreshableView.refreshManual();
                    }
                }
            }, 1000);
        }

        if (mViewPager != null) {
            // Rebuilds the list for the visible page with b = true, so returning from another
            // screen shows current database rows without help rows.
            refreshListView(mViewPager.getCurrentItem(), true);
        }

        // Stores the shared BleServer in the field that the sync chains and firmware dialogs
        // dereference. Those chains therefore depend on onResume having run at least once.
        bleServer = BleServer.getBleInstance(MainActivity.this);
        // Runs on the first resume and after each connect-state broadcast. After 1 s it picks the
        // page count from the main device: none, or a product without sleep, gives 1 page;
        // otherwise it gives 2 without heart rate, 3 without blood pressure, and 4 with both. For
        // example, a product with sleep and heart rate but no blood pressure gets 3 pages: sport,
        // sleep and heart rate.
        if (isfirst) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int size = 1;
                    BtDev btDev = DBDeviceApi.getMainDevice(MainActivity.this);
                    if (btDev != null && !Producter.hasNoSleep(btDev.getProductorname())) {
                        if (!Producter.hasHeartRate(btDev.getProductorname())) {

                            tvtvtvtv.setText(getString(R.string.sport_today_main));
                            size = 2;
                        } else if (!Producter.hasBloodPressure(btDev.getProductorname())) {

                            tvtvtvtv.setText(getString(R.string.sport_today_main));
                            size = 3;
                        } else {

                            tvtvtvtv.setText(getString(R.string.sport_today_main));
                            size = 4;
                        }
                    } else {

                        tvtvtvtv.setText(getString(R.string.product_unband));
                        size = 1;
                    }
                    refreshViewPager(size);
                    isfirst = false;
                }
            }, 1000);
        }
        // Opens the tip screen once after the "action_tip" broadcast and clears the flag right
        // away, so the next resume does not open it again.
        if (isFirstBind) {
            Intent intent = new Intent(this, TipActivity.class);
            startActivity(intent);
            isFirstBind = false;
        }
        // Posts on every resume; notifying under the same id replaces the existing notification
        // instead of adding another.
        sendNotification();

    }
    /**
     * The casts must match the view types declared in activity_main; a mismatch throws
     * ClassCastException at startup.
     */
    private void initView() {
        bottomListView = (ListView) findViewById(R.id.list_view);
        refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
        mViewPager = (ViewPagerCanScroll) findViewById(R.id.main_viewpager);
        ll_point = (RelativeLayout) findViewById(R.id.ll_point);
        drawlerLayout = (DrawlerLayout) findViewById(R.id.drawler);
        tvtvtvtv = (TextView) findViewById(R.id.tvtvtvtv);
        ib_sport_detail = (ImageView) findViewById(R.id.ib_sport_detail);
        ib_setting = (ImageView) findViewById(R.id.ib_setting);
    }

    /**
     * The detail button opens the history for the visible page: page 1 opens sleep, 2 heart rate,
     * 3 blood pressure, and any other index (page 0) opens sport.
     */
    private void setListener() {
        RxView.clicks(findViewById(R.id.ib_sport_detail)).subscribe(new Action1<Void>() {
            @Override
            public void call(Void s) {
                if (mViewPager.getCurrentItem() == 1) {
                    gotoSleepHistory();
                } else if (mViewPager.getCurrentItem() == 2) {
                    gotoHeartRateHistory();
                } else if (mViewPager.getCurrentItem() == 3) {
                    BloodPressureHistoryActivity.gotoActivity(MainActivity.this);
                } else {
                    gotoSportHistory();
                }
            }
        });
        RxView.clicks(findViewById(R.id.ib_setting)).subscribe(new Action1<Void>() {
            @Override
            public void call(Void s) {
                gotoSetting();
            }
        });

        // The refresh callback is wrapped in runOnUiThread, so RefreshRunnable runs on the main
        // thread even when RefreshableView calls onRefresh from another thread.
        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            public void onRefresh() {
                runOnUiThread(new RefreshRunnable(MainActivity.this));
            }
        }, 0);

        // The click position indexes mList directly. The ListView has no header rows, so position
        // 0 is the first element of the current list.
        RxAdapterView.itemClickEvents(bottomListView).map(new Func1<AdapterViewItemClickEvent, Integer>() {
                    @Override
                    public Integer call(AdapterViewItemClickEvent view) {
                        return view.position();
                    }
                })
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer s) {
                        gotoListItem(s);
                    }
                });

        RxView.clicks(tvtvtvtv).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // debug builds: copy the database out for inspection
                if (!NetWorkApi1.RELEASE) {
                    String out = getDataPath();
                    String in = getDatabasePath("f2e.db").getAbsolutePath();
                    copy(in,out);
                }
            }
        });
    }

    /**
     * Returns a directory path that ends in "/". copy appends "f2e.db" to it without a separator,
     * so the trailing slash is required.
     */
    public String getDataPath(){
        String out = null;
        // Uses the external storage folder when the card is ready, and otherwise a folder built
        // under the system data directory.
        if (Util.isSDCardReady()) {
            Log.i("tag", "getDataPath: 1");
            out = SdCardUtil.getSdCardPath("/aaaa/db/");
        } else {
            Log.i("tag", "getDataPath: 2");
            out = Environment.getDataDirectory().getAbsolutePath() +
                    "/data/com.f4c.pet/" + "aaaa/db/";
        }
        return out;
    }


    /**
     * Does nothing when the source file is missing, and creates the target directory when needed.
     * It then streams the file in 1024-byte chunks to out + "f2e.db", replacing any existing file
     * there. Both streams are closed in finally, and IO errors are only printed.
     */
    private void copy(String in,String out) {
        File fin = new File(in);
        if (fin.exists()) {
            File fout = new File(out);
            if (!fout.exists()) {
                fout.mkdirs();
            }
            FileOutputStream fos = null;
            FileInputStream fis = null;
            try {
                fos = new FileOutputStream(out+"f2e.db");
                fis = new FileInputStream(fin);
                int len = -1;
                byte[] bytes = new byte[1024];
                while ((len = fis.read(bytes)) != -1) {
                    Log.i("tag", "copy: "+len);
                    fos.write(bytes,0,len);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }
    /**
     * fastjson builds a CommitSetting from the text, and a null result leaves everything
     * unchanged. Each field is written to the user's other-info store only when it is neither null
     * nor the literal text "null", so such a field keeps the old stored value. The mapping is not
     * one-to-one by name: aim goes to aimSwich, antiLost to antlost, wearHabit to handsUp and
     * smartReminder to smart.
     */
    final void parseSetJson(String msgItem) {
        CommitSetting setting = JSON.parseObject(msgItem, CommitSetting.class);
        if (setting != null) {
            if (!"null".equals(setting.getCaller()) && setting.getCaller() != null)
                DBUserApi.setOtherInfo(this, Other.Type.caller, setting.getCaller());
            if (!"null".equals(setting.getAim()) && setting.getAim() != null)
                DBUserApi.setOtherInfo(this, Other.Type.aimSwich, setting.getAim());
            if (!"null".equals(setting.getSms()) && setting.getSms() != null)
                DBUserApi.setOtherInfo(this, Other.Type.sms, setting.getSms());
            if (!"null".equals(setting.getMusic()) && setting.getMusic() != null)
                DBUserApi.setOtherInfo(this, Other.Type.music, setting.getMusic());
            if (!"null".equals(setting.getFindPhone()) && setting.getFindPhone() != null)
                DBUserApi.setOtherInfo(this, Other.Type.findphone, setting.getFindPhone());
            if (!"null".equals(setting.getAntiLost()) && setting.getAntiLost() != null)
                DBUserApi.setOtherInfo(this, Other.Type.antlost, setting.getAntiLost());
            if (!"null".equals(setting.getAlarm()) && setting.getAlarm() != null)
                DBUserApi.setOtherInfo(this, Other.Type.alarm, setting.getAlarm());
            if (!"null".equals(setting.getSedentary()) && setting.getSedentary() != null)
                DBUserApi.setOtherInfo(this, Other.Type.sedentary, setting.getSedentary());
            if (!"null".equals(setting.getDistanceUnit()) && setting.getDistanceUnit() != null) {
                DBUserApi.setOtherInfo(this, Other.Type.unit_length, setting.getDistanceUnit());
            }
            if (!"null".equals(setting.getWeightUnit()) && setting.getWeightUnit() != null) {
                DBUserApi.setOtherInfo(this, Other.Type.unit_weight, setting.getWeightUnit());
            }
            if (!"null".equals(setting.getHeartRateMonitor()) && setting.getHeartRateMonitor() != null) {
                DBUserApi.setOtherInfo(this, Other.Type.heartrate, setting.getHeartRateMonitor());
            }
            if (!"null".equals(setting.getWearHabit()) && setting.getWearHabit() != null) {
                DBUserApi.setOtherInfo(this, Other.Type.handsUp, setting.getWearHabit());
            }
            if (!"null".equals(setting.getSmartReminder()) && setting.getSmartReminder() != null) {
                DBUserApi.setOtherInfo(this, Other.Type.smart, setting.getSmartReminder());
            }
        }
    }
    /**
     * Assigned in onResume. connectToDevice and autoConnectDevice declare a local with the same
     * name instead of using this field; the sync chains and the firmware dialogs read the field.
     */
    BleServer bleServer = null;

    /**
     * Returns an empty Observable when there is no device or its MAC is blank, which completes
     * without items, and just(false) when a connection attempt is already running. Otherwise, on
     * the main thread it shows "connecting" and resets progress to 0, enables auto connect for the
     * MAC, and then connects through a scan with a 100 * 1000 ms timeout. Nothing runs until a
     * caller subscribes.
     */
    public Observable<Boolean> connectToDevice(final BtDev btDev) {
        Observable<Boolean> connectObservable = null;
        if (btDev == null || StringUtil.isBlank(btDev.getMac())) {
            connectObservable = Observable.empty();
            return connectObservable;
        } else {
            final BleServer bleServer = BleServer.getBleInstance(this);
            if (bleServer.isConnecting()) {
                connectObservable = Observable.just(false);
                return connectObservable;
            }
            // The GPS check only shows a dialog and never stops the chain from being built.
            if (!checkGps()) {
                showGpsDialog();
            }
            connectObservable = Observable.just(true)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            refreshableView.updateStateMessage(getString(R.string.connecting));
                        }
                    })
                    .doOnNext(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            refreshableView.updateProgressState(0);
                        }
                    })
                    .concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
                        @Override
                        public Observable<? extends Boolean> call(Boolean aBoolean) {
                            //设置自动重连
                            return bleServer.setAutoConnect(true, btDev.getMac());
                        }
                    })
                    .concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
                        @Override
                        public Observable<? extends Boolean> call(Boolean aBoolean) {
                            //连接蓝牙设备
                            return bleServer.connectToMac(btDev.getMac(), 100 * 1000, false);
                        }
                    })
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Any error except one whose message is exactly "UpdataMode" rebuilds
                            // the list with b = false, which puts the connection help and tip rows
                            // at the top of the sport list.
                            if (!"UpdataMode".equals(throwable.getMessage())) refreshListView(mViewPager.getCurrentItem(), false);
                        }
                    })
                    .doOnCompleted(new Action0() {
                        @Override
                        public void call() {
                            // A chain that completes without a live connection also rebuilds the
                            // list with help rows. A chain that ends connected leaves the list as
                            // it was.
                            if (!bleServer.isConnected()) refreshListView(mViewPager.getCurrentItem(), false);
                        }
                    }).observeOn(AndroidSchedulers.mainThread());
        }
        return connectObservable;
    }

    /**
     * Same as connectToDevice but without the GPS check. It connects without scanning and does not
     * rebuild the list on error or completion, so a failure reaches only the subscriber.
     */
    private Observable<Boolean> autoConnectDevice(final BtDev btDev) {
        Observable<Boolean> connectObservable = null;
        if (btDev == null || StringUtil.isBlank(btDev.getMac())) {
            connectObservable = Observable.empty();

            return connectObservable;
        } else {
            final BleServer bleServer = BleServer.getBleInstance(this);
            if (bleServer.isConnecting()) {
                connectObservable = Observable.just(false);
                return connectObservable;
            }
            connectObservable = Observable.just(true)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            refreshableView.updateStateMessage(getString(R.string.connecting));
                        }
                    })
                    .doOnNext(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            refreshableView.updateProgressState(0);
                        }
                    })
                    .concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
                        @Override
                        public Observable<? extends Boolean> call(Boolean aBoolean) {
                            //set auto connect
                            return bleServer.setAutoConnect(true, btDev.getMac());
                        }
                    })
                    .concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
                        @Override
                        public Observable<? extends Boolean> call(Boolean aBoolean) {
                            //connect bluetooth device
                            return bleServer.connectToMacWithoutScan(btDev.getMac(), 100 * 1000, false);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return connectObservable;
    }

    private GoogleApiClient mGoogleApiClient;

    /**
     * Builds the Fitness client only when Play services reports SUCCESS, the app's Google Fit
     * setting is on, and no client exists yet. It requests write access to fitness activity and
     * location data. enableAutoManage ties connection to the activity lifecycle under id 0, which
     * must be free, so the ACTION_GOOGLEFIT_CHANGED branch frees it before calling here.
     */
    private void settingGoogleFit() {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            if (Googlefit.isGoogleFitEnable(this)) {
                if (mGoogleApiClient == null) {
                    mGoogleApiClient = new GoogleApiClient.Builder(this)
                            .addApi(Fitness.HISTORY_API)
                            .addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write"))
                            .addScope(new Scope("https://www.googleapis.com/auth/fitness.location.write"))
                            .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                                @Override
                                public void onConnected(Bundle bundle) {
                                    LogUtil.i("google fit onConnected");
                                }

                                @Override
                                public void onConnectionSuspended(int i) {
                                    LogUtil.i("google fit onConnectionSuspended");
                                }
                            })
                            .enableAutoManage(this, 0, new GoogleApiClient.OnConnectionFailedListener() {
                                @Override
                                public void onConnectionFailed(ConnectionResult connectionResult) {
                                    // Called whenever the API client fails to connect.
                                    LogUtil.i("Google Play services connection failed. Cause: " + connectionResult.toString());

                                }
                            })
                            .build();
                }
            }
        }
    }

    /**
     * Reads the firmware version, syncs settings, then sends the sport goal, raising progress to
     * 3, 6 and 10 after each step. concatMap starts each step only after the previous one emits,
     * and runs it once for each value emitted. The RxJava 1 timeout counts 20 s from subscription
     * to the first item and between items; when it runs out, the fallback error "sync timeout!" is
     * emitted, and any error resets progress to 0.
     */
    public Observable<Boolean> syncDeviceInfo(BtDev btDev) {
        return Observable.just(true)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        refreshableView.updateStateMessage(getString(R.string.syncing));
                    }
                }).concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(Boolean aBoolean) {
                        //get version
                        return bleServer.getBtVer(btDev);
                    }
                }).doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        refreshableView.updateProgressState(3);
                    }
                }).concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(Boolean aBoolean) {
                        //get  setting from device,and notify to device
                        return bleServer.syncSetting();
                    }
                }).doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        refreshableView.updateProgressState(6);
                    }
                }).concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(Boolean aBoolean) {
                        //sync aim setting
                        return bleServer.setSportAim();
                    }
                }).doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        refreshableView.updateProgressState(10);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .timeout(20, TimeUnit.SECONDS, Observable.error(new Throwable("sync timeout!")))
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        refreshableView.updateProgressState(0);
                    }
                });
    }

    /**
     * Runs the same version, settings and goal steps as syncDeviceInfo, then pushes the stored
     * find-phone, heart-rate monitoring, long-sit and hand-up settings to the device, with no
     * progress updates in between. The timeout and the reset to 0 on error work as in
     * syncDeviceInfo.
     */
    public Observable<Boolean> connectSyncDeviceInfo(BtDev btDev) {
        return Observable.just(true)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        refreshableView.updateStateMessage(getString(R.string.syncing));
                    }
                }).concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(Boolean aBoolean) {
                        //get version
                        return bleServer.getBtVer(btDev);
                    }
                }).concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(Boolean aBoolean) {
                        //get  setting from device,and notify to device
                        return bleServer.syncSetting();
                    }
                }).concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(Boolean aBoolean) {
                        //sync aim setting
                        return bleServer.setSportAim();
                    }
                }).concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(Boolean aBoolean) {
                        // The find-phone flag is true only when the stored text is exactly "1";
                        // null or any other text sends false. The raw Observable cast adapts the
                        // call's return type, which is why the next step takes Object.
                        return (Observable) bleServer.findPhoneFlag("1".equals(DBUserApi.getFindPhoneString(MainActivity.this)));
                    }
                }).concatMap(new Func1<Object, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(Object o) {
                        return bleServer.saveHrMonitor(DBUserApi.getHeartRateMonitingString(MainActivity.this));
                    }
                }).concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(Boolean aBoolean) {
                        return bleServer.saveLongSit(DBUserApi.getLongSitString(MainActivity.this));
                    }
                }).concatMap(new Func1<Boolean, Observable<? extends Boolean>>() {
                    @Override
                    public Observable<? extends Boolean> call(Boolean aBoolean) {
                        return bleServer.saveHandup(DBUserApi.getHandupString(MainActivity.this));
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .timeout(20, TimeUnit.SECONDS, Observable.error(new Throwable("sync timeout!")))
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        refreshableView.updateProgressState(0);
                    }
                });
    }

    /**
     * Returns ModelDataManager's upload chain for the user unchanged; it runs only when
     * subscribed.
     */
    final Observable<Boolean> uploadLocalData(User user) {
        Observable<Boolean> observable;
        observable = ModelDataManager.uploadLocalData(MainActivity.this, user);
        return observable;
    }

    /**
     * After the first login it returns just(true), so nothing is downloaded. On the first login it
     * downloads all history from six months back (TimeUtil1 offset of Calendar.MONTH by -6) up to
     * now and shows each emitted integer as progress. toList waits for the whole download before
     * the first-login flag is cleared, so a failed download leaves the flag set and the next call
     * tries again. start and end are final so the anonymous classes can capture them.
     */
    final Observable<Boolean> downloadHistroyData(final User user) {
        Observable<Boolean> observable;
        final Date start;
        final Date end;
        if (!new LoginInfoServer(MainActivity.this).isFirstLogin()) {
            observable = Observable.just(true);
        } else {
            start = TimeUtil1.getDateForOffset(new Date(), Calendar.MONTH, -6);
            end = new Date();
            observable = Observable.just(true).observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            refreshableView.updateStateMessage(getString(R.string.downloading));
                        }
                    })
                    .concatMap(new Func1<Boolean, Observable<? extends Integer>>() {
                        @Override
                        public Observable<? extends Integer> call(Boolean aBoolean) {
                            return ModelDataManager.downloadAllHistory(MainActivity.this, user, start, end);
                        }
                    }).doOnNext(new Action1<Integer>() {
                        @Override
                        public void call(Integer integer) {
                            refreshableView.updateProgressState(integer);
                        }
                    })
                    .toList()
                    .map(new Func1<List<Integer>, Boolean>() {
                        @Override
                        public Boolean call(List<Integer> integers) {
                            return true;
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean successDown) {
                            //if down success, need set the first login flag is false
                            new LoginInfoServer(MainActivity.this).setIsFirstLogin(false);
                        }
                    })
                    .doOnNext(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            // Once the download is finished it redraws the list, today's steps,
                            // the heart-rate and blood-pressure pages, and then the sleep page
                            // from the new database rows.
                            refreshListView(mViewPager.getCurrentItem(), true);
                            int allStep = DBSportApi.getStepOfDay(MainActivity.this, new Date());
                            sportFragment.update(MainActivity.this, allStep);
                            heartFragment.update(MainActivity.this, 0);
                            bloodFragment.update(MainActivity.this, 0);
                        }
                    })
                    .doOnNext(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            updateSleep();
                        }
                    });
        }
        return observable;
    }

    /**
     * Passes handler into syncData; the handler's callback turns handler_cmd_progress messages
     * into progress updates. Each integer the sync emits also sets progress. toList holds the
     * follow-up work until the sync completes, so an error skips all of it: the sync time is then
     * not recorded and the pages are not redrawn.
     */
    final Observable<Boolean> syncDeviceData(final BtDev btDev) {
        Observable<Boolean> observable = Observable.just(true)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        refreshableView.updateStateMessage(getString(R.string.syncing));
                    }
                })
                .concatMap(new Func1<Boolean, Observable<? extends Integer>>() {
                    @Override
                    public Observable<? extends Integer> call(Boolean aBoolean) {
                        return bleServer.syncData(handler);
                    }
                })
                .doOnNext(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        refreshableView.updateProgressState(integer);
                    }
                })
                .toList()
                .doOnNext(new Action1<List<Integer>>() {
                    @Override
                    public void call(List<Integer> integers) {
                        // The sync time is written before the pages are redrawn, so a page that
                        // reads it during redraw sees this sync.
                        DBUserApi.setSyncTime(MainActivity.this, new Date());
                    }
                })
                .doOnNext(new Action1<List<Integer>>() {
                    @Override
                    public void call(List<Integer> integers) {
                        //sync step
                        int allStep = DBSportApi.getTodayStep(MainActivity.this);
                        updateStep(allStep);
                    }
                })
                .doOnNext(new Action1<List<Integer>>() {
                    @Override
                    public void call(List<Integer> integers) {
                        //sync sleep
                        updateSleep();
                    }
                })
                .doOnNext(new Action1<List<Integer>>() {
                    @Override
                    public void call(List<Integer> integers) {
                        //sync heart
                        updateHeart();
                    }
                })
                .doOnNext(new Action1<List<Integer>>() {
                    @Override
                    public void call(List<Integer> integers) {
                        refreshListView(mViewPager.getCurrentItem(), true);

                    }
                })
                .map(new Func1<List<Integer>, Boolean>() {
                    @Override
                    public Boolean call(List<Integer> integers) {
                        return true;
                    }
                }).observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    /**
     * Base row for every list. type holds an ITEM_* value (default 0, a title row). For sport rows
     * gotoListItem uses mode 0 to open the time-range detail and 1 to open a recorded session.
     */
    public static class ListItem {
        public int type;
        public int mode;

    }

    /**
     * Row used for sport entries and also for title, band, help and tip rows, which only set
     * startTime and type. tag is cast to Integer in gotoRealSport1.
     */
    public static class S extends ListItem {
        public Date startTime;
        public Date endTime;
        public String duration;
        public String step;
        public String speed;
        public String heat;
        public String dis;
        public String heartrate;
        public Object tag;
    }

    /**
     * Heart-rate row built by updateHeartRateList; endTime stays null and rate is the value as
     * text.
     */
    public static class H extends ListItem {

        public Date startTime;
        public Date endTime;
        public String rate;
    }

    /**
     * Sleep row built by updateSleepList. tag holds the sleep id and is cast to Integer when the
     * row is opened, and deepDuration is the deep value as text.
     */
    public static class P extends ListItem {
        public Date startTime;
        public Date endTime;
        public String duration;
        public Object tag;
        public String deepDuration;
    }

    private void gotoSleepHistory() {
        Intent intent = new Intent(this, SleepHistoryActivity.class);
        startActivity(intent);
    }

    private void gotoSportHistory() {
        Intent intent = new Intent(this, SportHistoryActivity.class);
        startActivity(intent);
    }

    private void gotoHeartRateHistory() {
        Intent intent = new Intent(this, HeartRateHistoryActivity.class);
        startActivity(intent);
    }


    private void gotoSetting() {
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
    }


    /**
     * ViewPager的小点
     */
    private ImageView pointY;
    /**
     * Distance in dp between page dots. initPoint places the grey dots and onPageScrolled moves
     * the yellow one with the same value, so they stay aligned.
     */
    private int point_dis_dp = 20;
    private RelativeLayout.LayoutParams params;

    /**
     * Fires only after initPoint has registered this listener, and initPoint also fills pointY and
     * params. Example at density 3.0: 20 dp is 60 px, so halfway from page 1 to page 2 (position
     * 1, offset 0.5) gives a left margin of 60 * 1.5 = 90 px.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // 位移的像素,根据页面偏移的距离而变化
        params.leftMargin = (int) (DensityUtil.dip2px(this, point_dis_dp) * (position + positionOffset));
        pointY.setLayoutParams(params);
    }

    /**
     * Sets the title for the page index; positions follow the fragment order in initViewPager.
     * Indexes above 3 leave the title unchanged.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                tvtvtvtv.setText(getString(R.string.sport_today_main));
                break;
            case 1:
                tvtvtvtv.setText(R.string.sleeping);
                break;
            case 2:
                tvtvtvtv.setText(R.string.title_heart_rate);
                break;
            case 3:
                tvtvtvtv.setText(R.string.title_bloodPressure);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State 0 is ViewPager.SCROLL_STATE_IDLE, so the list is rebuilt once a swipe settles
        // instead of during it.
        if (state == 0) {
            refreshListView(mViewPager.getCurrentItem(), true);


        }
    }

    /**
     * Built at field initialization, which happens on the main thread, so its messages run there
     * and may touch views. Returning false also lets Handler.handleMessage run, which does nothing
     * by default.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == OtherContant.handler_cmd_progress) {
                int progress = msg.arg1;
                refreshableView.updateProgressState(progress);
            } else if (msg.what == OtherContant.handler_cmd_refrush) {

                // status 2: a refresh is already running
                if (refreshableView.getCurrentStatus() != 2) {
                    refreshableView.refreshManual();
                }

            }
            return false;
        }


    });
    /**
     * Tracks whether an LE scan is running. The auto-connect tick flips it, and autoConnectStop
     * stops a scan only when it is set.
     */
    private boolean scanState = false;
    boolean autoConnecting = false;
    /**
     * For each scan result it stops auto connect when no main device is stored. When the address
     * equals the bound MAC (case-sensitive String.equals), it stops the scan and timer and starts
     * a refresh unless one is already running. Other devices are ignored.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {

            if (device != null) {
                BtDev btDev = DBDeviceApi.getMainDevice(MainActivity.this);
                if (btDev == null) {
                    autoConnectStop();
                } else {
                    LogUtil.i("扫到设备 address = " + device.getAddress() + "，要连接的设备 = "+btDev.getMac());
                    if (btDev != null) {
                        if (device.getAddress().equals(btDev.getMac())) {
                            LogUtil.i("address:" + device.getAddress() + ",name:" + device.getName());
                            autoConnectStop();
                            if (refreshableView.getCurrentStatus() != 2) {
                                refreshableView.refreshManual();
                            }
                        }
                    } else {
                        autoConnectStop();
                    }
                }
            }
        }

    };

    /**
     * Message code the timer task posts; autoConnectHandler ignores any other code.
     */
    private final int AUTO_CONNECT_MSG = 120;
    TimerTask mAutoConnectTask;
    /**
     * Created on the main thread, so each tick from the Timer thread is handled there. Every tick
     * inverts scanState: with the 1 s delay and 10 s period, scanning starts at 1 s, stops at 11
     * s, starts again at 21 s, and so on.
     */
    private Handler autoConnectHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == AUTO_CONNECT_MSG) {
                LogUtil.i("接到AUTO_CONNECT_MSG   !scanState = " + !scanState);
                scanLeDevice(!scanState);
            }
        }
    };
    Timer mProxyTimer;
    /**
     * Guards against starting a second timer. The connect-state branch and the Bluetooth-state
     * receiver read it before calling autoConnectStop.
     */
    public boolean autoConnectStart = false;
    /**
     * True for 1500 ms after the first back press; a second press within that window leaves to the
     * home screen.
     */
    private boolean exit = false;

    /**
     * Does nothing when Bluetooth is off or a timer is already running. A new Timer is created on
     * each start because a cancelled Timer cannot be scheduled again. The first tick comes after
     * 1000 ms and the next ones every 10 * 1000 ms.
     */
    final void autoConnectStart() {
        LogUtil.i("自动重连接开始");
        if (!mBluetoothManager.getAdapter().isEnabled()) {
            LogUtil.i("自动重连接  蓝牙未打开，return");
            return;
        }
        if (autoConnectStart) return;
        if (autoConnectStart) return;
        autoConnecting = true;
        mProxyTimer = new Timer();
        mAutoConnectTask = new TimerTask() {
            @Override
            public void run() {
                LogUtil.i("sendEmptyMessage(AUTO_CONNECT_MSG)");
                autoConnectHandler.sendEmptyMessage(AUTO_CONNECT_MSG);
            }
        };
        mProxyTimer.schedule(mAutoConnectTask, 1000, 10 * 1000);
        autoConnectStart = true;
    }

    /**
     * Cancels the timer, clears both flags, and stops an active scan. When nothing is running it
     * only clears the flags.
     */
    final void autoConnectStop() {
        if (mProxyTimer != null) {
            mProxyTimer.cancel();
        }
        if (autoConnectStart) {
            autoConnectStart = false;
        }
        autoConnecting = false;
        if (scanState)
            scanLeDevice(false);
    }

    /**
     * Back is consumed (returns true). The second press within 1500 ms starts the home screen
     * instead of finishing, so this activity, its BLE connection and its helpers stay alive. Other
     * keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;

        switch (keyCode) {

        //返回键
            case KeyEvent.KEYCODE_BACK:

                if (exit) {
                    Intent intentLauncher = new Intent(Intent.ACTION_MAIN);
                    intentLauncher.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intentLauncher);
                } else {
                    exit = true;
                    ToastUtil.shortShow(this, getString(R.string.toast_exit));
                    handler.postDelayed(new Runnable() {

                        public void run() {
                            exit = false;
                        }
                    }, 1500);
                }
                break;

            default:
                ret = super.onKeyDown(keyCode, event);
                break;

        }

        return ret;
    }
    /**
     * The app-broadcast stream from onCreate; onDestroy unsubscribes it.
     */
    private Subscription subscription;

    /**
     * Tears down in reverse of setup: the notification, auto connect, the BLE connection, the
     * helpers, the broadcast stream and the Bluetooth receiver. LogUtil.release comes after the
     * last log call in this method.
     */
    @Override
    protected void onDestroy() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(ONGOING_NOTIFICATION_ID);
        if (autoConnectStart) autoConnectStop();
        LogUtil.i("MainActivity is onDestroy");
        if (bleServer != null) {
            bleServer.disConnect();
        }

        if (telephonyServer != null) {
            telephonyServer.stop();
        }

        if (soundPoolServer != null) {
            soundPoolServer.stop();
        }
        if (subscription != null) subscription.unsubscribe();
        if (musicServer != null) musicServer.stopServer();
        unregisterReceiver(mBluetoothStateListener);
        LogUtil.release();
        super.onDestroy();
    }

    /**
     * Rebuilds the dots: size grey dots spaced point_dis_dp apart, then the yellow indicator,
     * which is added last so it draws on top at margin 0. getLayoutParams is read after addView
     * because the RelativeLayout assigns default params when the view is added.
     */
    private void initPoint(int size) {
        ll_point.removeAllViews();
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.point_g);
            ll_point.addView(imageView);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.leftMargin = DensityUtil.dip2px(this, point_dis_dp) * i;
            imageView.setLayoutParams(layoutParams);
        }
        pointY = new ImageView(this);
        pointY.setImageResource(R.drawable.point_y);
        ll_point.addView(pointY);
        params = (RelativeLayout.LayoutParams) pointY.getLayoutParams();
        mViewPager.setOnPageChangeListener(this);
    }

    /**
     * Reached when the notification's SINGLE_TOP intent finds this activity on top. It applies the
     * same page-count rules as onResume at once, with a different title for the single-page case.
     */
    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        BtDev btDev = DBDeviceApi.getMainDevice(MainActivity.this);
        int size = 1;
        if (btDev != null && !Producter.hasNoSleep(btDev.getProductorname())) {
            if (!Producter.hasHeartRate(btDev.getProductorname())) {

                tvtvtvtv.setText(getString(R.string.sport_today_main));
                size = 2;
            } else if (!Producter.hasBloodPressure(btDev.getProductorname())) {

                tvtvtvtv.setText(getString(R.string.sport_today_main));
                size = 3;
            } else {

                tvtvtvtv.setText(getString(R.string.sport_today_main));
                size = 4;
            }
        } else {

            tvtvtvtv.setText(getString(R.string.shose_unband));
            size = 1;
        }
        refreshViewPager(size);

    }

    /**
     * Rebuilds the list for page i. b = false adds help and tip rows, and only the sport builder
     * acts on it. Each case points mList at the rows the new adapter shows so click positions stay
     * valid; indexes above 3 leave list and adapter unchanged.
     */
    public void refreshListView(int i, boolean b) {

        switch (i) {
            //运动
            case 0:
                updateSportList(b);
                mList = mListSport;
                SportAdapter adapter = new SportAdapter(this, mList);
                bottomListView.setAdapter(adapter);
                break;
            //睡眠
            case 1:
                sleepFragment.update(this, 0);
                updateSleepList(b);
                mList = mListSleep;
                SleepAdapter adapter1 = new SleepAdapter(this, mList);
                bottomListView.setAdapter(adapter1);
                break;
            //心率
            case 2:
                updateHeartRateList(b);
                if (mList != null) {
                    // Clears the list that was shown before; mList can still point at another
                    // page's list, such as mListSport or mListSleep, which then becomes empty.
                    mList.clear();
                }
                mList = mListHeart;
                bottomListView.setAdapter(null);
                HeartRateAdapter adapter2 = new HeartRateAdapter(this, mList);
                bottomListView.setAdapter(adapter2);
                adapter2.notifyDataSetChanged();
                break;
            case 3:
                BloodPressureAdapter adapter4 = new BloodPressureAdapter(this);
                // The blood-pressure adapter builds its own rows, so mList gets getCount() copies
                // of one blank ListItem (type 0). Clicks then find a valid entry and do nothing.
                mList = new ArrayList<>(Collections.nCopies(adapter4.getCount(), new ListItem()));
                bottomListView.setAdapter(adapter4);
                break;
            default:
                break;
        }
    }

    /**
     * Turns today's heart-rate readings (start of day to now) into H rows and puts a title row at
     * index 0. When the query returns null the list stays empty, with no title row.
     */
    private void updateHeartRateList(boolean b) {
        mListHeart = new ArrayList<>();
        mListHeart.clear();
        Date dateStart = TimeUtil1.getDateStart(new Date());
        Date dateEnd = new Date();
        List<HeartRate> clickAndReportCountHeartRate = DBHeartRateApi.getClickAndReportCountHeartRate(this, 10, dateStart, dateEnd);
        if (clickAndReportCountHeartRate != null) {
            for (HeartRate sp : clickAndReportCountHeartRate) {

                H s = new H();
                s.startTime = sp.getTime();
                s.endTime = null;
                s.rate = String.valueOf(sp.getValue());
                s.type = ITEM_TIME_HEART;
                mListHeart.add(s);
            }
            S s = new S();
            s.startTime = new Date();
            mListHeart.add(0, s);
        }
    }

    /**
     * Builds one sleep row from the main sleep for now, with the text "total, deep" where total is
     * deep plus shallow; for example, deep 90 and shallow 240 format the total from 330. A title
     * row goes in front, and no sleep record leaves the list empty.
     */
    private void updateSleepList(boolean b) {
        mListSleep = new ArrayList<>();
        Date now = new Date();
        Sleep sleep = DBSleepApi.getMainSleep(this, now);
        if (sleep != null) {
            P p = new P();
            p.startTime = sleep.getStartTime();
            p.endTime = sleep.getEndTime();
            p.duration = this.getString(R.string.sleep_day)+" " + StringFormatUtil.formatTimeToString1(MainActivity.this, sleep.getDeepDuration() + sleep.getShallowDuration())+",";
            p.duration += this.getString(R.string.sleep_day_deep)+" " + StringFormatUtil.formatTimeToString1(this, sleep.getDeepDuration());
            p.deepDuration = String.valueOf(sleep.getDeepDuration());
            p.type = ITEM_TIME_SLEEP;
            p.mode = 0;
            p.tag = sleep.getId();
            mListSleep.add(p);
            S s = new S();
            s.startTime = new Date();
            mListSleep.add(0, s);
        }
    }

    /**
     * Each split sport item becomes an S row whose duration in minutes is rounded up. For example,
     * 08:00:00 to 08:12:30 is 750,000 ms, which is 12.5 minutes and shows as 13.
     */
    private void updateSportList(boolean b) {
        mListSport = new ArrayList<>();

        List<Sport> sportList = DBSportApi.getSportList(this, TimeUtil1.getDateStart(new Date()), new Date());
        List<DBSportApi.SportItem> sportItemsList = DBSportApi.sliptSport(this, sportList);
        if (sportList != null && sportList.size() > 0) {
            for (DBSportApi.SportItem sp : sportItemsList) {

                S s = new S();
                s.startTime = sp.startTime;
                s.endTime = sp.endTime;

                int min = (int) Math.ceil((sp.endTime.getTime() - sp.startTime.getTime()) / (1000.0 * 60));

                s.duration = this.getString(R.string.main_holder_activity) + StringFormatUtil.formatTimeToString1(MainActivity.this, min);
                s.step = String.valueOf(sp.step);
                s.heat = StringFormatUtil.formatCalorieToString(this, sp.calorie);
                s.dis = StringFormatUtil.formatDistanceToString(this, sp.distance);
                s.type = ITEM_TIME_SPORT;
                s.mode = 0;
                mListSport.add(s);
            }

        }
        // Sorts newest first. The cast to S holds because every row added above is an S.
        Collections.sort(mListSport, new Comparator<ListItem>() {
            @Override
            public int compare(ListItem o1, ListItem o2) {
                int ret = 0;
                S s1 = (S) o1;
                S s2 = (S) o2;
                ret = s2.startTime.compareTo(s1.startTime);
                return ret;
            }
        });
        // Rows are then put in front one by one, each at index 0. With no device and b = false the
        // top ends as title, tip, help, band, followed by the sorted sport rows.
        if (!this.isBand()) {
            S s = new S();
            s.type = ITEM_BAND;
            s.startTime = new Date();
            mListSport.add(0, s);
        }
        if (!b) {
            S s = new S();
            s.type = ITEM_BAND_HELP;
            s.startTime = new Date();
            mListSport.add(0, s);


            S s6 = new S();
            s6.type = ITEM_BAND_TIP;
            s6.startTime = new Date();
            mListSport.add(0, s6);
        }

        S s = new S();
        s.startTime = new Date();
        mListSport.add(0, s);
    }


    /**
     * The fragment order (sport, sleep, heart rate, blood pressure) fixes the page indexes used by
     * refreshListView, onPageSelected and the detail button. An offscreen limit equal to the page
     * count keeps every fragment alive while swiping.
     */
    private void initViewPager() {
        List<Fragment> fragment_list = new ArrayList<>();
        sportFragment = new SportFragment();
        sleepFragment = new SleepFragment();
        heartFragment = new HeartRateFragment();
        bloodFragment = new BloodPressureFragment();
        heartFragment.setListender(updateListander);
        fragment_list.add(sportFragment);
        fragment_list.add(sleepFragment);
        fragment_list.add(heartFragment);
        fragment_list.add(bloodFragment);
        adapter = new MyPagerAdapter(getSupportFragmentManager(), fragment_list.size(), fragment_list);
        mViewPager.setAdapter(adapter);
        mViewPager.setOffscreenPageLimit(fragment_list.size());
    }

    /**
     * 根据手表类型刷新心率和睡眠 需要结合是否可以测量心率来刷新viewpage显示
     */
    private void refreshViewPager(int num) {
        // The adapter gets only the page count. initPoint rebuilds the dots for the same count,
        // and the fragments are refreshed to match: one page updates sport, two add sleep, and
        // three or four also add heart rate. The blood-pressure page is not updated here.
        adapter = new MyPagerAdapter(getSupportFragmentManager(), num);
        mViewPager.setAdapter(adapter);
        mViewPager.invalidate();
        initPoint(num);
        drawlerLayout.getAlphaView();
        int allStep = DBSportApi.getStepOfDay(MainActivity.this, new Date());
        if (num == 1) {
            sportFragment.update(this, allStep);
        } else if (num == 2) {
            sportFragment.update(this, allStep);
            sleepFragment.update(this, allStep);
        } else {
            sportFragment.update(this, allStep);
            sleepFragment.update(this, allStep);
            heartFragment.update(this, allStep);
        }
    }

    /**
     * After a heart-rate measurement, rebuilds the heart-rate list (page 2) and passes the
     * measurement result through as b.
     */
    HeartRateFragment.UpdateListener updateListander = new HeartRateFragment.UpdateListener() {

        @Override
        public void measured(boolean successf) {
            refreshListView(2, successf);
        }
    };
    /**
     * True at start and after every connect-state broadcast; onResume uses it to rebuild the pager
     * once and then clears it.
     */
    private boolean isfirst = true;

    public void updateStep(int step) {
        sportFragment.update(this, step);
    }

    public void updateSleep() {
        sleepFragment.update(this, 0);
    }

    public void updateHeart() {
        heartFragment.update(this, 0);
    }


    /**
     * A device counts as bound only when a main device record exists in the database.
     */
    public boolean isBand() {
        BtDev btDev = DBDeviceApi.getMainDevice(this);
        return btDev != null;
    }

    /**
     * Reads the firmware record for the device's product. Confirming sets OTA_DISCONNECT, fetches
     * the latest version, prepares the device for update, and opens the update screen. gotoOTA
     * also runs on error, so the update screen opens even when preparation fails.
     */
    final void showUpgradeDialog(final BtDev dev) {
        GainEvent g = null;
        try {
            g = new VersionServer(this).getVersion(dev.getProductor(), "02");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        final User user = DBUserApi.getLoginUser(this);
        final GainEvent finalG = g;
        final android.app.AlertDialog ad = new AlertDialog.Builder(this).create();
        ad.setCanceledOnTouchOutside(false);
        if (!ad.isShowing()) {
            ad.show();
            LayoutInflater inflater1 = LayoutInflater.from(this);
            View layout = inflater1.inflate(R.layout.layout_dialog_updata, null);
            Window window = ad.getWindow();
            // The custom layout is set after show() because the dialog builds its own content when
            // first shown, which would replace content set earlier. The window is then sized to
            // 300 × 250 dp.
            window.setContentView(layout);
            window.setLayout(DensityUtil.dip2px(this, 300), DensityUtil.dip2px(this, 250));
            final ListView listView = (ListView) layout.findViewById(R.id.list_view);

            RelativeLayout rl_cancel = (RelativeLayout) layout.findViewById(R.id.rl_cancel);
            RelativeLayout rl_done = (RelativeLayout) layout.findViewById(R.id.rl_done);

            rl_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.dismiss();
                }
            });

            rl_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.dismiss();
                    OTA_DISCONNECT = true;
                    Observable.just(true)
                            .concatMap(new Func1<Boolean, Observable<Boolean>>() {
                                @Override
                                public Observable<Boolean> call(Boolean aBoolean) {
                                    return ModelSettingManager.fetchLatestVersion(MainActivity.this, user.getId(),null);
                                }
                            })
                            .concatMap(new Func1<Boolean, Observable<Boolean>>() {
                                @Override
                                public Observable<Boolean> call(Boolean aBoolean) {
                                    return bleServer.prepareOTA(dev);
                                }
                            })
                            .doOnNext(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    gotoOTA(dev, finalG);
                                }
                            }).doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            gotoOTA(dev, finalG);
                        }
                    })
                            .subscribe(new com.f4c.base.framework.constant.SubscriberErrorCatch());
                }
            });

            List<String> list = new ArrayList<>();
            // Shows the Chinese message for a Chinese locale and the English one otherwise; the
            // list holds exactly one entry.
            if (LocaleUtil.isChinese(MainActivity.this)) {
                String cn = g.getCnMsg();
                list.add(cn);
            } else {
                String en = g.getEnMsg();
                list.add(en);
            }
            LogUtil.i("explain:" + list.get(0));
            final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.layout_upgrade_textview);

            adapter.add(list.get(0));
            listView.setAdapter(adapter);
        }
    }


    /**
     * Shows the app-update message from the stored record. Confirming opens the store app through
     * the market scheme, and when no activity handles that, ActivityNotFoundException falls back
     * to the store web page for the same package.
     */
    private void showUpAppDialog(GainEvent gainEvent) {
        GainEvent g = gainEvent;

        final android.app.AlertDialog ad = new AlertDialog.Builder(this).create();
        ad.setCanceledOnTouchOutside(false);
        if (!ad.isShowing()) {
            ad.show();
            LayoutInflater inflater1 = LayoutInflater.from(this);
            View layout = inflater1.inflate(R.layout.layout_dialog_updata, null);
            Window window = ad.getWindow();
            window.setContentView(layout);
            window.setLayout(DensityUtil.dip2px(this, 300), DensityUtil.dip2px(this, 250));
            BaseTextView title = (BaseTextView) layout.findViewById(R.id.title);
            title.setText(getString(R.string.new_app_version));
            final ListView listView = (ListView) layout.findViewById(R.id.list_view);

            RelativeLayout rl_cancel = (RelativeLayout) layout.findViewById(R.id.rl_cancel);
            RelativeLayout rl_done = (RelativeLayout) layout.findViewById(R.id.rl_done);

            rl_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.dismiss();
                }
            });

            rl_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.dismiss();
                    String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }
            });

            List<String> list = new ArrayList<>();
            // Chinese text is chosen for a Chinese locale or when the configured country is "CN";
            // this is wider than the test in showUpgradeDialog.
            if (LocaleUtil.isChinese(MainActivity.this) || "CN".equals(getResources().getConfiguration().locale.getCountry())) {
                String cn = g.getCnMsg();
                list.add(cn);
            } else {
                String en = g.getEnMsg();
                list.add(en);
            }
            final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.layout_upgrade_textview);

            adapter.add(list.get(0));
            listView.setAdapter(adapter);
        }
    }

    /**
     * Works like showUpgradeDialog but has its own title and a fixed message. The firmware record
     * is used only to hand its file path to gotoOTA.
     */
    final void showUpgradeModeDialog(final BtDev dev) {
        GainEvent g = null;
        try {
            g = new VersionServer(this).getVersion(dev.getProductor(), "02");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        final GainEvent finalG = g;
        final User user = DBUserApi.getLoginUser(MainActivity.this);
        final android.app.AlertDialog ad = new AlertDialog.Builder(this).create();
        ad.setCanceledOnTouchOutside(false);
        if (!ad.isShowing()) {
            ad.show();
            LayoutInflater inflater1 = LayoutInflater.from(this);
            View layout = inflater1.inflate(R.layout.layout_dialog_updata, null);
            Window window = ad.getWindow();
            window.setContentView(layout);
            window.setLayout(DensityUtil.dip2px(this, 300), DensityUtil.dip2px(this, 250));
            BaseTextView title = (BaseTextView) layout.findViewById(R.id.title);
            title.setText(getString(R.string.firmware_update));
            final ListView listView = (ListView) layout.findViewById(R.id.list_view);

            RelativeLayout rl_cancel = (RelativeLayout) layout.findViewById(R.id.rl_cancel);
            RelativeLayout rl_done = (RelativeLayout) layout.findViewById(R.id.rl_done);

            rl_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.dismiss();
                }
            });

            rl_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.dismiss();
                    OTA_DISCONNECT = true;
                    Observable.just(true)
                            .concatMap(new Func1<Boolean, Observable<Boolean>>() {
                                @Override
                                public Observable<Boolean> call(Boolean aBoolean) {
                                    return ModelSettingManager.fetchLatestVersion(MainActivity.this, user.getId(),null);
                                }
                            })
                            .concatMap(new Func1<Boolean, Observable<Boolean>>() {
                                @Override
                                public Observable<Boolean> call(Boolean aBoolean) {
                                    return bleServer.prepareOTA(dev);
                                }
                            })
                            .doOnNext(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    gotoOTA(dev, finalG);
                                }
                            }).doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            gotoOTA(dev, finalG);
                        }
                    })
                            .subscribe(new com.f4c.base.framework.constant.SubscriberErrorCatch());
                }
            });

            final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.layout_upgrade_textview);
            adapter.add(getString(R.string.message_content_ota));
            listView.setAdapter(adapter);
        }
    }

    /**
     * Confirming opens the location settings with request code 0, which onActivityResult does not
     * handle, so returning from settings changes nothing here.
     */
    private void showGpsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        if (!dialog.isShowing()) {
            dialog.show();
            LayoutInflater inflater1 = LayoutInflater.from(this);
            View layout = inflater1.inflate(R.layout.layout_dialog_updata, null);
            Window window = dialog.getWindow();
            window.setContentView(layout);
            window.setLayout(DensityUtil.dip2px(this, 300), DensityUtil.dip2px(this, 250));
            BaseTextView title = (BaseTextView) layout.findViewById(R.id.title);
            title.setText(getString(R.string.gps_tip_title));
            final ListView listView = (ListView) layout.findViewById(R.id.list_view);

            RelativeLayout rl_cancel = (RelativeLayout) layout.findViewById(R.id.rl_cancel);
            RelativeLayout rl_done = (RelativeLayout) layout.findViewById(R.id.rl_done);

            rl_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            rl_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 0);
                    dialog.dismiss();
                }
            });

            final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.layout_upgrade_textview);
            adapter.add(getString(R.string.gps_tip_content));
            listView.setAdapter(adapter);
        }
    }

    /**
     * Picks the update screen from the product set; a product in neither set opens nothing. The
     * device name and MAC come from a fresh read of the main device, and the file path from the
     * firmware record.
     */
    private void gotoOTA(BtDev dev, GainEvent event) {
        if (Producter.isB52Set(dev.getProductorname())) {
            final Intent intent = new Intent(this, DfuActivity.class);
            intent.putExtra("device_name", DBDeviceApi.getMainDevice(this).getProductorname());
            intent.putExtra("device_mac", DBDeviceApi.getMainDevice(this).getMac());
            intent.putExtra("filepath", event.getDatapath());
            startActivity(intent);
        } else if (Producter.isB10Set(dev.getProductorname())) {
            final Intent intent = new Intent(this, DeviceActivity.class);
            intent.putExtra("device_name", DBDeviceApi.getMainDevice(this).getProductorname());
            intent.putExtra("device_mac", DBDeviceApi.getMainDevice(this).getMac());
            intent.putExtra("filepath", event.getDatapath());
            startActivity(intent);
        }
    }

    /**
     * Routes a click by row kind. A sport row opens its time range (mode 0) or the recorded
     * session (mode 1), a sleep row opens its detail, a band row the device list and a help row
     * the connection help. Title, tip, heart-rate and blank rows do nothing.
     */
    private void gotoListItem(Integer s) {
        ListItem item = mList.get(s);
        if (item.type == ITEM_BAND) {
            //entry bind page
            gotoMyDeviceList();
        } else if (item.type == ITEM_TIME_SPORT) {
            if (item.mode == 0) {
                gotoSportContent(false, (S) item);
            } else if (item.mode == 1) {
                gotoRealSport1((S) item);
            }
        } else if (item.type == ITEM_TIME_SLEEP) {
            gotoSleepContent(false, (P) item);
        } else if (item.type == ITEM_BAND_HELP) {
            Intent intent = new Intent(MainActivity.this, ConectionHelpActivity.class);
            startActivity(intent);
        }
    }

    private void gotoRealSport1(S s) {
        Intent intent_1 = new Intent(this, SportRecordActivity.class);
        // tag must be an Integer or null; any other type throws ClassCastException here.
        intent_1.putExtra("KEY_REALSPORT_ID", (Integer) s.tag);
        startActivity(intent_1);
    }

    private void gotoSleepContent(boolean mode, P p) {
        Intent intent = new Intent(this, SleepContentActivity.class);
        // tag was set from the sleep id in updateSleepList.
        intent.putExtra("sleep_id", (Integer) p.tag);
        startActivity(intent);
    }

    private void gotoSportContent(boolean isAllDaySport, S s) {
        Intent intent = new Intent(this, SportContentActivity.class);
        intent.putExtra("KEY_IS_ALL_DAY_SPORT", isAllDaySport);
        // A null row means the whole of today, from TimeUtil1's start of day to its end of day;
        // otherwise the row's own start and end times are sent.
        intent.putExtra("KEY_SUMMART_START", s == null ? TimeUtil1.getDateStart(new Date()) : s.startTime);
        intent.putExtra("KEY_SUMMART_END", s == null ? TimeUtil1.getDateEnd(new Date()) : s.endTime);
        startActivity(intent);
    }

    void gotoMyDeviceList() {
        Intent intent = new Intent(this, BindActivity.class);
        intent.putExtra(BindActivity.FROM_WHERE, 1);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1000 ending with RESULT_CANCELED is acted on; it ends the pull-to-refresh
        // in its error state.
        if (requestCode == 1000 && resultCode == Activity.RESULT_CANCELED) {
            refreshableView.finishRefreshingWithError();
        }
    }

    private void scanLeDevice(final boolean enable) {
        BluetoothAdapter mBluetoothAdapter = BleManager.instance(this).getBluetoothAdapter();
        // Without an adapter it shows a toast and returns with scanState unchanged, so the next
        // tick tries the same direction again.
        if (mBluetoothAdapter == null) {
            ToastUtil.longShow(MainActivity.this, getString(R.string.shoes_btNotOpen));
            return;
        }
        if (enable) {
            refreshableView.updateStateMessage(getString(R.string.connecting));
            // The same callback object must be passed to stopLeScan to end this scan, so
            // mLeScanCallback is a field rather than a new instance on each start.
            BleManager.instance(this).getBluetoothAdapter().startLeScan(mLeScanCallback);
            scanState = true;
        } else {
            BleManager.instance(this).getBluetoothAdapter().stopLeScan(mLeScanCallback);
            scanState = false;
        }

    }

    /**
     * Adapter on with a bound device starts auto reconnect; adapter off stops it if it is running.
     * The turning-on and turning-off states fall through unhandled.
     */
    BroadcastReceiver mBluetoothStateListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                switch (blueState) {
                    case BluetoothAdapter.STATE_ON:
                        BtDev btDev = DBDeviceApi.getMainDevice(MainActivity.this);
                        if (btDev != null) {
                            autoConnectStart();
                        }
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        if (autoConnectStart) autoConnectStop();
                        break;
                }

            }
        }
    };

    @TargetApi(Build.VERSION_CODES.M)
    private void sendNotification() {
        Resources res = this.getResources();
        Bitmap mBitmap = BitmapFactory.decodeResource(res, R.drawable.desk_logo);  //Code to retrieve your Bitmap

        // SINGLE_TOP delivers a tap to the existing instance through onNewIntent when it is on
        // top, instead of creating a second activity.
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification notification = new Notification.Builder(this)
                .setContentInfo(getString(R.string.notify_msg))
                .setContentTitle(getString(R.string.app_name))
                .setOngoing(true)
                .setLargeIcon(mBitmap)
                .setSmallIcon(R.drawable.ssdk_oks_classic_yixinmoments, 0)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .build();
        // The flags field is assigned rather than OR-ed, so after this line it holds only
        // FLAG_AUTO_CANCEL.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        nm.notify(ONGOING_NOTIFICATION_ID, notification);
    }
}
