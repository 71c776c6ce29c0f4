/*
 * Breaks ties left by a wrapped comparator on stop search pairs by the entry's route count.
 */
package com.lorrolia.ybsway.data

internal class SearchStopRouteCountComparator(private val previous: Comparator<Pair<StopSearchEntry, Int>>) : Comparator<Pair<StopSearchEntry, Int>> {
    override fun compare(a: Pair<StopSearchEntry, Int>, b: Pair<StopSearchEntry, Int>): Int {
        val previousComparison = previous.compare(a, b)
        // Earlier keys win. For example, with route counts 5 and 3, the stop with 5 routes sorts
        // first.
        if (previousComparison != 0) return previousComparison
        // Descending: stops served by more routes come first.
        return compareValues(b.first.routeCount, a.first.routeCount)
    }
}
