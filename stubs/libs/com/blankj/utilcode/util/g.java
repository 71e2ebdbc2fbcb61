// Stand-in for blankj utilcode's LogUtils under its obfuscated name (the served utilcode 1.30.7
// needs AndroidX and lacks the obfuscated names): b = debug log, over android.util.Log.
package com.blankj.utilcode.util;

import android.util.Log;

public final class g {

    private g() {
    }

    /** d */
    public static void b(Object... contents) {
        StringBuilder text = new StringBuilder();
        for (Object content : contents) {
            if (text.length() > 0) text.append(' ');
            text.append(content);
        }
        Log.d("LogUtils", text.toString());
    }
}
