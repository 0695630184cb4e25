// Stand-in for MPAndroidChart 2.2 (com.github.mikephil.charting.components.Legend): style settings, not used.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
