// Stand-in for blankj utilcode's TimeUtils (the served utilcode 1.30.7 needs AndroidX, which clashes
// with the support library).
package com.blankj.utilcode.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    public static long getNowMills() {
        return System.currentTimeMillis();
    }

    public static Date getNowDate() {
        return new Date();
    }

    public static String getNowString(SimpleDateFormat format) {
        return millis2String(getNowMills(), format);
    }

    public static String millis2String(long millis, SimpleDateFormat format) {
        return format.format(new Date(millis));
    }

    /** Day of the week as Calendar numbers it: 1 = Sunday ... 7 = Saturday. */
    public static int getWeekIndex(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    public static int getWeekIndex(long millis) {
        return getWeekIndex(new Date(millis));
    }
}
