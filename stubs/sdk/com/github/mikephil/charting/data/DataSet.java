// Stand-in for MPAndroidChart 2.2 (com.github.mikephil.charting.data.DataSet and its base): a labelled list of
// entries. Colours and drawing settings are taken and not used.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

public abstract class DataSet<E extends Entry> implements IDataSet<E> {
    private final List<E> mYVals;

    public DataSet(List<E> yVals, String label) {
        // The label is dropped, whereas MPAndroidChart keeps it.
        mYVals = yVals;
    }

    @Override
    public int getEntryCount() {
        return mYVals.size();
    }

    @Override
    public E getEntryForIndex(int index) {
        return mYVals.get(index);
    }

    public void setColors(List<Integer> colors) {
    }

    public void setColors(int... colors) {
    }

    public void setColor(int color) {
    }

    public void setDrawValues(boolean enabled) {
    }

    public void setHighlightEnabled(boolean enabled) {
    }

    public void setHighLightColor(int color) {
    }
}
