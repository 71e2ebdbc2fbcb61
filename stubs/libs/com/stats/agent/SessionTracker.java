// Stand-in for a session analytics agent, com.stats.agent.SessionTracker (not served by any
// registry; its service can't be had here): records each resume and pause as a log line.
package com.stats.agent;

import android.content.Context;
import android.util.Log;

public class SessionTracker {
    private static final String TAG = "SessionTracker";

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context.getClass().getName());
    }
}
