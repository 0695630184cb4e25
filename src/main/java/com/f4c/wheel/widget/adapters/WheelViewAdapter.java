package com.f4c.wheel.widget.adapters;

/**
 * Items of a WheelView: how many there are and the text of each.
 */
public interface WheelViewAdapter {

    /**
     * Read on every draw and touch; 0 makes the wheel draw nothing and ignore touches.
     */
    int getItemsCount();

    /**
     * Called only with an index from 0 to getItemsCount() - 1.
     */
    CharSequence getItemText(int index);
}
