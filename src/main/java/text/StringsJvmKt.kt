/*
 * Prefix and region checks that delegate to java.lang.String, using its case-insensitive overload
 * only when ignoreCase is true.
 */
package text

public fun String.startsWith(prefix: String, ignoreCase: Boolean = false): Boolean {
    if (!ignoreCase) {
        return (this as java.lang.String).startsWith(prefix)
    } else {
        return regionMatches(0, prefix, 0, prefix.length, ignoreCase)
    }
}

/**
 * JvmName fixes the JVM method name for this extension.
 */
@JvmName("regionMatches")
public fun String.regionMatches(thisOffset: Int, other: String, otherOffset: Int, length: Int, ignoreCase: Boolean): Boolean
        = if (!ignoreCase) (this as java.lang.String).regionMatches(thisOffset, other, otherOffset, length)
else (this as java.lang.String).regionMatches(ignoreCase, thisOffset, other, otherOffset, length)
