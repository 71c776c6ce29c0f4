/*
 * Breaks ties left by a wrapped comparator on stop search pairs by the stop's display name, in
 * ascending order.
 */
package com.lorrolia.ybsway.data

internal class SearchStopDisplayNameComparator(private val previous: Comparator<Pair<StopSearchEntry, Int>>) : Comparator<Pair<StopSearchEntry, Int>> {
    override fun compare(a: Pair<StopSearchEntry, Int>, b: Pair<StopSearchEntry, Int>): Int {
        val previousComparison = previous.compare(a, b)
        // This is reached only on a tie from the wrapped comparator.
        if (previousComparison != 0) return previousComparison
        return compareValues(a.first.stop.displayName, b.first.stop.displayName)
    }
}
