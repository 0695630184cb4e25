// Stand-in for MPAndroidChart 2.2 (com.github.mikephil.charting.components.AxisBase): style settings, not used.
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {
    public void setDrawGridLines(boolean enabled) {
    }

    public void setDrawAxisLine(boolean enabled) {
    }

    public void setDrawLabels(boolean enabled) {
    }

    public void setAxisLineColor(int color) {
    }

    public void setGridColor(int color) {
    }
}
