package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.baidu.mapapi.model.LatLng;

/*
 * Stand-in for the Baidu map SDK (no registry here serves it), written from this app's calls.
 * An icon standing on a point (a red dot when it has no icon).
 */
public class Marker extends Overlay {
    private final LatLng mPosition;
    private final BitmapDescriptor mIcon;

    Marker(MarkerOptions options) {
        mPosition = options.mPosition;
        mIcon = options.mIcon;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    @Override
    void draw(Canvas c, Paint p, MapView view) {
        float x = view.x(mPosition);
        float y = view.y(mPosition);
        Bitmap b = mIcon == null ? null : mIcon.getBitmap();
        if (b != null) {
            c.drawBitmap(b, x - b.getWidth() / 2f, y - b.getHeight(), null);
        } else {
            p.setStyle(Paint.Style.FILL);
            p.setColor(Color.RED);
            c.drawCircle(x, y, 8, p);
        }
    }
}
