// Stand-in for Logger 1.x's LogLevel under its obfuscated name com.orhanobut.logger.d (the served
// Logger 2.2.0 has no log levels and lacks the obfuscated names).
package com.orhanobut.logger;

public enum d {
    FULL, NONE
}
