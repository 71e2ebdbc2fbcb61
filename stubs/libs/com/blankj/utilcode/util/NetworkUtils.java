// Stand-in for blankj utilcode's NetworkUtils (the served utilcode 1.30.7 needs AndroidX, which
// clashes with the support library), over ConnectivityManager: isConnected() = the active network is
// connected, isAvailable() = the active network is available.
package com.blankj.utilcode.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {

    private NetworkUtils() {
    }

    private static NetworkInfo active() {
        ConnectivityManager cm = (ConnectivityManager) Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected() {
        NetworkInfo info = active();
        return info != null && info.isConnected();
    }

    public static boolean isAvailable() {
        NetworkInfo info = active();
        return info != null && info.isAvailable();
    }
}
