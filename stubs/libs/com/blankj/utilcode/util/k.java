// Stand-in for blankj utilcode's SDCardUtils under its obfuscated name (the served utilcode 1.30.7
// needs AndroidX and lacks the obfuscated names): a() = external storage is mounted.
package com.blankj.utilcode.util;

import android.os.Environment;

public final class k {

    private k() {
    }

    /** isSDCardEnable */
    public static boolean a() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
