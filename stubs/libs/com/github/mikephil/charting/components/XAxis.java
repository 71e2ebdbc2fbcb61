// Stand-in for MPAndroidChart's XAxis (not served by any registry): keeps its position and, with
// d(bool), whether the first and last labels are kept inside the chart.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }

    public XAxisPosition position = XAxisPosition.TOP;
    public boolean avoidFirstLastClipping;

    public void a(XAxisPosition pos) {
        position = pos;
    }

    public void d(boolean enabled) {
        avoidFirstLastClipping = enabled;
    }
}
