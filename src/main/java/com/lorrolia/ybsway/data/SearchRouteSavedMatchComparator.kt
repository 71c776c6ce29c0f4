/*
 * Breaks ties left by a wrapped comparator on route search pairs by the preference's saved-route
 * match value for each route id.
 */
package com.lorrolia.ybsway.data

internal class SearchRouteSavedMatchComparator(
    private val previous: Comparator<Pair<RouteSearchEntry, Int>>,
    private val preference: RoutePreference,
) : Comparator<Pair<RouteSearchEntry, Int>> {
    override fun compare(a: Pair<RouteSearchEntry, Int>, b: Pair<RouteSearchEntry, Int>): Int {
        val previousComparison = previous.compare(a, b)
        // Earlier keys win, so saved status settles only a tie.
        if (previousComparison != 0) return previousComparison
        // Descending: saved routes come first.
        return compareValues(preference.savedRouteMatch(b.first.route.routeId), preference.savedRouteMatch(a.first.route.routeId))
    }
}
