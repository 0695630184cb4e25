// Stand-in for MPAndroidChart 2.2 (com.github.mikephil.charting.interfaces.datasets.ILineDataSet).
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/**
 * Declares no line settings, unlike MPAndroidChart's ILineDataSet, which adds line width and
 * circle getters.
 */
public interface ILineDataSet extends IDataSet<Entry> {
}
