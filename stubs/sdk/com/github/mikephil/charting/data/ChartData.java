// Stand-in for MPAndroidChart 2.2 (com.github.mikephil.charting.data.ChartData): the x labels and the data sets.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

public abstract class ChartData<T extends IDataSet<? extends Entry>> {
    private final List<String> mXVals;
    private final List<T> mDataSets;

    public ChartData(List<String> xVals, List<T> sets) {
        mXVals = xVals;
        mDataSets = sets;
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public int getXValCount() {
        return mXVals.size();
    }

    /**
     * Does nothing in this stub; in MPAndroidChart it passes the flag to every data set.
     */
    public void setDrawValues(boolean enabled) {
    }
}
