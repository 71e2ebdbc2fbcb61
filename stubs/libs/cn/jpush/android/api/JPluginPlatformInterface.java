// Stand-in for JPush's JPluginPlatformInterface (not served by any registry; the push service and
// the vendor push plug-ins it registers can't be had here): the activity hooks do nothing but log.
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class JPluginPlatformInterface {
    private static final String TAG = "JPush";

    public JPluginPlatformInterface(Context context) {
    }

    public void onStart(Activity activity) {
        Log.i(TAG, "plugin onStart " + activity.getClass().getName());
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "plugin onStop " + activity.getClass().getName());
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
