// Stand-in for MPAndroidChart 2.2 (com.github.mikephil.charting.components.YAxis): style settings, not used.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }

    public void setAxisMaxValue(float max) {
    }

    public void setAxisMinValue(float min) {
    }

    public void setLabelCount(int count, boolean force) {
    }

    public void setDrawTopYLabelEntry(boolean enabled) {
    }

    public void setPosition(YAxisLabelPosition pos) {
    }
}
