// Stand-in for JPush's JPushInterface (not served by any registry; the push service can't be had
// here): the device never registers, so it has no registration id; alias requests are logged and
// never answered. Nothing stops push, so it is never stopped.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static final String TAG = "JPush";

    /** "" while the device is not registered with the push service. */
    public static String getRegistrationID(Context context) {
        return "";
    }

    /** The push service never answers, so {@code callback} is never called. */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        Log.i(TAG, "setAlias " + alias + " (push service not available)");
    }

    public static boolean isPushStopped(Context context) {
        return false;
    }

    public static void resumePush(Context context) {
        Log.i(TAG, "resumePush");
    }
}
