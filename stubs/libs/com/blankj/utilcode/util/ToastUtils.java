// Stand-in for blankj utilcode's ToastUtils (the served utilcode 1.30.7 needs AndroidX, which clashes
// with the support library): showShort/showLong show an android Toast on the main thread, from
// whatever thread they are called.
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
}
