/*
 * Describes one bus route as an ordered stop list, split at the first interior turn stop into
 * going and returning legs that are each computed lazily once. stopIdsForDirection picks the full
 * list or a leg, and matches searches the route's fields and then its stops.
 */
package com.lorrolia.ybsway.data

data class YbsRoute(
    val routeId: String,
    val name: String,
    val agencyId: String,
    val colorArgb: Long,
    val stopIds: List<Int>,
    val turnStopIds: Set<Int>,
    val shape: List<GeoPoint>,
    val note: String,
) {
    val label: String
        get() = routeId

    // Index of the first stop that is a turn stop, or -1 if there is none.
    val turnIndex: Int by lazy(LazyThreadSafetyMode.PUBLICATION) {
        if (turnStopIds.isEmpty()) {
            -1
        } else {
            stopIds.indexOfFirst { stopId -> stopId in turnStopIds }
        }
    }

    val goingStopIds: List<Int> by lazy(LazyThreadSafetyMode.PUBLICATION) {
        if (!hasTurnPoint) {
            stopIds
        } else {
            // With stops 10, 20, 30, 40 and turn stop 30, turnIndex is 2, so going is 10, 20, 30
            // and returning is 30, 40, and the turn stop is in both legs.
            stopIds.subList(0, turnIndex + 1)
        }
    }

    val returningStopIds: List<Int> by lazy(LazyThreadSafetyMode.PUBLICATION) {
        if (!hasTurnPoint) {
            // Without an interior turn, going is the whole list and returning is empty.
            emptyList()
        } else {
            stopIds.subList(turnIndex, stopIds.size)
        }
    }

    // A turn at the first or last stop does not split the route.
    val hasTurnPoint: Boolean
        get() = turnIndex in 1 until stopIds.lastIndex

    fun stopIdsForDirection(direction: RouteDirection): List<Int> {
        return when (direction) {
            RouteDirection.All -> stopIds
            RouteDirection.Going -> goingStopIds
            RouteDirection.Returning -> returningStopIds
        }
    }

    /**
     * Stop ids missing from stopsById count as no match.
     */
    fun matches(query: String, stopsById: Map<Int, YbsStop>): Boolean {
        if (query.isBlank()) return true
        return matchesSearch(routeId, query) ||
            matchesSearch(name, query) ||
            matchesSearch(agencyId, query) ||
            stopIds.any { stopId -> stopsById[stopId]?.matches(query) == true }
    }
}
