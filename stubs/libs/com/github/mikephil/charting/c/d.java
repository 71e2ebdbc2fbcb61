// Stand-in for MPAndroidChart's IAxisValueFormatter under its obfuscated name (not served by any
// registry): a(value, axis) gives an axis label.
package com.github.mikephil.charting.c;

import com.github.mikephil.charting.components.AxisBase;

public interface d {
    String a(float value, AxisBase axis);
}
