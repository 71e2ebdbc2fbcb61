// Stand-in for MPAndroidChart's PieChart (not served by any registry): a plain Chart view holding
// PieData and the pie's settings (hole, centre text, rotation, labels, highlights).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * The setters here only store each value in a public field and nothing paints them, unlike
 * MPAndroidChart's PieChart, where the hole, centre text, rotation and labels change what the
 * chart draws.
 */
public class PieChart extends Chart<PieData> {
    public float holeRadius = 50f;
    public boolean drawHole = true;
    public int holeColor;
    public boolean drawCenterText = true;
    public CharSequence centerText = "";
    public float rotationAngle = 270f;
    public boolean rotationEnabled = true;
    public boolean drawEntryLabels = true;
    public boolean highlightPerTap = true;
    public Highlight[] highlighted;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    /** Highlights these values (null clears the highlights). */
    public void a(Highlight[] highs) {
        highlighted = highs;
        invalidate();
    }
}
