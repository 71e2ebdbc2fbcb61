// Stand-in for MPAndroidChart's Legend (not served by any registry): keeps its alignment,
// orientation, form and whether it is shown (c(bool)).
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }

    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }

    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    public enum LegendForm { NONE, EMPTY, DEFAULT, SQUARE, CIRCLE, LINE }

    public LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    public LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    public LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    public LegendForm form = LegendForm.SQUARE;
    public boolean enabled = true;
    public boolean custom;

    public void a(LegendVerticalAlignment value) {
        verticalAlignment = value;
    }

    public void a(LegendHorizontalAlignment value) {
        horizontalAlignment = value;
    }

    public void a(LegendOrientation value) {
        orientation = value;
    }

    public void a(LegendForm value) {
        form = value;
    }

    /** Back to the entries computed from the data (no custom entries). */
    public void a() {
        custom = false;
    }

    public void c(boolean enabled) {
        this.enabled = enabled;
    }
}
