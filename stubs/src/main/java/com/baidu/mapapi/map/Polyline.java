package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the Baidu map SDK (no registry here serves it), written from this app's calls.
 * A line through points, copied when it is added as the SDK does.
 */
public class Polyline extends Overlay {
    private final int mWidth;
    private final int mColor;
    private final List<LatLng> mPoints;

    Polyline(PolylineOptions options) {
        mWidth = options.mWidth;
        mColor = options.mColor;
        mPoints = new ArrayList<LatLng>(options.mPoints);
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    public int getColor() {
        return mColor;
    }

    public int getWidth() {
        return mWidth;
    }

    @Override
    void draw(Canvas c, Paint p, MapView view) {
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(mWidth);
        p.setColor(mColor);
        for (int i = 1; i < mPoints.size(); i++) {
            LatLng a = mPoints.get(i - 1);
            LatLng b = mPoints.get(i);
            c.drawLine(view.x(a), view.y(a), view.x(b), view.y(b), p);
        }
    }
}
