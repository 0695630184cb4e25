// Stand-in for MPAndroidChart 2.2 (com.github.mikephil.charting.charts.BarChart). Bar drawing settings are taken
// and not used.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

public class BarChart extends BarLineChartBase<BarData> {
    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDrawValueAboveBar(boolean enabled) {
    }

    public void setDrawHighlightArrow(boolean enabled) {
    }
}
