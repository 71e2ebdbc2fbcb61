/*
 * Checks the overlay permission through RomChecker's app-ops query, and requests it by opening the
 * system manager's overlay monitor screen.
 */
package cn.quavivio.widget.videoFloatView.permission;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Overlay permission on Huawei EMUI: checked by app-ops, granted in its system manager.
 */
public class HuaweiPermission {

    public static boolean checkFloatWindowPermission(Context context) {
        return RomChecker.checkOverlayOp(context);
    }

    public static void applyPermission(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity"));
        // When that activity is missing or refused, openSettings opens the app's details page
        // instead.
        RomChecker.openSettings(context, intent);
    }
}
