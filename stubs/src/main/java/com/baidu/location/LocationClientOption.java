package com.baidu.location;

/*
 * 
 * How LocationClient asks for fixes: GPS and/or network, and how often.
 */
public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    LocationMode mLocationMode = LocationMode.Hight_Accuracy;
    boolean mOpenGps;
    String mCoorType;
    int mScanSpan;
    boolean mEnableSimulateGps;

    public void setLocationMode(LocationMode mode) {
        mLocationMode = mode;
    }

    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    /** Kept; this stand-in passes coordinates on unconverted. */
    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }

    /** Milliseconds between fixes; under 1000 means one fix only. */
    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }

    /** Kept; this stand-in does not filter simulated fixes. */
    public void setEnableSimulateGps(boolean enable) {
        mEnableSimulateGps = enable;
    }
}
