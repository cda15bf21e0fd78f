package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

/*
 * Stand-in for the Baidu map SDK (no registry here serves it), written from this app's calls.
 * Draws its BaiduMap plainly: a blank ground, the overlays and the location layer, centred on the
 * map status (else on the user, else on the first overlay) at its zoom level.
 */
public class MapView extends View {
    private final BaiduMap mMap = new BaiduMap(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double mCenterLat;
    private double mCenterLng;
    private double mPixelsPerDegree;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    public void onResume() {
        invalidate();
    }

    /** Nothing runs between draws, so there is nothing to pause. */
    public void onPause() {
    }

    public void onDestroy() {
        mMap.getOverlays().clear();
    }

    float x(LatLng p) {
        return (float) (getWidth() / 2.0 + (p.longitude - mCenterLng) * mPixelsPerDegree);
    }

    float y(LatLng p) {
        return (float) (getHeight() / 2.0 - (p.latitude - mCenterLat) * mPixelsPerDegree);
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        c.drawColor(Color.rgb(238, 234, 224));
        MapStatus status = mMap.getMapStatus();
        MyLocationData me = mMap.getLocationData();
        float zoom = status != null ? status.zoom : 12f;
        LatLng center = status != null ? status.target : null;
        if (center == null && me != null) {
            center = new LatLng(me.latitude, me.longitude);
        }
        if (center == null && !mMap.getOverlays().isEmpty()) {
            Overlay first = mMap.getOverlays().get(0);
            if (first instanceof Marker) {
                center = ((Marker) first).getPosition();
            } else if (!((Polyline) first).getPoints().isEmpty()) {
                center = ((Polyline) first).getPoints().get(0);
            }
        }
        mCenterLat = center == null ? 0 : center.latitude;
        mCenterLng = center == null ? 0 : center.longitude;
        mPixelsPerDegree = 256 * Math.pow(2, zoom) / 360;
        for (Overlay overlay : mMap.getOverlays()) {
            overlay.draw(c, mPaint, this);
        }
        if (mMap.isMyLocationEnabled() && me != null) {
            LatLng p = new LatLng(me.latitude, me.longitude);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.argb(60, 30, 120, 255));
            c.drawCircle(x(p), y(p), (float) (me.accuracy / 111320.0 * mPixelsPerDegree), mPaint);
            mPaint.setColor(Color.rgb(30, 120, 255));
            c.drawCircle(x(p), y(p), 10, mPaint);
        }
    }
}
