package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * Stand-in for the Baidu map SDK (no registry here serves it), written from this app's calls.
 * Keeps what is drawn on the map (overlays, the location layer, the status) for its MapView to
 * draw; callers may add from any thread. The map counts as loaded once its view is attached.
 */
public class BaiduMap {
    private final MapView mView;
    private final List<Overlay> mOverlays = new CopyOnWriteArrayList<Overlay>();
    private MapStatus mStatus;
    private MyLocationData mLocationData;
    private boolean mMyLocationEnabled;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    BaiduMap(MapView view) {
        mView = view;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
        mView.postInvalidate();
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        mLocationData = data;
        mView.postInvalidate();
    }

    public MyLocationData getLocationData() {
        return mLocationData;
    }

    /** Moves at once: this stand-in does not animate. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setMapStatus(MapStatusUpdate update) {
        mStatus = update.status;
        mView.postInvalidate();
    }

    /** The status set last, or null before any. */
    public MapStatus getMapStatus() {
        return mStatus;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        mOverlays.add(overlay);
        mView.postInvalidate();
        return overlay;
    }

    public List<Overlay> getOverlays() {
        return mOverlays;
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
