/*
 * Requests GPS and network updates side by side, so the listeners may receive fixes from both
 * providers in turn.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/*
 * 
 * Delivers the fixes of Android's LocationManager (GPS when the option opens it, and network) to
 * the registered listeners on the main thread, from start() to stop(). Without the location
 * permission it delivers nothing.
 */
public class LocationClient {
    private final LocationManager mManager;
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final LocationListener mSystemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            BDLocation fix = new BDLocation(location);
            for (BDLocationListener l : new ArrayList<BDLocationListener>(mListeners)) {
                l.onReceiveLocation(fix);
            }
            if (mOption.mScanSpan < 1000) {
                stop();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        mManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        List<String> providers = mManager.getAllProviders();
        try {
            if (mOption.mOpenGps && providers.contains(LocationManager.GPS_PROVIDER)) {
                mManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, Math.max(0, mOption.mScanSpan), 0,
                        mSystemListener, Looper.getMainLooper());
            }
            if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                mManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, Math.max(0, mOption.mScanSpan), 0,
                        mSystemListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // A missing permission leaves the client stopped with no callback at all, whereas the
            // Baidu SDK reports a failed fix through onReceiveLocation with an error location
            // type.
            mStarted = false;
        }
    }

    public void stop() {
        mStarted = false;
        mManager.removeUpdates(mSystemListener);
    }
}
