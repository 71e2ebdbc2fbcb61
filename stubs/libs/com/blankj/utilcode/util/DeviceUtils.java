// Stand-in for blankj utilcode's DeviceUtils (the served utilcode 1.30.7 needs AndroidX, which clashes
// with the support library): getAndroidID() = Android id, getMacAddress() = MAC address of the wlan
// interface ("02:00:00:00:00:00" when none can be read).
package com.blankj.utilcode.util;

import android.provider.Settings;

import java.net.NetworkInterface;
import java.util.Collections;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static String getMacAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) continue;
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0) break;
                StringBuilder text = new StringBuilder();
                for (byte b : mac) {
                    if (text.length() > 0) text.append(':');
                    text.append(String.format("%02x", b));
                }
                return text.toString();
            }
        } catch (Exception ignored) {
            // no readable interface: the placeholder below, as Android gives apps
        }
        return "02:00:00:00:00:00";
    }

    public static String getAndroidID() {
        String id = Settings.Secure.getString(Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
