// Stand-in for MPAndroidChart's PercentFormatter under its obfuscated name (not served by any
// registry): a(value) formats a value as a percentage with one decimal.
package com.github.mikephil.charting.c;

import java.text.DecimalFormat;

public class g {
    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

    public String a(float value) {
        return format.format(value) + " %";
    }
}
