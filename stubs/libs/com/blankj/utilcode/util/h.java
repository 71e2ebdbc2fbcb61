// Stand-in for blankj utilcode's NetworkUtils under its obfuscated name (the served utilcode 1.30.7
// needs AndroidX and lacks the obfuscated names), over ConnectivityManager: a() = connected,
// b() = a network is available.
package com.blankj.utilcode.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class h {

    private h() {
    }

    private static NetworkInfo active() {
        ConnectivityManager cm = (ConnectivityManager) Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** isConnected */
    public static boolean a() {
        NetworkInfo info = active();
        return info != null && info.isConnected();
    }

    /** isAvailable */
    public static boolean b() {
        NetworkInfo info = active();
        return info != null && info.isAvailable();
    }
}
