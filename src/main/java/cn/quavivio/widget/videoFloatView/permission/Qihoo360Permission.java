/*
 * Checks the overlay permission through RomChecker's app-ops query, and requests it by opening the
 * settings app's overlay screen through an explicit component.
 */
package cn.quavivio.widget.videoFloatView.permission;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Overlay permission on 360 ROMs: checked by app-ops, granted in the settings' overlay screen.
 */
public class Qihoo360Permission {

    public static boolean checkFloatWindowPermission(Context context) {
        return RomChecker.checkOverlayOp(context);
    }

    public static void applyPermission(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.android.settings",
                "com.android.settings.Settings$OverlaySettingsActivity"));
        // When that component is missing or refused, openSettings opens the app's details page
        // instead.
        RomChecker.openSettings(context, intent);
    }
}
