// Stand-in for a page analytics agent, com.analytics.agent.PageAgent (not served by any registry;
// its service can't be had here): records page starts, ends and events as log lines.
package com.analytics.agent;

import android.content.Context;
import android.util.Log;

public class PageAgent {
    private static final String TAG = "PageAgent";

    public static void onPageStart(String pageName) {
        Log.i(TAG, "onPageStart " + pageName);
    }

    public static void onPageEnd(String pageName) {
        Log.i(TAG, "onPageEnd " + pageName);
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "onEvent " + eventId);
    }
}
