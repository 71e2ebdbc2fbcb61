// Stand-in for blankj utilcode's KeyboardUtils under its obfuscated name (the served utilcode 1.30.7
// needs AndroidX and lacks the obfuscated names): a(Activity) hides, a(View) shows, b(View) hides.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.view.View;

public final class f {

    private f() {
    }

    /** hideSoftInput(Activity) */
    public static void a(Activity activity) {
        KeyboardUtils.hideSoftInput(activity);
    }

    /** showSoftInput(View) */
    public static void a(View view) {
        KeyboardUtils.showSoftInput(view);
    }

    /** hideSoftInput(View) */
    public static void b(View view) {
        KeyboardUtils.hideSoftInput(view);
    }
}
