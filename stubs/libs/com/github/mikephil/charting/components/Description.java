// Stand-in for MPAndroidChart's Description (not served by any registry): the chart's description
// text.
package com.github.mikephil.charting.components;

public class Description {
    public String text = "";
}
