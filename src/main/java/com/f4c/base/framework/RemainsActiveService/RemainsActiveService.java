package com.f4c.base.framework.RemainsActiveService;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

/**
 * Keeps the app's process alive: once initialized through BLEDolenService's binding it starts
 * itself, so it stays running after the binding ends, and asks to be restarted if killed.
 */
public class RemainsActiveService extends Service {
    private static final String TAG = "wxf_RemainsActive";
    private final IBinder mBinder = new LocalBinder();

    public class LocalBinder extends Binder {
        public RemainsActiveService getService() {
            return RemainsActiveService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void initialize() {
        Log.d(TAG, "initialize");
        // Starting itself as well as being bound keeps it running after the binding ends; calling
        // this again only delivers another onStartCommand.
        startService(new Intent(this, RemainsActiveService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY the system recreates the service after killing it, with a null intent.
        return START_STICKY;
    }
}
