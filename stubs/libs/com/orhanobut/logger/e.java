// Stand-in for Logger's entry class under its obfuscated name com.orhanobut.logger.e (the served
// Logger 2.2.0 lacks the obfuscated names): a() = settings (a(level) sets the log level),
// b(tag) = t(tag), b(message, args) = d, a(message, args) = i; at level NONE nothing is logged,
// otherwise the served Logger logs it.
package com.orhanobut.logger;

public final class e {

    private static volatile d level = d.FULL;

    private e() {
    }

    /** The settings: a(level) = logLevel. */
    public static final class Settings {
        private Settings() {
        }

        public Settings a(d logLevel) {
            level = logLevel;
            return this;
        }
    }

    /** A logger with a one-time tag: b(message, args) = d. */
    public static final class Tagged {
        private final String tag;

        private Tagged(String tag) {
            this.tag = tag;
        }

        public void b(String message, Object... args) {
            if (level != d.NONE) Logger.t(tag).d(message, args);
        }
    }

    /** init / settings */
    public static Settings a() {
        return new Settings();
    }

    /** t(tag) */
    public static Tagged b(String tag) {
        return new Tagged(tag);
    }

    /** d */
    public static void b(String message, Object... args) {
        if (level != d.NONE) Logger.d(message, args);
    }

    /** i */
    public static void a(String message, Object... args) {
        if (level != d.NONE) Logger.i(message, args);
    }
}
