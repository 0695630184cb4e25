// Stand-in for MPAndroidChart 2.2 (com.github.mikephil.charting.data.BarEntry): a bar, stacked when built from values.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    private final float[] mVals;

    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
        mVals = null;
    }

    public BarEntry(float val, int xIndex, Object data) {
        super(val, xIndex, data);
        mVals = null;
    }

    /** A stacked bar. */
    public BarEntry(float[] vals, int xIndex) {
        // The value is 0 here, not the stack's sum as in MPAndroidChart.
        super(0f, xIndex);
        mVals = vals;
    }

    /** The stack's values, or null for a bar that is not stacked. */
    public float[] getVals() {
        return mVals;
    }
}
