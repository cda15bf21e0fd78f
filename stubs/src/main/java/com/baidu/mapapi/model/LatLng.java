package com.baidu.mapapi.model;

/*
 * Stand-in for the Baidu map SDK (no registry here serves it), written from this app's calls.
 * A point in degrees.
 */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
