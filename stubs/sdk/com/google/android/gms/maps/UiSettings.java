package com.google.android.gms.maps;

/**
 * Stand-in for Google Play services' maps UiSettings: keeps the gesture switches of a map.
 */
public final class UiSettings {
    private boolean scrollGesturesEnabled = true;

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    public boolean isScrollGesturesEnabled() {
        return scrollGesturesEnabled;
    }
}
