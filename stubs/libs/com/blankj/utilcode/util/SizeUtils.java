// Stand-in for blankj utilcode's SizeUtils (the served utilcode 1.30.7 needs AndroidX, which clashes
// with the support library): dp2px(dp).
package com.blankj.utilcode.util;

public final class SizeUtils {

    private SizeUtils() {
    }

    public static int dp2px(float dpValue) {
        float scale = Utils.getApp().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
