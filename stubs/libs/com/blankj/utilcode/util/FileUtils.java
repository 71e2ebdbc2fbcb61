// Stand-in for blankj utilcode's FileUtils (the served utilcode 1.30.7 needs AndroidX, which clashes
// with the support library): isFileExists(path) = the file exists, createOrExistsDir(dir) = create
// the directory if it is missing.
package com.blankj.utilcode.util;

import java.io.File;

public final class FileUtils {

    private FileUtils() {
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean createOrExistsDir(String dirPath) {
        if (dirPath == null) return false;
        File dir = new File(dirPath);
        return dir.exists() ? dir.isDirectory() : dir.mkdirs();
    }
}
