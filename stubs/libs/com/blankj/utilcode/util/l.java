// Stand-in for blankj utilcode's SPUtils under its obfuscated name (the served utilcode 1.30.7
// needs AndroidX and lacks the obfuscated names): the same class as SPUtils; a(name)/a() = getInstance.
package com.blankj.utilcode.util;

public class l extends SPUtils {

    l(String name) {
        super(name);
    }

    /** getInstance(name) */
    public static l a(String name) {
        return instance(name);
    }

    /** getInstance() */
    public static l a() {
        return instance(null);
    }
}
