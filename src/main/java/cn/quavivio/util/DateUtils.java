/*
 * Formats Unix timestamps given in seconds: each is multiplied by 1000 and passed to
 * TimeUtils.millis2String with a pattern built on each call. Day-based values use the default
 * calendar and time zone. formatRelativeTime chooses between a bare time, a 昨天 label and a full
 * date. The get…StartSeconds methods return local midnight a fixed number of days back, in
 * seconds. daysBetween and isSameDay compare the calendar days of two second timestamps.
 */
package cn.quavivio.util;

import android.text.TextUtils;

import com.blankj.utilcode.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateUtils {

    //* { 秒定（格式：unix时间戳）转日期
    public static String formatDateTime(long ticks) {
        //秒定要乘1000
        return TimeUtils.millis2String(ticks * 1000, new SimpleDateFormat("yyyy/MM/dd  HH:mm"));
    }

    //* { 秒定（格式：unix时间戳）转日期
    public static String formatDateTimeShort(long ticks) {
        //秒定要乘1000
        return TimeUtils.millis2String(ticks * 1000, new SimpleDateFormat("yyyy/M/dd  HH:mm"));
    }

    //* { 秒定（格式：unix时间戳）转日期
    public static String formatMonthDay(long ticks) {
        return TimeUtils.millis2String(ticks * 1000, new SimpleDateFormat("MM-dd"));
    }

    //* { 相对时间 秒定（格式：unix时间戳）转日期
    public static String formatRelativeTime(long timeSeconds) {
        int TWO_DAY = 86400 * 2;

        long timestamp = timeSeconds * 1000;
        long timeNow = TimeUtils.getNowMills() / 1000 + (60 * 60 * 8);

        Calendar calendar = Calendar.getInstance();
        // Compares the day of the year within the same year. 0 gives "HH:mm", 1 gives 昨天 plus
        // the time, and anything else gives the full date. A different year always falls to the
        // full date.
        int year = calendar.get(Calendar.YEAR);
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);

        Date date = new Date();
        date.setTime(timestamp);
        calendar.setTime(date);
        // The same Calendar first supplied today's year and day, so those must be read before
        // setTime replaces it with the stamp. A stamp on a later day of this year gives a negative
        // difference and the full date.
        int dayOfStamp = calendar.get(Calendar.DAY_OF_YEAR);
        int dayDiff = year == calendar.get(Calendar.YEAR) ? dayOfYear - dayOfStamp : -1;

        String result = null;
        if (dayDiff == 0) {
            result = TimeUtils.millis2String(timestamp, new SimpleDateFormat("HH:mm"));
        } else if (dayDiff == 1) {
            result = "昨天 " + TimeUtils.millis2String(timestamp, new SimpleDateFormat("HH:mm"));
        } else {
            result = TimeUtils.millis2String(timestamp, new SimpleDateFormat("yyyy/M/dd HH:mm"));
        }

        return result;
    }

    //* { 秒定（格式：unix时间戳）转日期
    public static String formatDate(long ticks) {
        return TimeUtils.millis2String(ticks * 1000, new SimpleDateFormat("yyyy/MM/dd"));
    }

    public static String formatDateDashed(long ticks) {
        return TimeUtils.millis2String(ticks * 1000, new SimpleDateFormat("yyyy-M-d"));
    }

    // 当前时间起 30 天的日期范围
    public static String getWeekRange() {
        long millionSeconds = TimeUtils.getNowMills();//毫秒
        long d = 86400000L;
        // 一天为86400000毫秒
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        // Both ends share one yyyy/MM/dd format and are joined with "-". The 30-day step,
        // 2592000000 ms, is larger than the int maximum, which is why d is a long.
        String start = TimeUtils.millis2String(millionSeconds, format);
        d *= 30;
        String end = TimeUtils.millis2String(millionSeconds + d, format);
        return  start + "-" + end;
    }

    public static long getWeekStartSeconds() {
        long millionSeconds = TimeUtils.getNowMills();//毫秒
        long d = 86400000L; // 一天为86400000毫秒
        // Integer division floors to the last midnight in UTC, since epoch milliseconds count UTC
        // days.
        long ticksThisMorn = (millionSeconds / d) * d;

        d = TimeZone.getDefault().getRawOffset();
        // Subtracting the raw offset moves that to local midnight: in UTC+8 (28800000 ms), 00:00
        // UTC becomes 16:00 UTC of the day before, which is 00:00 local. Before 08:00 local the
        // UTC date is still the previous day, so the anchor is the previous local midnight.
        // Daylight saving is not part of the raw offset.
        ticksThisMorn -= d;
        long day = 86400000L;
        long week = 7 * day;
        // Seven days before that anchor, converted to seconds.
        return (ticksThisMorn - week) / 1000;
    }
    public static long getTwoWeeksStartSeconds() {
        long millionSeconds = TimeUtils.getNowMills();//毫秒
        long d = 86400000L; // 一天为86400000毫秒
        long ticksThisMorn = (millionSeconds / d) * d;

        d = TimeZone.getDefault().getRawOffset();
        ticksThisMorn -= d;
        long day = 86400000L;
        long week = 14 * day;
        return (ticksThisMorn - week) / 1000;
    }
    public static long getMonthStartSeconds() {
        long millionSeconds = TimeUtils.getNowMills();//毫秒
        long d = 86400000L; // 一天为86400000毫秒
        long ticksThisMorn = (millionSeconds / d) * d;

        d = TimeZone.getDefault().getRawOffset();
        ticksThisMorn -= d;
        long day = 86400000L;
        long week = 30 * day;
        // Same anchor as the week variant, stepped back 30 days. The local named week holds the
        // 30-day span.
        return (ticksThisMorn - week) / 1000;
    }

    public static String formatTime(long ticks) {
        return TimeUtils.millis2String(ticks * 1000, new SimpleDateFormat("HH:mm"));
    }

    // 时长：秒数转 "mm:ss"
    public static String formatDuration(long ticks) {
        // Minutes are not wrapped into hours: 125 gives "02:05" and 3725 gives "62:05".
        long minutes = ticks / 60;
        long seconds = ticks % 60;
        return (minutes < 10 ? "0" + minutes : "" + minutes) + ":"
                + (seconds < 10 ? "0" + seconds : "" + seconds);
    }

    public static String formatTimeString(String time) {
        if (TextUtils.isEmpty(time)) return "";
        else {
            // Empty or null input gives "". Any other text must be whole seconds, or parseLong
            // throws NumberFormatException.
            return TimeUtils.millis2String(Long.parseLong(time) * 1000, new SimpleDateFormat("M/d HH:mm"));
        }
    }

    //* { 秒定（格式：unix时间戳）转日期
    public static String formatMonthDayChinese(long ticks) {
        return TimeUtils.millis2String(ticks * 1000, new SimpleDateFormat("MM月dd日"));
    }

    /**
     * 获取指定时间内的天数
     */
    public static int daysBetween(long start, long end) {
        Calendar cal = Calendar.getInstance();
        long roomTimeStart = start;
        long roomTimeEnd = end;
        Date date = new Date();
        date.setTime(roomTimeStart * 1000);
        cal.setTime(date);
        int year1 = cal.get(Calendar.YEAR);
        int day1 = cal.get(Calendar.DAY_OF_YEAR);
        date.setTime(roomTimeEnd * 1000);
        cal.setTime(date);
        int year2 = cal.get(Calendar.YEAR);
        int day2 = cal.get(Calendar.DAY_OF_YEAR);
        // Day-of-year difference plus the length of each year stepped over, e.g. Dec 31 (day 365)
        // to the next Jan 1 (day 1) gives 1 - 365 + 365 = 1.
        int days = day2 - day1;
        GregorianCalendar gc = new GregorianCalendar();
        for (int y = year1; y < year2; y++) {
            days += gc.isLeapYear(y) ? 366 : 365;
        }
        // Only one of the two loops runs. Years are added when end is in a later year and
        // subtracted when it is in an earlier one, so the result is negative when end comes first:
        // day 10 to day 5 of one year gives -5.
        for (int y = year2; y < year1; y++) {
            days -= gc.isLeapYear(y) ? 366 : 365;
        }
        return days;
    }

    /**
     * 某个时间的是否是同一天
     */
    public static boolean isSameDay(long start, long end) {
        // A zero timestamp counts as unset. Two unset values match, and an unset value never
        // matches a set one.
        if ((start == 0 && end != 0) || (start != 0 && end == 0)) {
            return false;
        } else if (start == 0 && end == 0) {
            return true;
        }

        Calendar cal = Calendar.getInstance();
        long roomTimeStart = start;
        long roomTimeEnd = end;
        Date date = new Date();
        date.setTime(roomTimeStart * 1000);
        cal.setTime(date);
        int year1 = cal.get(Calendar.YEAR);
        int day1 = cal.get(Calendar.DAY_OF_YEAR);

        date.setTime(roomTimeEnd * 1000);
        cal.setTime(date);
        int year2 = cal.get(Calendar.YEAR);
        int day2 = cal.get(Calendar.DAY_OF_YEAR);

        return year1 == year2 && day1 == day2;
    }

}
