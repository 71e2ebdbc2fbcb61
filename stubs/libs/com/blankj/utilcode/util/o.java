// Stand-in for blankj utilcode's TimeUtils under its obfuscated name (the served utilcode 1.30.7
// needs AndroidX and lacks the obfuscated names): a() = now in ms, a(format) = now as text,
// a(ms, format) = ms as text, b(ms) = day of week (1 = Sunday ... 7 = Saturday).
package com.blankj.utilcode.util;

import java.text.SimpleDateFormat;

public final class o {

    private o() {
    }

    /** getNowMills */
    public static long a() {
        return TimeUtils.getNowMills();
    }

    /** getNowString */
    public static String a(SimpleDateFormat format) {
        return TimeUtils.getNowString(format);
    }

    /** millis2String */
    public static String a(long millis, SimpleDateFormat format) {
        return TimeUtils.millis2String(millis, format);
    }

    /** getWeekIndex */
    public static int b(long millis) {
        return TimeUtils.getWeekIndex(millis);
    }
}
