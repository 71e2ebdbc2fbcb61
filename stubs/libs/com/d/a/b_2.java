// Stand-in for an Umeng-style analytics agent under its obfuscated name com.d.a.b_2 (not served by
// any registry; its service can't be had here): a(boolean) = debug mode, a(Context, a_2) = page
// collection mode, b(Context) = onResume, a(Context) = onPause. Records them as log lines.
package com.d.a;

import android.content.Context;
import android.util.Log;

public class b_2 {
    private static final String TAG = "UmAnalytics";

    /** Page collection mode. */
    public enum a_2 {
        E_UM_NORMAL
    }

    public static void a(boolean debug) {
        Log.i(TAG, "debugMode " + debug);
    }

    public static void a(Context context, a_2 pageMode) {
        Log.i(TAG, "pageCollectionMode " + pageMode);
    }

    public static void b(Context context) {
        Log.i(TAG, "onResume " + name(context));
    }

    public static void a(Context context) {
        Log.i(TAG, "onPause " + name(context));
    }

    private static String name(Context context) {
        return context == null ? "null" : context.getClass().getName();
    }
}
