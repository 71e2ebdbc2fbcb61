// Stand-in for blankj utilcode's ToastUtils under its obfuscated name (the served utilcode 1.30.7
// needs AndroidX and lacks the obfuscated names): a = showShort, b = showLong.
package com.blankj.utilcode.util;

import android.widget.Toast;

public final class p {

    private p() {
    }

    /** showShort */
    public static void a(CharSequence text) {
        ToastUtils.show(text, Toast.LENGTH_SHORT);
    }

    /** showLong */
    public static void b(CharSequence text) {
        ToastUtils.show(text, Toast.LENGTH_LONG);
    }
}
