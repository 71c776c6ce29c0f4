/*
 * Orders route search pairs by their integer score, lowest first, with no tie-breaker.
 */
package com.lorrolia.ybsway.data

internal class SearchRouteScoreComparator : Comparator<Pair<RouteSearchEntry, Int>> {
    override fun compare(a: Pair<RouteSearchEntry, Int>, b: Pair<RouteSearchEntry, Int>): Int = compareValues(a.second, b.second)
}
