// Stand-in for MPAndroidChart's AxisBase (not served by any registry): keeps an axis's settings
// under the obfuscated setter names the app calls: a(bool) grid lines drawn, b(bool) axis line
// drawn, c(bool) enabled, a(count, force) label count, c/d/e(float) label offset and space
// bottom/top, a(formatter) value formatter.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.c.d;

public class AxisBase {
    public boolean drawGridLines = true;
    public boolean drawAxisLine = true;
    public boolean enabled = true;
    public int labelCount = 6;
    public boolean forceLabels;
    public float labelOffset;
    public float spaceBottom = 10f;
    public float spaceTop = 10f;
    public d valueFormatter;

    public void a(boolean enabled) {
        drawGridLines = enabled;
    }

    public void b(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void c(boolean enabled) {
        this.enabled = enabled;
    }

    public void a(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }

    public void c(float offset) {
        labelOffset = offset;
    }

    public void d(float percent) {
        spaceBottom = percent;
    }

    public void e(float percent) {
        spaceTop = percent;
    }

    public void a(d formatter) {
        valueFormatter = formatter;
    }

    /** The label the formatter gives for a value (the value itself without one). */
    public String getFormattedLabel(float value) {
        return valueFormatter == null ? String.valueOf(value) : valueFormatter.a(value, this);
    }
}
