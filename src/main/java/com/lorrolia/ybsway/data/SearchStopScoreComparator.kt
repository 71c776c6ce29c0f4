/*
 * Orders stop search pairs by their integer score, lowest first, and it wraps no earlier
 * comparator.
 */
package com.lorrolia.ybsway.data

internal class SearchStopScoreComparator : Comparator<Pair<StopSearchEntry, Int>> {
    override fun compare(a: Pair<StopSearchEntry, Int>, b: Pair<StopSearchEntry, Int>): Int = compareValues(a.second, b.second)
}
