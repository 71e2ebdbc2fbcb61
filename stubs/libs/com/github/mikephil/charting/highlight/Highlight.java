// Stand-in for MPAndroidChart's Highlight (not served by any registry): a highlighted value (x and
// data set index).
package com.github.mikephil.charting.highlight;

public class Highlight {
    public final float x;
    public final int dataSetIndex;

    public Highlight(float x, int dataSetIndex) {
        this.x = x;
        this.dataSetIndex = dataSetIndex;
    }
}
