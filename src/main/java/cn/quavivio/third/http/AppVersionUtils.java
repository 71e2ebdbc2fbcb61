/*
 * Both getters use one lookup that turns NameNotFoundException into null, so a missing package
 * gives an empty name or a code of 0 instead of an exception.
 */
package cn.quavivio.third.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The installed version of a package, from the PackageManager.
 */
public class AppVersionUtils {

    /**
     * Looks up this app's own package through getPackageName.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        return info == null ? "" : info.versionName;
    }

    /** 0 when the package is not installed. */
    public static int getVersionCode(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            // Flags 0 requests only the basic package info, which already carries versionName and
            // versionCode.
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
