/*
 * Describes one ride on a route between two stops, with its stop list and route points.
 */
package com.lorrolia.ybsway.ui.map

import com.lorrolia.ybsway.data.GeoPoint
import com.lorrolia.ybsway.data.YbsRoute
import com.lorrolia.ybsway.data.YbsStop
import kotlin.ranges.coerceAtLeast

data class TripMapLeg(
    val route: YbsRoute,
    val fromStop: YbsStop,
    val toStop: YbsStop,
    val stops: List<YbsStop>,
    val routePoints: List<GeoPoint>,
) {
    /**
     * Counts the hops between listed stops: three stops give 2, and an empty list gives 0, not -1.
     */
    val rideStopCount: Int
        get() = (stops.size - 1).coerceAtLeast(0)
}
