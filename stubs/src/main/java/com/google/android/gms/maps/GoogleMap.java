package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * Stand-in for Google Maps of Play services (no registry here serves it), written from this app's calls.
 * Keeps what is drawn on the map (polylines, camera, location layer, padding) for its MapView to
 * draw. Camera moves happen at once. The map counts as loaded once its view is attached.
 */
public class GoogleMap {
    private final MapView mView;
    private final List<PolylineOptions> mPolylines = new CopyOnWriteArrayList<PolylineOptions>();
    private final UiSettings mUiSettings = new UiSettings();
    private CameraUpdate mCamera;
    private boolean mMyLocationEnabled;
    final int[] mPadding = new int[4];

    public interface CancelableCallback {
        void onFinish();
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    GoogleMap(MapView view) {
        mView = view;
    }

    CameraUpdate getCamera() {
        return mCamera;
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = update;
        mView.postInvalidate();
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public void addPolyline(PolylineOptions options) {
        mPolylines.add(options);
        mView.postInvalidate();
    }

    public List<PolylineOptions> getPolylines() {
        return mPolylines;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mPadding[0] = left;
        mPadding[1] = top;
        mPadding[2] = right;
        mPadding[3] = bottom;
        mView.postInvalidate();
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        mView.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    /** Hands back the map as its view draws it now. */
    public void snapshot(SnapshotReadyCallback callback) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, mView.getWidth()), Math.max(1, mView.getHeight()),
                Bitmap.Config.ARGB_8888);
        mView.draw(new Canvas(bitmap));
        callback.onSnapshotReady(bitmap);
    }
}
