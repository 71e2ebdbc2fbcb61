/*
 * Array index helpers: an empty array has lastIndex -1 and empty indices.
 */
package arrays

public val <T> Array<out T>.lastIndex: Int
    get() = size - 1

public val <T> Array<out T> .indices: IntRange
    inline get() = (0..lastIndex)
