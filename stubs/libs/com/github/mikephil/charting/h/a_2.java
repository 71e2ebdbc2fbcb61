// Stand-in for MPAndroidChart's ColorTemplate under its obfuscated name (not served by any
// registry): a(hex) = rgb(hex).
package com.github.mikephil.charting.h;

import com.github.mikephil.charting.utils.ColorTemplate;

public class a_2 {
    public static int a(String hex) {
        return ColorTemplate.rgb(hex);
    }
}
