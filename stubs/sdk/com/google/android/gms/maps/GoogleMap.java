/*
 * getPolylines returns the live list that addPolyline fills; Play services' GoogleMap has no such
 * method.
 */
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' GoogleMap (the map is drawn by the Play services host program). It
 * draws nothing: it keeps the polylines the app adds, takes camera, my-location layer and padding, and
 * posts its callbacks to the main looper.
 */
public final class GoogleMap {

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Polyline> polylines = new ArrayList<>();

    GoogleMap(View view) {
        this.view = view;
    }

    /**
     * The camera never moves, and only onFinish is posted, never onCancel; Play services runs the
     * animation and calls onCancel if it is interrupted.
     */
    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                }
            });
        }
    }

    public void moveCamera(CameraUpdate update) {
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options.getPoints());
        polylines.add(polyline);
        return polyline;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setPadding(int left, int top, int right, int bottom) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    /**
     * Gives a blank light-grey bitmap the size of the view, at least 1 by 1 pixel, not a capture
     * of the map as Play services does.
     */
    public void snapshot(final SnapshotReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view == null ? 0 : view.getWidth()),
                        Math.max(1, view == null ? 0 : view.getHeight()), Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.LTGRAY);
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    public List<Polyline> getPolylines() {
        return polylines;
    }

    void whenReady(final OnMapReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(GoogleMap.this);
            }
        });
    }
}
