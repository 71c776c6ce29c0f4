/*
 * Breaks ties left by a wrapped comparator on stop search pairs by the entry's name sort length,
 * shorter first.
 */
package com.lorrolia.ybsway.data

internal class SearchStopNameLengthComparator(private val previous: Comparator<Pair<StopSearchEntry, Int>>) : Comparator<Pair<StopSearchEntry, Int>> {
    override fun compare(a: Pair<StopSearchEntry, Int>, b: Pair<StopSearchEntry, Int>): Int {
        val previousComparison = previous.compare(a, b)
        if (previousComparison != 0) return previousComparison
        // The comparison uses the stored length field, not the name itself.
        return compareValues(a.first.nameSortLength, b.first.nameSortLength)
    }
}
