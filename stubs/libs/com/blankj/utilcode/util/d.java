// Stand-in for blankj utilcode's FileUtils under its obfuscated name (the served utilcode 1.30.7
// needs AndroidX and lacks the obfuscated names): b(path) = file exists, c(dir) = create the
// directory if it is missing.
package com.blankj.utilcode.util;

import java.io.File;

public final class d {

    private d() {
    }

    /** isFileExists */
    public static boolean b(String path) {
        return path != null && new File(path).exists();
    }

    /** createOrExistsDir */
    public static boolean c(String dirPath) {
        if (dirPath == null) return false;
        File dir = new File(dirPath);
        return dir.exists() ? dir.isDirectory() : dir.mkdirs();
    }
}
