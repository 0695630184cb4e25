// Stand-in for MPAndroidChart 2.2 (com.github.mikephil.charting.charts.BarLineChartBase): axes, zoom and touch. The
// x labels share the width in equal slots; zoom and drag move the visible slots; a tap selects the slot under it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private boolean mDragEnabled = true;
    private float mScaleX = 1f;
    private float mLowX;
    private float mLastX;
    private boolean mDragging;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    /**
     * Ignored here, as is setScaleEnabled; in the library these turn pinch zoom on and off.
     */
    public void setPinchZoom(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    /** Zooms the x axis by scaleX around the pixel x, which stays over the same value. */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        // scaleY and y are ignored: only the x axis zooms, unlike the library, which zooms both
        // axes.
        float before = visibleSlots();
        mScaleX = Math.max(1f, mScaleX * scaleX);
        if (getWidth() > 0) {
            mLowX += x / getWidth() * (before - visibleSlots());
        }
        moveTo(mLowX);
    }

    /**
     * Only a one-finger drag and a tap are handled; the library also zooms on a pinch and on a
     * double tap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isTouchEnabled() || getData() == null || getWidth() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mLastX;
                if (mDragEnabled && (mDragging || Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop())) {
                    mDragging = true;
                    moveTo(mLowX - dx / getWidth() * visibleSlots());
                    mLastX = event.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    selectAt((int) Math.floor(mLowX + event.getX() / getWidth() * visibleSlots()));
                }
                break;
            default:
                break;
        }
        return true;
    }

    private float visibleSlots() {
        return getData() == null ? 0f : getData().getXValCount() / mScaleX;
    }

    private void moveTo(float lowX) {
        float count = getData() == null ? 0f : getData().getXValCount();
        mLowX = Math.max(0f, Math.min(lowX, count - visibleSlots()));
    }
}
