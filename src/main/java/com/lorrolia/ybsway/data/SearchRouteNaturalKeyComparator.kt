/*
 * Breaks ties left by a wrapped comparator on route search pairs by each route's natural sort key,
 * in ascending order.
 */
package com.lorrolia.ybsway.data

internal class SearchRouteNaturalKeyComparator(private val previous: Comparator<Pair<RouteSearchEntry, Int>>) : Comparator<Pair<RouteSearchEntry, Int>> {
    override fun compare(a: Pair<RouteSearchEntry, Int>, b: Pair<RouteSearchEntry, Int>): Int {
        val previousComparison = previous.compare(a, b)
        if (previousComparison != 0) return previousComparison
        // Only the route in the first element is compared, and the score is ignored here.
        return compareValues(a.first.route.naturalRouteSortKey(), b.first.route.naturalRouteSortKey())
    }
}
