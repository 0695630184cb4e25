// Stand-in for MPAndroidChart 2.2 (com.github.mikephil.charting.components.ComponentBase): style settings of an
// axis or legend, taken and not used (drawing stays plain).
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public abstract class ComponentBase {
    public void setEnabled(boolean enabled) {
    }

    public void setTextColor(int color) {
    }

    public void setTextSize(float size) {
    }

    public void setTypeface(Typeface tf) {
    }
}
