package com.google.android.gms.maps;

/*
 * Stand-in for Google Maps of Play services (no registry here serves it), written from this app's calls.
 * Kept settings; this stand-in's map does not scroll.
 */
public class UiSettings {
    private boolean mScrollGesturesEnabled = true;

    public void setScrollGesturesEnabled(boolean enabled) {
        mScrollGesturesEnabled = enabled;
    }
}
