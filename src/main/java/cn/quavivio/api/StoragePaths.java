/*
 * Fixes three directory paths when first used: Download and Image under a stockapp folder on
 * external storage, and ImageHead (ending in '/') in app-private files.
 */
package cn.quavivio.api;

import android.os.Environment;

import cn.talrolor.base.MyApplication;

import java.io.File;

/**
 * 存储地址
 */

public interface StoragePaths {

    String downloadDir = Environment.getExternalStorageDirectory() + File.separator + "stockapp" + File.separator + "Download";
    /**
     * Reads MyApplication.getInstance(), so the interface must first be touched after
     * MyApplication.onCreate has set it.
     */
    String imageHeadDir = MyApplication.getInstance().getFilesDir().getAbsolutePath() + "/ImageHead/";
    String imageDir = Environment.getExternalStorageDirectory() + File.separator + "stockapp" + File.separator + "Image";
}
