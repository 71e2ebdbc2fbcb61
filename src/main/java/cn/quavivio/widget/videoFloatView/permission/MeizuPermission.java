package cn.quavivio.widget.videoFloatView.permission;

import android.content.Context;
import android.content.Intent;

/**
 * Overlay permission on Meizu Flyme: checked by app-ops, granted in its security app.
 */
public class MeizuPermission {

    public static boolean checkFloatWindowPermission(Context context) {
        return RomChecker.checkOverlayOp(context);
    }

    public static void applyPermission(Context context) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.putExtra("packageName", context.getPackageName());
        RomChecker.openSettings(context, intent);
    }
}
