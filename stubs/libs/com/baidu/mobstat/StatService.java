// Stand-in for Baidu Mobile Statistics' StatService (not served by any registry; its service can't
// be had here): records the events and pages it is given as log lines and sends nothing.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
    private static final String TAG = "StatService";

    public static void start(Context context) {
        Log.i(TAG, "start");
    }

    public static void setDebugOn(boolean debugOn) {
        Log.i(TAG, "setDebugOn " + debugOn);
    }

    public static void setAppChannel(Context context, String channel, boolean saveChannel) {
        Log.i(TAG, "setAppChannel " + channel + " save=" + saveChannel);
    }

    public static void onEvent(Context context, String eventId, String label, int count) {
        Log.i(TAG, "onEvent " + eventId + " label=" + label + " count=" + count);
    }

    public static void onPageStart(Context context, String pageName) {
        Log.i(TAG, "onPageStart " + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        Log.i(TAG, "onPageEnd " + pageName);
    }
}
