/*
 * Breaks ties left by a wrapped comparator on route search pairs by the preference's recent rank
 * for each route id, with the lower rank first.
 */
package com.lorrolia.ybsway.data

internal class SearchRouteRecentRankComparator(
    private val previous: Comparator<Pair<RouteSearchEntry, Int>>,
    private val preference: RoutePreference,
) : Comparator<Pair<RouteSearchEntry, Int>> {
    override fun compare(a: Pair<RouteSearchEntry, Int>, b: Pair<RouteSearchEntry, Int>): Int {
        val previousComparison = previous.compare(a, b)
        if (previousComparison != 0) return previousComparison
        // Both ranks are looked up anew on each comparison.
        return compareValues(preference.recentRouteRank(a.first.route.routeId), preference.recentRouteRank(b.first.route.routeId))
    }
}
