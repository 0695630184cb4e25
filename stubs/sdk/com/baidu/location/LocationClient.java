// Stand-in for the Baidu location SDK (com.baidu.location.LocationClient): hands on the phone's fixes from Android's
// LocationManager (GPS when the option opens it, and network) unchanged to its listeners, on the main thread.
// Without the location permission it asks again after each scan span, until it is stopped.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final Context mContext;
    private final List<BDLocationListener> mListeners = new CopyOnWriteArrayList<BDLocationListener>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final LocationListener mFixListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            boolean gps = LocationManager.GPS_PROVIDER.equals(location.getProvider());
            BDLocation bdLocation = gps ? new BDLocation(location, BDLocation.TypeGpsLocation, null)
                    : new BDLocation(location, BDLocation.TypeNetWorkLocation, onWifi() ? "wf" : "cl");
            for (BDLocationListener listener : mListeners) {
                listener.onReceiveLocation(bdLocation);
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
    };

    private final Runnable mRequestUpdates = new Runnable() {
        @Override
        public void run() {
            requestUpdates();
        }
    };

    public LocationClient(Context context) {
        mContext = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void start() {
        if (!mStarted) {
            mStarted = true;
            requestUpdates();
        }
    }

    public void stop() {
        mStarted = false;
        mMainHandler.removeCallbacks(mRequestUpdates);
        locationManager().removeUpdates(mFixListener);
    }

    private void requestUpdates() {
        if (!mStarted) {
            return;
        }
        boolean granted = !mOption.mOpenGps || requestUpdates(LocationManager.GPS_PROVIDER);
        if (!requestUpdates(LocationManager.NETWORK_PROVIDER) || !granted) {
            mMainHandler.postDelayed(mRequestUpdates, Math.max(1000, mOption.mScanSpan));
        }
    }

    /** False when the location permission is missing. */
    private boolean requestUpdates(String provider) {
        LocationManager manager = locationManager();
        if (!manager.getAllProviders().contains(provider)) {
            return true;
        }
        try {
            // The scan span goes to the LocationManager unchanged as the minimum time between
            // updates, so a span under 1000 ms (0, for example) gives a steady stream of fixes.
            // Baidu's client locates only once for such a span.
            manager.requestLocationUpdates(provider, mOption.mScanSpan, 0f, mFixListener, Looper.getMainLooper());
            return true;
        } catch (SecurityException e) {
            return false;
        }
    }

    private LocationManager locationManager() {
        return (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    private boolean onWifi() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
