package com.google.android.gms.maps;

/**
 * Stand-in for Google Play services' maps UiSettings: takes the gesture switches of a map.
 */
public final class UiSettings {

    public void setScrollGesturesEnabled(boolean enabled) {
    }
}
