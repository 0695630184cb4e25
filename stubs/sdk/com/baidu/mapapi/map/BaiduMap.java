// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BaiduMap): hands back the overlays the app adds. Overlays,
// camera and my-location settings are taken and not drawn. Callbacks come on the main thread, whatever thread asked.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

public class BaiduMap {
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final MapView mView;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    BaiduMap(MapView view) {
        mView = view;
    }

    /** Adds the overlay that the options describe and returns it: a Polyline or a Marker. */
    public Overlay addOverlay(OverlayOptions options) {
        return options.createOverlay();
    }

    public void animateMapStatus(MapStatusUpdate update) {
    }

    public void setMapStatus(MapStatusUpdate update) {
    }

    public void setMyLocationData(MyLocationData data) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    /**
     * The callback is posted at once, not after the map has loaded as in the Baidu SDK.
     */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    /** Hands on a picture of the map view. */
    public void snapshot(final SnapshotReadyCallback callback) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, mView.getWidth()), Math.max(1, mView.getHeight()),
                        Bitmap.Config.ARGB_8888);
                mView.draw(new Canvas(bitmap));
                callback.onSnapshotReady(bitmap);
            }
        });
    }
}
