// Stand-in for MPAndroidChart 2.2 (com.github.mikephil.charting.highlight.Highlight): a selection, handed on.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
