package com.google.android.gms.maps;

/*
 * Stand-in for Google Maps of Play services (no registry here serves it), written from this app's calls.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
