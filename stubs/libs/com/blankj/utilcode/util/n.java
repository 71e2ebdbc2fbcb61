// Stand-in for blankj utilcode's SizeUtils under its obfuscated name (the served utilcode 1.30.7
// needs AndroidX and lacks the obfuscated names): a(dp) = dp2px.
package com.blankj.utilcode.util;

public final class n {

    private n() {
    }

    /** dp2px */
    public static int a(float dpValue) {
        float scale = Utils.getApp().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
