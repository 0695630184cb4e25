/*
 * Adapts an array to WheelViewAdapter: the count is the array length, and each item's text is the
 * toString() of the element at that index.
 */
package com.f4c.wheel.widget.adapters;

import android.content.Context;

/**
 * The items of an array, in order.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public CharSequence getItemText(int index) {
        return items[index].toString();
    }
}
