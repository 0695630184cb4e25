// Stand-in for MPAndroidChart 2.2 (com.github.mikephil.charting.data.DataSet and its base): a labelled list of
// entries with the colours the app gives it, kept as given. Drawing settings are taken and not used.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<E extends Entry> implements IDataSet<E> {
    private final List<E> mYVals;
    private List<Integer> mColors = new ArrayList<Integer>();

    public DataSet(List<E> yVals, String label) {
        mYVals = yVals;
        mColors.add(Color.rgb(140, 234, 255));
    }

    @Override
    public int getEntryCount() {
        return mYVals.size();
    }

    @Override
    public E getEntryForIndex(int index) {
        return mYVals.get(index);
    }

    /** Keeps the caller's list itself: changes the caller makes to it later are the set's colours. */
    public void setColors(List<Integer> colors) {
        mColors = colors;
    }

    public void setColors(int... colors) {
        mColors = new ArrayList<Integer>();
        for (int color : colors) {
            mColors.add(color);
        }
    }

    public void setColor(int color) {
        setColors(new int[]{color});
    }

    @Override
    public List<Integer> getColors() {
        return mColors;
    }

    public void setDrawValues(boolean enabled) {
    }

    public void setHighlightEnabled(boolean enabled) {
    }

    public void setHighLightColor(int color) {
    }
}
