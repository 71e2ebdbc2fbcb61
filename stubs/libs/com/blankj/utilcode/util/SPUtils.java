// Stand-in for blankj utilcode's SPUtils (the served utilcode 1.30.7 needs AndroidX, which clashes
// with the support library), over SharedPreferences: one instance per settings file name.
package com.blankj.utilcode.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class SPUtils {

    private static final Map<String, SPUtils> INSTANCES = new HashMap<>();

    final Context app;
    private final SharedPreferences sp;

    private SPUtils(String name) {
        app = Utils.getApp();
        sp = app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static synchronized SPUtils instance(String name) {
        if (name == null || name.trim().isEmpty()) name = "spUtils";
        SPUtils utils = INSTANCES.get(name);
        // utilcode keeps the first instance made for a name, while this one makes a new instance
        // once Utils.init has been given a different application context.
        if (utils == null || utils.app != Utils.getApp()) { // one per name and application
            utils = new SPUtils(name);
            INSTANCES.put(name, utils);
        }
        return utils;
    }

    public static SPUtils getInstance() {
        return instance(null);
    }

    public static SPUtils getInstance(String name) {
        return instance(name);
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public int getInt(String key) {
        return getInt(key, -1);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }
}
