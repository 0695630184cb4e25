// Stand-in for MPAndroidChart 2.2 (com.github.mikephil.charting.data.LineDataSet), with the app's setFillColorArray
// (start and end colour of a gradient fill). Drawing settings are taken and not used: nothing is drawn.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public void setLineWidth(float width) {
    }

    public void setDrawCircles(boolean enabled) {
    }

    public void setDrawCubic(boolean enabled) {
    }

    public void setDrawFilled(boolean filled) {
    }

    public void setFillColor(int color) {
    }

    public void setFillColorArray(int startColor, int endColor) {
    }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
    }
}
