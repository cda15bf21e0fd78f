package com.google.android.gms.common;

/*
 * Stand-in for Google Play services (no registry here serves it), written from this app's calls.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
}
