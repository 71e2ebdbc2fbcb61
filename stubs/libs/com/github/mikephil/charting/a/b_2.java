// Stand-in for MPAndroidChart's Easing under its obfuscated name (not served by any registry): the
// easing options (b_3) an animation is given; kept by the chart, nothing is animated.
package com.github.mikephil.charting.a;

public class b_2 {
    public enum b_3 {
        Linear, EaseInQuad, EaseOutQuad, EaseInOutQuad
    }
}
