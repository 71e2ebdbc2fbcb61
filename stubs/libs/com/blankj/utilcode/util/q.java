// Stand-in for blankj utilcode's Utils under its obfuscated name (the served utilcode 1.30.7 needs
// AndroidX and lacks the obfuscated names): a(app) = init, keeping the application context that the
// other stand-ins of this package use.
package com.blankj.utilcode.util;

import android.content.Context;

public final class q {

    private static Context app;

    private q() {
    }

    /** init */
    public static void a(Context context) {
        app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    static Context app() {
        if (app == null) throw new IllegalStateException("utilcode not initialised: call q.a(application) first");
        return app;
    }
}
