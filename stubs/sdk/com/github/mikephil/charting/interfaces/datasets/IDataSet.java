// Stand-in for MPAndroidChart 2.2 (com.github.mikephil.charting.interfaces.datasets.IDataSet).
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet<E extends Entry> {
    int getEntryCount();

    /** The entry at this position in the set's list. */
    E getEntryForIndex(int index);
}
