// Stand-in for MPAndroidChart's LineDataSet (not served by any registry): a labelled list of
// entries with its line style, kept under the obfuscated setter names the app calls: b(list)
// values, b(int) colour, c(int) circle colour, e(float) line width, D() cubic lines, a(bool) draw
// circles, b(bool) draw values, a(float) value text size, b(float) circle radius, c(float) circle
// hole radius.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet {
    private final String label;
    private List<Entry> values;
    public int color;
    public int circleColor;
    public float lineWidth = 1f;
    public boolean cubic;
    public boolean drawCircles = true;
    public boolean drawValues = true;
    public float valueTextSize = 9f;
    public float circleRadius = 4f;
    public float circleHoleRadius = 2f;

    public LineDataSet(List<Entry> values, String label) {
        this.values = values == null ? new ArrayList<Entry>() : values;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public List<Entry> getValues() {
        return values;
    }

    public void b(List<Entry> values) {
        this.values = values == null ? new ArrayList<Entry>() : values;
    }

    public void b(int color) {
        this.color = color;
    }

    public void c(int color) {
        circleColor = color;
    }

    public void e(float width) {
        lineWidth = width;
    }

    public void D() {
        cubic = true;
    }

    public void a(boolean enabled) {
        drawCircles = enabled;
    }

    public void b(boolean enabled) {
        drawValues = enabled;
    }

    public void a(float size) {
        valueTextSize = size;
    }

    public void b(float radius) {
        circleRadius = radius;
    }

    public void c(float radius) {
        circleHoleRadius = radius;
    }
}
