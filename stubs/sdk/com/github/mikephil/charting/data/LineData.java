// Stand-in for MPAndroidChart 2.2 (com.github.mikephil.charting.data.LineData).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LineData extends ChartData<ILineDataSet> {
    public LineData(List<String> xVals, List<ILineDataSet> sets) {
        super(xVals, sets);
    }

    public LineData(List<String> xVals, ILineDataSet set) {
        super(xVals, new ArrayList<ILineDataSet>(Collections.singletonList(set)));
    }
}
