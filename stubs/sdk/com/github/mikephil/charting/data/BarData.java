// Stand-in for MPAndroidChart 2.2 (com.github.mikephil.charting.data.BarData).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData extends ChartData<IBarDataSet> {
    public BarData(List<String> xVals, List<IBarDataSet> sets) {
        super(xVals, sets);
    }
}
