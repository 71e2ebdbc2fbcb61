package cn.quavivio.widget.videoFloatView.permission;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Which vendor ROM the device runs, for the overlay (float window) permission, which those ROMs
 * manage their own way before Android 6. Also the checks and the settings screen the ROM classes
 * share.
 */
public class RomChecker {
    /** AppOpsManager.OP_SYSTEM_ALERT_WINDOW */
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    public static boolean isMiuiRom() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    public static boolean isMeizuRom() {
        String display = getSystemProperty("ro.build.display.id");
        return (display != null && display.toLowerCase().contains("flyme"))
                || (Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme"));
    }

    public static boolean isHuaweiRom() {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toUpperCase().contains("HUAWEI");
    }

    public static boolean is360Rom() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toUpperCase();
        return manufacturer.contains("QIKU") || manufacturer.contains("360");
    }

    private static String getSystemProperty(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether the app may show overlay windows, by the (hidden) app-ops check from Android 4.4. */
    static boolean checkOverlayOp(Context context) {
        if (Build.VERSION.SDK_INT < 19) {
            return true;
        }
        try {
            Object appOps = context.getSystemService(Context.APP_OPS_SERVICE);
            Method checkOp = appOps.getClass().getMethod("checkOp", int.class, int.class, String.class);
            int mode = (Integer) checkOp.invoke(appOps, OP_SYSTEM_ALERT_WINDOW,
                    android.os.Process.myUid(), context.getPackageName());
            return mode == 0; // AppOpsManager.MODE_ALLOWED
        } catch (Exception e) {
            return false;
        }
    }

    /** Opens the ROM's permission screen, or the app's system settings page where it has none. */
    static void openSettings(Context context, Intent romIntent) {
        romIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(romIntent);
        } catch (ActivityNotFoundException | SecurityException e) {
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + context.getPackageName()));
            details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(details);
        }
    }
}
