// Stand-in for MPAndroidChart's PieData (not served by any registry): the pie's data set and how its
// values are shown: a(bool) drawn, a(formatter), a(float) text size, b(int) text colour.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.c.g;

public class PieData {
    private final PieDataSet dataSet;
    public boolean drawValues = true;
    public g valueFormatter;
    public float valueTextSize = 13f;
    public int valueTextColor;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    public void a(boolean enabled) {
        drawValues = enabled;
    }

    public void a(g formatter) {
        valueFormatter = formatter;
    }

    public void a(float size) {
        valueTextSize = size;
    }

    public void b(int color) {
        valueTextColor = color;
    }
}
