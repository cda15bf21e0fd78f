package com.baidu.mapapi;

import android.content.Context;

/*
 * Stand-in for the Baidu map SDK (no registry here serves it), written from this app's calls.
 * Keeps the application context, which BitmapDescriptorFactory loads resources with.
 */
public class SDKInitializer {
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
