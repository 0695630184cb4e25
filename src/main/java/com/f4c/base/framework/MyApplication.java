/*
 * Application subclass that prepares process-wide resources before any screen runs. It loads
 * multidex support, opens the private "config" preferences, and registers StartActivity's static
 * exit receiver for locale and timezone broadcasts. It binds BleService for the life of the
 * process, and getBleService returns null until the connection callback fills it in. A static
 * state flag lets screens coordinate: StartActivity reads it on resume to decide whether to close
 * or to route again.
 */
package com.f4c.base.framework;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.f4c.base.framework.bluetooth.BleService;

public class MyApplication extends MultiDexApplication {
    public static String AUTO_REFRESH = "auto_refresh";
    private BleService mService;
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;
    private static final String TAG = "MyApplication";

    public static final int APP_STATE_NORMAL=0;
    public static final int APP_STATE_QUITE=1;
    public static final int APP_STATE_LOCAL_CHANGE=2;
    /**
     * Static, so every screen sees one value; it starts as APP_STATE_NORMAL and changes only
     * through setApplicationState.
     */
    private static int ApplicationState=APP_STATE_NORMAL;

    private int appCount=0;
    private int appLive=0;

    @Override
    public void onCreate() {
        super.onCreate();
        mPreferences = getSharedPreferences("config", MODE_PRIVATE);
        mEditor = mPreferences.edit();
        // 注册广播接收: a language or time-zone change while running closes the screens (Exit)
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        registerReceiver(StartActivity.exitReceiver, intentFilter);
        // Binding is asynchronous, so right after onCreate mService is still null; callers of
        // getBleService must handle null until onServiceConnected runs.
        bindService(new Intent(this, BleService.class), mServiceConnection, BIND_AUTO_CREATE);

    }

    public int getAppCount() {
        return appCount;
    }

    public void setAppCount(int appCount) {
        this.appCount = appCount;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so classes in secondary dex files can be loaded before
        // onCreate or any other component runs.
        MultiDex.install(this);
    }

    public BleService getBleService(){
        return mService;
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            // The cast relies on BleService returning its LocalBinder from an in-process bind.
            mService = ((BleService.LocalBinder) rawBinder).getService();

        }

        @Override
        public void onServiceDisconnected(ComponentName classname) {
            // Cleared on disconnect so getBleService stops returning a service whose process
            // connection is gone.
            mService = null;
        }
    };


    public static void setApplicationState(int state){
        ApplicationState=state;
    }

    public static int getApplicationState() {
        return ApplicationState;
    }
}
