package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the Baidu map SDK (no registry here serves it), written from this app's calls.
 */
public class PolylineOptions extends OverlayOptions {
    int mWidth = 5;
    int mColor = 0xAA0000FF;
    List<LatLng> mPoints = new ArrayList<LatLng>();

    public PolylineOptions width(int width) {
        mWidth = width;
        return this;
    }

    public PolylineOptions color(int color) {
        mColor = color;
        return this;
    }

    public PolylineOptions points(List<LatLng> points) {
        mPoints = points;
        return this;
    }

    @Override
    Overlay newOverlay() {
        return new Polyline(this);
    }
}
