package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' maps Polyline: a line kept on the map stand-in.
 */
public final class Polyline {
    private final List<LatLng> points;

    public Polyline(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    /**
     * Returns the kept list itself; Play services returns a copy.
     */
    public List<LatLng> getPoints() {
        return points;
    }
}
