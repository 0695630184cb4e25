// Stand-in for MPAndroidChart 2.2 (com.github.mikephil.charting.data.Entry): an x index, with optional data. The value
// is taken and not used.
package com.github.mikephil.charting.data;

public class Entry {
    private final int mXIndex;
    private final Object mData;

    public Entry(float val, int xIndex) {
        this(val, xIndex, null);
    }

    public Entry(float val, int xIndex, Object data) {
        mXIndex = xIndex;
        mData = data;
    }

    public int getXIndex() {
        return mXIndex;
    }

    public Object getData() {
        return mData;
    }
}
