// Stand-in for blankj utilcode's LogUtils (the served utilcode 1.30.7 needs AndroidX, which clashes
// with the support library): d = debug log, over android.util.Log.
package com.blankj.utilcode.util;

import android.util.Log;

public final class LogUtils {

    private LogUtils() {
    }

    public static void d(Object... contents) {
        StringBuilder text = new StringBuilder();
        for (Object content : contents) {
            if (text.length() > 0) text.append(' ');
            text.append(content);
        }
        Log.d("LogUtils", text.toString());
    }
}
