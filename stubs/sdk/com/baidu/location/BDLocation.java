// Stand-in for the Baidu location SDK (com.baidu.location.BDLocation): a fix from Android's LocationManager, with
// its values unchanged (no coordinate conversion; speed in m/s).
package com.baidu.location;

import android.location.Location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    private final Location mLocation;
    private final int mLocType;
    private final String mNetworkLocationType;

    BDLocation(Location location, int locType, String networkLocationType) {
        mLocation = new Location(location);
        mLocType = locType;
        mNetworkLocationType = networkLocationType;
    }

    public double getLatitude() {
        return mLocation.getLatitude();
    }

    public double getLongitude() {
        return mLocation.getLongitude();
    }

    /** The accuracy radius in metres. */
    public float getRadius() {
        return mLocation.getAccuracy();
    }

    /** The satellites in the fix, as the GPS provider reports them in the fix's extras. */
    public int getSatelliteNumber() {
        return mLocation.getExtras() == null ? 0 : mLocation.getExtras().getInt("satellites");
    }

    public int getLocType() {
        return mLocType;
    }

    /** For a network fix: "wf" when the phone is on Wi-Fi, else "cl" (cell). */
    public String getNetworkLocationType() {
        return mNetworkLocationType;
    }

    /**
     * Metres per second as Android gives it, where Baidu's own BDLocation reports speed in km/h.
     */
    public float getSpeed() {
        return mLocation.getSpeed();
    }

    public float getDirection() {
        return mLocation.getBearing();
    }
}
