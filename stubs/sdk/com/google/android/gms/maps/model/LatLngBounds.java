package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' maps LatLngBounds: the rectangle between two corners, taken and not used.
 */
public final class LatLngBounds {

    /**
     * Corners are not checked here; Play services rejects a southwest corner north of the
     * northeast one.
     */
    public LatLngBounds(LatLng southwest, LatLng northeast) {
    }
}
