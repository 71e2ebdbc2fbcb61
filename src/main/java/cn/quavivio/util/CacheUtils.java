package cn.quavivio.util;

import android.content.Context;
import android.text.format.Formatter;
import android.widget.TextView;

import java.io.File;

/**
 * The app's cache (internal and external cache folders, where Glide and OkGo keep their files):
 * its size, and clearing it.
 */
public class CacheUtils {

    public static void showCacheSize(Context context, TextView sizeView) {
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        sizeView.setText(Formatter.formatFileSize(context, size));
    }

    /** Deletes the cache folders' contents, then shows the size left. */
    public static void clearAllCache(Context context, TextView sizeView) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
        showCacheSize(context, sizeView);
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }
}
