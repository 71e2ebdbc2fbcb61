// Stand-in for MPAndroidChart's ColorTemplate (not served by any registry): rgb("#rrggbb") parses a
// hex colour to an opaque colour int. A string that names no colour (empty or not hex) gives 0
// (no colour): nothing is guessed in its place.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    public static int rgb(String hex) {
        String digits = hex == null ? "" : hex.replace("#", "").trim();
        if (digits.isEmpty()) {
            return 0;
        }
        try {
            int color = (int) Long.parseLong(digits, 16);
            return Color.rgb((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
