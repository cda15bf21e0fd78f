package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/*
 * Stand-in for the Baidu map SDK (no registry here serves it), written from this app's calls.
 * An image for a marker.
 */
public class BitmapDescriptor {
    private final Bitmap mBitmap;

    BitmapDescriptor(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void recycle() {
        mBitmap.recycle();
    }
}
