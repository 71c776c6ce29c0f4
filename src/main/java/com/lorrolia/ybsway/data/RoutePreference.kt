/*
 * Holds favourite route ids and recent-route ranks, turning each into a per-route number for
 * ordering.
 */
package com.lorrolia.ybsway.data

internal data class RoutePreference(
    val favoriteRouteIds: Set<String>,
    val recentRouteRank: Map<String, Int>,
) {
    fun savedRouteMatch(routeId: String): Int = if (routeId in favoriteRouteIds) 1 else 0

    /**
     * Routes missing from the map get Int.MAX_VALUE, so an ascending sort places them after ranked
     * routes.
     */
    fun recentRouteRank(routeId: String): Int = recentRouteRank[routeId] ?: Int.MAX_VALUE
}
