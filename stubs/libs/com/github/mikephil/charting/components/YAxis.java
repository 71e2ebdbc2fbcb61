// Stand-in for MPAndroidChart's YAxis (not served by any registry): keeps where its labels go.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    public YAxisLabelPosition labelPosition = YAxisLabelPosition.OUTSIDE_CHART;

    public void a(YAxisLabelPosition pos) {
        labelPosition = pos;
    }
}
