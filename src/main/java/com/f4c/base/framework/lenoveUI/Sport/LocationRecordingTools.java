/*
 * Records a GPS track as a process-wide singleton. startRecord registers it for GPS updates; each
 * accepted fix is then appended to the track, added to a running distance and passed on to
 * registered listeners. stopRecord clears all of this and unregisters. The track list, distance
 * and listener list are shared, unsynchronized state read through the getters. startRecord must
 * run before stopRecord or getLastKnownLocation, because only startRecord assigns locationManager.
 */
package com.f4c.base.framework.lenoveUI.Sport;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LocationRecordingTools implements LocationListener {
    private static LocationRecordingTools instance;
    private final Context context;
    private List<Location> recordList;
    private float distance;//移动的距离
    private List<LocationListener> listteners;
    private LocationManager locationManager;

    /**
     * Not synchronized, and the first caller's application context is kept for the life of the
     * process.
     */
    public static LocationRecordingTools getInstance(Context context) {
        if (instance == null) {
            instance = new LocationRecordingTools(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Public, so a second instance with its own track can be made; only getInstance passes the
     * application context.
     */
    public LocationRecordingTools(Context context) {
        this.context = context;
        recordList = new ArrayList<>();
        listteners = new ArrayList<>();
    }

    /**
     * 开始运动记录
     */
    void startRecord() {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Without either location permission it returns before registering, leaving any previous
        // track, distance and listeners untouched.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Zero minimum time and distance ask for every GPS fix.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        // Listeners are cleared after registering, so addListener must be called after startRecord
        // or the listener is dropped.
        listteners.clear();
        recordList.clear();
        distance = 0;
    }

    /**
     * 结束运动记录
     */
    void stopRecord() {
        // Without permission it returns early and the GPS updates stay registered.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        recordList.clear();
        listteners.clear();
        distance = 0;
        locationManager.removeUpdates(this);
    }

    public void addListener(LocationListener locationListener) {
        listteners.add(locationListener);
    }

    public void deleteListener(LocationListener locationListener) {
        listteners.remove(locationListener);
    }


    /**
     * 本次运动的轨迹列表
     */
    public List<Location> getRecords() {
        return recordList;
    }

    /**
     * 通过定位点计算的移动距离
     */
    public float getDistance() {
        return distance;
    }

    /**
     * 轨迹变化回调
     */
    @Override
    public void onLocationChanged(Location location) {
        float accuracy = location.getAccuracy();
        // Fixes with an accuracy radius above 16 meters are dropped before touching the track,
        // distance or listeners.
        if(accuracy > 16){
            location.removeAccuracy();
            return;
        }

        recordList.add(location);

        Log.i("recordList.add(location" , recordList.size()+"");

        if (recordList.size() >= 2) {
            // Adds the gap from the previous kept fix to this one; fixes 10 m and then 5 m apart
            // give a distance of 15.
            distance += Math.abs(recordList.get(recordList.size() - 1).distanceTo(recordList.get(recordList.size() - 2)));

            Log.i("distance +=" , distance+"");
        }
        for (LocationListener locationListener : listteners) {
            locationListener.onLocationChanged(location);
        }
        // The same object sits in recordList, so stored fixes no longer report an accuracy once
        // the listeners have run.
        location.removeAccuracy();
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    public Location getLastKnownLocation() {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }
}
