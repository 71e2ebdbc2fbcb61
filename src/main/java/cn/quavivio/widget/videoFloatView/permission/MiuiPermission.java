package cn.quavivio.widget.videoFloatView.permission;

import android.content.Context;
import android.content.Intent;

/**
 * Overlay permission on Xiaomi MIUI: checked by app-ops, granted in its app permission editor.
 */
public class MiuiPermission {

    public static boolean checkFloatWindowPermission(Context context) {
        return RomChecker.checkOverlayOp(context);
    }

    public static void applyPermission(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", context.getPackageName());
        RomChecker.openSettings(context, intent);
    }
}
