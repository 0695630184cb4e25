// Stand-in for MPAndroidChart 2.2 (com.github.mikephil.charting.components.XAxis): style settings, not used.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition {
        BOTTOM
    }

    public void setPosition(XAxisPosition pos) {
    }

    public void setLabelsToSkip(int count) {
    }

    public void setAvoidFirstLastClipping(boolean enabled) {
    }
}
