// Stand-in for blankj utilcode's SPUtils (the served utilcode 1.30.7 needs AndroidX and lacks the
// obfuscated names), under its real and its obfuscated member names (a = put, b = getString or get
// with default, c = getInt, d = getBoolean), over SharedPreferences. Every instance is a
// com.blankj.utilcode.util.l, the obfuscated name of the same class.
package com.blankj.utilcode.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class SPUtils {

    private static final Map<String, l> INSTANCES = new HashMap<>();

    final Context app;
    private final SharedPreferences sp;

    SPUtils(String name) {
        app = Utils.getApp();
        sp = app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    static synchronized l instance(String name) {
        if (name == null || name.trim().isEmpty()) name = "spUtils";
        l utils = INSTANCES.get(name);
        if (utils == null || utils.app != Utils.getApp()) { // one per name and application
            utils = new l(name);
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

    /** put */
    public void a(String key, String value) {
        put(key, value);
    }

    /** put */
    public void a(String key, int value) {
        put(key, value);
    }

    /** put */
    public void a(String key, long value) {
        put(key, value);
    }

    /** put */
    public void a(String key, boolean value) {
        put(key, value);
    }

    /** getString */
    public String b(String key) {
        return getString(key);
    }

    /** getString with default */
    public String b(String key, String defValue) {
        return getString(key, defValue);
    }

    /** getInt with default */
    public int b(String key, int defValue) {
        return getInt(key, defValue);
    }

    /** getLong with default */
    public long b(String key, long defValue) {
        return getLong(key, defValue);
    }

    /** getBoolean with default */
    public boolean b(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    /** getInt */
    public int c(String key) {
        return getInt(key);
    }

    /** getBoolean */
    public boolean d(String key) {
        return getBoolean(key);
    }
}
