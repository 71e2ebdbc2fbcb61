// Stand-in for blankj utilcode's Utils (the served utilcode 1.30.7 needs AndroidX, which clashes with
// the support library): init(app) keeps the application context that the other stand-ins of this
// package use.
package com.blankj.utilcode.util;

import android.content.Context;

public final class Utils {

    private static Context app;

    private Utils() {
    }

    public static void init(Context context) {
        app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    static Context getApp() {
        if (app == null) throw new IllegalStateException("utilcode not initialised: call Utils.init(application) first");
        return app;
    }
}
