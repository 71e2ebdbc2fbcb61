// Stand-in for blankj utilcode's ToastUtils (the served utilcode 1.30.7 needs AndroidX and lacks the
// obfuscated names), under its real and obfuscated names (a = showShort, b = showLong): shows an
// android Toast on the main thread, from whatever thread it is called.
package com.blankj.utilcode.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    private static Handler main;

    static void show(final CharSequence text, final int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(Utils.getApp(), text, duration).show();
            return;
        }
        synchronized (ToastUtils.class) {
            if (main == null) main = new Handler(Looper.getMainLooper());
        }
        main.post(() -> Toast.makeText(Utils.getApp(), text, duration).show());
    }

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    /** showShort */
    public static void a(CharSequence text) {
        showShort(text);
    }

    /** showLong */
    public static void b(CharSequence text) {
        showLong(text);
    }
}
