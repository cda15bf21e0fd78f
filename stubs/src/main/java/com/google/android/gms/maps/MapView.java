package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

/*
 * Stand-in for Google Maps of Play services (no registry here serves it), written from this app's calls.
 * Draws its GoogleMap plainly: a blank ground and the polylines, framed by the last camera move
 * (a point and zoom level, or bounds fitted inside the padding), else on the first point.
 */
public class MapView extends View {
    private final GoogleMap mMap = new GoogleMap(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double mCenterLat;
    private double mCenterLng;
    private double mPixelsPerDegree;
    private float mCenterX;
    private float mCenterY;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Hands the map to the callback on the main thread. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(mMap);
            }
        });
    }

    /**
     * These lifecycle calls do nothing in this stub, whereas the Google Maps MapView needs them
     * forwarded from its host to run the map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
        invalidate();
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    private float x(LatLng p) {
        return (float) (mCenterX + (p.longitude - mCenterLng) * mPixelsPerDegree);
    }

    /**
     * Latitude maps to pixels at the same linear scale as longitude, unlike Google Maps, whose Web
     * Mercator projection stretches latitudes away from the equator.
     */
    private float y(LatLng p) {
        return (float) (mCenterY - (p.latitude - mCenterLat) * mPixelsPerDegree);
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        // Only a flat ground colour and the polylines are drawn here, whereas the Google Maps
        // MapView draws map tiles.
        c.drawColor(Color.rgb(232, 236, 228));
        int[] pad = mMap.mPadding;
        float w = Math.max(1, getWidth() - pad[0] - pad[2]);
        float h = Math.max(1, getHeight() - pad[1] - pad[3]);
        mCenterX = pad[0] + w / 2;
        mCenterY = pad[1] + h / 2;
        CameraUpdate camera = mMap.getCamera();
        mPixelsPerDegree = 256 * Math.pow(2, 15) / 360;
        if (camera != null && camera.bounds != null) {
            LatLng sw = camera.bounds.southwest;
            LatLng ne = camera.bounds.northeast;
            mCenterLat = (sw.latitude + ne.latitude) / 2;
            mCenterLng = (sw.longitude + ne.longitude) / 2;
            double spanX = Math.max(1e-6, ne.longitude - sw.longitude);
            double spanY = Math.max(1e-6, ne.latitude - sw.latitude);
            mPixelsPerDegree = Math.min(Math.max(1, w - 2 * camera.padding) / spanX,
                    Math.max(1, h - 2 * camera.padding) / spanY);
        } else if (camera != null) {
            mCenterLat = camera.target.latitude;
            mCenterLng = camera.target.longitude;
            mPixelsPerDegree = 256 * Math.pow(2, camera.zoom) / 360;
        } else if (!mMap.getPolylines().isEmpty() && !mMap.getPolylines().get(0).getPoints().isEmpty()) {
            mCenterLat = mMap.getPolylines().get(0).getPoints().get(0).latitude;
            mCenterLng = mMap.getPolylines().get(0).getPoints().get(0).longitude;
        }
        mPaint.setStyle(Paint.Style.STROKE);
        for (PolylineOptions line : mMap.getPolylines()) {
            mPaint.setColor(line.getColor());
            mPaint.setStrokeWidth(line.getWidth());
            for (int i = 1; i < line.getPoints().size(); i++) {
                LatLng a = line.getPoints().get(i - 1);
                LatLng b = line.getPoints().get(i);
                c.drawLine(x(a), y(a), x(b), y(b), mPaint);
            }
        }
    }
}
