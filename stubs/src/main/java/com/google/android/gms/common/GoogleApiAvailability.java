package com.google.android.gms.common;

import android.content.Context;

/*
 * Stand-in for Google Play services (no registry here serves it), written from this app's calls.
 * The map stand-ins are always there, so the services count as available.
 */
public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
