/*
 * Iterates from first to last inclusive by step, in either direction; an empty progression starts
 * out finished.
 */
package ranges

import java.util.NoSuchElementException

internal class IntProgressionIterator(first: Int, last: Int, private val step: Int): IntIterator() {
    private var finished = if (step > 0) first > last else first < last
    private val last: Int = last
    private var next: Int = if (finished) last else first

    override fun hasNext(): Boolean = !finished

    override fun nextInt(): Int {
        val value = next
        // Reaching last marks the iterator finished but still returns last; any later call throws.
        if (value == last) {
            if (!finished) {
                finished = true
            } else {
                throw NoSuchElementException()
            }
        } else {
            next += step
        }
        return value
    }

}
