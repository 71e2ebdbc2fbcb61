package cn.quavivio.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import cn.quavivio.model.main.floating.PageStats;
import cn.quavivio.third.http.AppVersionUtils;
import cn.talrolor.base.MyApplication;

import java.util.Locale;

/**
 * Facts about the device and the installed app, for logs and requests.
 */
public class DeviceInfoUtils {

    /** A manifest meta-data value of the application, or null when it has none. */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getOsRelease() {
        return Build.VERSION.RELEASE;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getDeviceIdentifier(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /** The device's MAC and id as JSON, the same as PageStats reports. */
    public static String getDeviceInfo(Context context) {
        return PageStats.getDeviceInfo(context);
    }

    /** The app's version name. */
    public static String getVersion() {
        return AppVersionUtils.getVersionName(MyApplication.getInstance());
    }
}
