// Stand-in for MPAndroidChart 2.2 (com.github.mikephil.charting.charts.Chart): a view that keeps the data the app
// gives it and gives it back, and on a selection calls the app's listener and marker view. A renderer is not
// rebuilt: nothing is drawn.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    private T mData;
    private final Legend mLegend = new Legend();
    private OnChartValueSelectedListener mSelectionListener;
    private MarkerView mMarkerView;
    private boolean mTouchEnabled = true;
    private Entry mSelected;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        mData = data;
        mSelected = null;
    }

    /** Null until setData. */
    public T getData() {
        return mData;
    }

    public int getXValCount() {
        return mData.getXValCount();
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    public void setMarkerView(MarkerView v) {
        mMarkerView = v;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return mTouchEnabled;
    }

    public void setDescription(String desc) {
    }

    public void setNoDataText(String text) {
    }

    public void animateX(int durationMillis) {
    }

    public void animateY(int durationMillis) {
    }

    /**
     * Selects the entry of the first data set nearest to this x index: the listener, then the marker view, get it.
     * Selecting the selected entry again clears the selection and tells the listener so.
     */
    protected void selectAt(int xIndex) {
        if (mData == null || mData.getDataSets().isEmpty()) {
            return;
        }
        // Only the first data set is searched, whereas MPAndroidChart picks the nearest entry over
        // all data sets.
        IDataSet<? extends Entry> set = mData.getDataSets().get(0);
        Entry nearest = null;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (nearest == null || Math.abs(e.getXIndex() - xIndex) < Math.abs(nearest.getXIndex() - xIndex)) {
                nearest = e;
            }
        }
        if (nearest == null) {
            return;
        }
        if (nearest == mSelected) {
            mSelected = null;
            if (mSelectionListener != null) {
                mSelectionListener.onNothingSelected();
            }
            return;
        }
        mSelected = nearest;
        Highlight h = new Highlight();
        if (mSelectionListener != null) {
            mSelectionListener.onValueSelected(nearest, 0, h);
        }
        if (mMarkerView != null) {
            mMarkerView.refreshContent(nearest, h);
        }
    }
}
