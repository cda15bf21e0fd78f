package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;

/*
 * Stand-in for the Baidu map SDK (no registry here serves it), written from this app's calls.
 * Something drawn on the map.
 */
public abstract class Overlay {
    abstract void draw(Canvas c, Paint p, MapView view);
}
