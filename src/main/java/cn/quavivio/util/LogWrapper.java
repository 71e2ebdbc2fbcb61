/*
 * Offers six logging entry points whose bodies are all empty, so every call returns at once and
 * its arguments are ignored.
 */
package cn.quavivio.util;

import android.content.Context;

public class LogWrapper {
    public static void log(String message) {
    }

    public static void logTagged(String tag, String message) {
    }

    public static void logWithContext(Context context, String message) {
    }

    public static void logError(String message) {
    }

    public static void logErrorTagged(String tag, String message) {
    }

    public static void logErrorWithContext(Context context, String message) {
    }
}
