package cn.quavivio.util;

import java.util.Locale;

/**
 * Text for the stock charts. Quote times come as digits: a K-line date as yyyyMMdd, a minute
 * (trend or minute K-line) time as yyyyMMddHHmm.
 */
public class DateUtil {

    /** "20180105" gives "2018-01-05"; "201801051030" gives "01-05 10:30". */
    public static String formatDate(String stamp) {
        if (stamp == null) {
            return "";
        }
        if (stamp.length() >= 12) {
            return stamp.substring(4, 6) + "-" + stamp.substring(6, 8) + " " + formatTime(stamp);
        }
        if (stamp.length() >= 8) {
            return stamp.substring(0, 4) + "-" + stamp.substring(4, 6) + "-" + stamp.substring(6, 8);
        }
        return stamp;
    }

    /** The clock time of a minute stamp: "201801051030" or "1030" gives "10:30". */
    public static String formatTime(String stamp) {
        if (stamp == null || stamp.length() < 4) {
            return stamp == null ? "" : stamp;
        }
        String hhmm = stamp.substring(stamp.length() - 4);
        return hhmm.substring(0, 2) + ":" + hhmm.substring(2);
    }

    /** The K-line date (yyyyMMdd) that a minute stamp falls on, or null for a shorter stamp. */
    public static String toKlineDate(String stamp) {
        if (stamp == null || stamp.length() < 8) {
            return null;
        }
        return stamp.substring(0, 8);
    }

    public static String formatPrice(float price) {
        return formatFloat(price);
    }

    public static String formatFloat(float value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /** The change from base to price as a signed percentage, e.g. "+1.23%". */
    public static String formatChange(float price, float base) {
        if (base == 0) {
            return "--";
        }
        float rate = (price - base) * 100 / base;
        return (rate >= 0 ? "+" : "") + String.format(Locale.US, "%.2f", rate) + "%";
    }

    /** A volume in 万 or 亿 once it is large, e.g. 123456 gives "12.35万". */
    public static String formatVolume(float volume) {
        float abs = Math.abs(volume);
        if (abs >= 100000000f) {
            return String.format(Locale.US, "%.2f亿", volume / 100000000f);
        }
        if (abs >= 10000f) {
            return String.format(Locale.US, "%.2f万", volume / 10000f);
        }
        return String.valueOf(Math.round(volume));
    }

    /** As formatVolume, for a volume given as text; text that is no number is shown as it is. */
    public static String formatTotalVolume(String volume) {
        try {
            return formatVolume(Float.parseFloat(volume));
        } catch (NumberFormatException | NullPointerException e) {
            return volume;
        }
    }
}
