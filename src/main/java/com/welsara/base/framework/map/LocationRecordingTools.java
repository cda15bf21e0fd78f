/*
 * Records GPS fixes and keeps only those with an accuracy radius of 16 or less. It sums the
 * distance between consecutive kept fixes and passes each kept fix to registered listeners.
 * getInstance hands out one shared instance that holds all of this state. startRecord clears the
 * listener list after it registers for updates, so listeners must be added after startRecord.
 * stopRecord clears the fixes, listeners and distance, and removes the updates.
 */
package com.welsara.base.framework.map;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LocationRecordingTools implements LocationListener{

    private static LocationRecordingTools instance;

    /**
     * Created lazily on the first call and keeps that first context; contexts passed on later
     * calls are ignored.
     */
    public static LocationRecordingTools getInstance(Context context) {
        if(instance == null)
            instance = new LocationRecordingTools(context);
        return instance;
    }

    private final Context context;
    private LocationManager locationManager;
    private List<Location> recordList;
    private List<LocationListener> listteners;
    /**
     * Running total in meters from Location.distanceTo; only stopRecord resets it.
     */
    private float distance;

    public LocationRecordingTools(Context context) {
        this.context = context;
        recordList = new ArrayList<Location>();
        listteners = new ArrayList<LocationListener>();
    }

    void startRecord()
    {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // If neither fine nor coarse location is granted, it returns without registering and
        // leaves the lists as they were.
        if (ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)
        {
            return;
        }
        // A minimum time of 0 and a minimum distance of 0 mean every GPS fix is delivered to
        // onLocationChanged.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        listteners.clear();
        recordList.clear();

    }

    void stopRecord()
    {
        // Without either location permission nothing is cleared and updates are not removed.
        if (ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)
        {
            return;
        }
        recordList.clear();
        listteners.clear();
        distance = 0;
        if(locationManager != null)
            locationManager.removeUpdates(this);
    }

    public void addListener(LocationListener locationListener)
    {
        listteners.add(locationListener);
    }

    public void deleteListener(LocationListener locationListener)
    {
        listteners.remove(locationListener);
    }

    /**
     * Returns the live list itself, so a later stopRecord or startRecord empties what the caller
     * holds.
     */
    public List<Location> getRecords()
    {
        return recordList;
    }


    public float getDistance()
    {
        return distance;
    }

    @Override
    public void onLocationChanged(Location location) {
        float accuracy=location.getAccuracy();
        Log.i("accuracy", "" + accuracy);
        // The accuracy value is a radius in meters: a fix with accuracy 20 is dropped, while one
        // with accuracy 8 is kept.
        if(accuracy > 16){
            location.removeAccuracy();
        }else{
            recordList.add(location);
            Log.i("recordList.add(location", "" + recordList.size());
            if(recordList.size()>= 2){
                // Adds the gap between the two newest kept fixes; for example, fixes 5 m apart
                // raise the total by 5.
                distance+= (float) (Math.abs(recordList.get(recordList.size()-1).distanceTo(recordList.get(recordList.size()-2))));
                Log.i("distance +=", "" + distance);
            }
            // Listeners run after the distance is updated, so a listener that calls getDistance
            // sees the total including this fix.
            for (LocationListener listener: listteners)
            {
                listener.onLocationChanged(location);
            }
            location.removeAccuracy();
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

    /**
     * Returns null before startRecord has created the manager or when neither location permission
     * is held.
     */
    public Location getLastKnownLocation()
    {
        if(locationManager == null)
            return null;
        if (ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)
        {
            return null;
        }
        return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }
}
