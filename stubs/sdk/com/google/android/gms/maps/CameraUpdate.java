package com.google.android.gms.maps;

/**
 * Stand-in for Google Play services' maps CameraUpdate: where the camera of a map is to go, taken and not
 * used.
 */
public final class CameraUpdate {
}
