package com.google.android.gms.maps.model;

/*
 * Stand-in for Google Maps of Play services (no registry here serves it), written from this app's calls.
 * The rectangle between two corners.
 */
public class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }
}
