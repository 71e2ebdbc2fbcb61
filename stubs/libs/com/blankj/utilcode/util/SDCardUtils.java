// Stand-in for blankj utilcode's SDCardUtils (the served utilcode 1.30.7 needs AndroidX, which clashes
// with the support library): isSDCardEnable() = external storage is mounted.
package com.blankj.utilcode.util;

import android.os.Environment;

public final class SDCardUtils {

    private SDCardUtils() {
    }

    public static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
