package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

/*
 * 
 * A fix from Android's LocationManager, in the SDK's terms. Coordinates are passed on as the
 * LocationManager gives them (no conversion to Baidu's coordinate system); speed is in km/h.
 */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    private final Location mLocation;

    public BDLocation(Location location) {
        mLocation = location;
    }

    public double getLatitude() {
        return mLocation.getLatitude();
    }

    public double getLongitude() {
        return mLocation.getLongitude();
    }

    /** Accuracy radius in metres. */
    public float getRadius() {
        return mLocation.getAccuracy();
    }

    /** Satellites in the fix, when the provider reports them in its extras. */
    public int getSatelliteNumber() {
        return mLocation.getExtras() == null ? 0 : mLocation.getExtras().getInt("satellites");
    }

    public int getLocType() {
        return LocationManager.GPS_PROVIDER.equals(mLocation.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
    }

    /** "wf" for a network fix, "" for a GPS one. */
    public String getNetworkLocationType() {
        return getLocType() == TypeNetWorkLocation ? "wf" : "";
    }

    public float getSpeed() {
        return mLocation.getSpeed() * 3.6f;
    }

    public float getDirection() {
        return mLocation.getBearing();
    }
}
