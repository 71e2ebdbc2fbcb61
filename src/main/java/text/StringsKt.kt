/*
 * Search helpers: case-sensitive String searches go to java.lang.String.indexOf, and all others go
 * through indexOfImpl, which region-matches at each candidate position.
 */
package text

/**
 * Scans forward past leading whitespace, then backward past trailing whitespace; e.g. "  ab " ends
 * with start 2, end 3 and returns "ab". All-whitespace input pushes startIndex past endIndex and
 * yields an empty sequence.
 */
public fun CharSequence.trim(): CharSequence {
    var startIndex = 0
    var endIndex = this.length -1
    var startFound = false

    while (startIndex <= endIndex) {
        val index = if (startFound) endIndex else startIndex
        val match = this[index].isWhitespace()

        if (startFound) {
            if (!match) break else endIndex--
        }
        else if (!match) {
            startFound = true
        } else {
            startIndex++
        }
    }
    return subSequence(startIndex, endIndex + 1)
}

public val CharSequence.lastIndex: Int
    get() = length -1

public fun CharSequence.regionMatchesImpl(thisOffset: Int, other: CharSequence, otherOffset: Int, length: Int, ignoreCase: Boolean): Boolean {
    // Returns false instead of throwing when either region would run outside its sequence.
    if (otherOffset < 0  || thisOffset < 0 || thisOffset > this.length - length || otherOffset > other.length - length) {
        return false
    }

    for (index in 0..length-1) {
        if (!this[thisOffset + index].equals(other[otherOffset + index], ignoreCase)) {
            return false
        }
    }
    return true
}


private fun CharSequence.indexOfImpl(string: CharSequence, startIndex: Int, endIndex: Int, ingoreCase: Boolean, last: Boolean = false): Int {
    // Forward positions run from startIndex (at least 0) to endIndex (at most length) inclusive;
    // backward positions run from startIndex (at most lastIndex) down to endIndex (at least 0).
    val indices: IntProgression =
            if (!last) IntRange(startIndex.coerceAtLeast(0), endIndex.coerceAtMost(length))
            else startIndex.coerceAtMost(lastIndex).downTo(endIndex.coerceAtLeast(0))

    if (this is String && string is String) {
        for (index in indices) {
            // The needle at offset 0 is compared with the receiver at index; a needle that would
            // run past the end fails to match.
            if (string.regionMatches(0, this, index, string.length, ingoreCase)) {
                return index
            }
        }
    } else {
        for (index in indices) {
            if (string.regionMatchesImpl(0, this, index, string.length, ingoreCase)) {
                return index
            }
        }
    }
    return -1
}

public fun CharSequence.indexOf2(string: String, startIndex: Int = 0, ignoreCase: Boolean = false): Int {
    if (!ignoreCase && this is String) {
        return (this as java.lang.String).indexOf(string, startIndex)
    } else {
        return indexOfImpl(string, startIndex, length, ignoreCase)
    }
}

public fun CharSequence.contains(other: CharSequence, ignoreCase: Boolean = false): Boolean {
    if (other is String)
        return indexOf2(other, ignoreCase = ignoreCase) >= 0
    else
        return indexOfImpl(other, 0, length, ignoreCase) >= 0
}
