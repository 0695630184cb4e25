// Stand-in for the Baidu location SDK (com.baidu.location.LocationClientOption). Mode, coordinate type and simulated
// fixes are taken and not used: fixes are handed on as Android gives them.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    boolean mOpenGps;
    int mScanSpan;

    public void setLocationMode(LocationMode mode) {
    }

    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    public void setCoorType(String coorType) {
    }

    /** The time between fixes in ms. */
    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }

    public void setEnableSimulateGps(boolean enable) {
    }
}
