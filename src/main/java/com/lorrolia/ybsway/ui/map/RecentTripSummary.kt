/*
 * Summarizes a stored trip from its ordered TripMapLeg list. Each getter recomputes from the legs
 * on every read: start and end stops, stops ridden, transfer walking and an estimated duration.
 */
package com.lorrolia.ybsway.ui.map

import com.lorrolia.ybsway.data.BUS_MINUTES_PER_STOP
import com.lorrolia.ybsway.data.MIN_DIRECT_TRIP_MINUTES
import com.lorrolia.ybsway.data.MIN_TRANSFER_TRIP_MINUTES
import com.lorrolia.ybsway.data.TRANSFER_WAIT_MINUTES
import com.lorrolia.ybsway.data.WALKING_METERS_PER_MINUTE
import com.lorrolia.ybsway.data.YbsStop
import com.lorrolia.ybsway.data.distanceMetersTo
import kotlin.math.roundToInt
import kotlin.ranges.coerceAtLeast

internal data class RecentTripSummary(
    val key: String,
    val legKeys: List<String>,
    val legs: List<TripMapLeg>,
) {
    /**
     * Needs a non-empty legs list, because first() and last() throw on an empty one.
     */
    val startStop: YbsStop get() = legs.first().fromStop
    val endStop: YbsStop get() = legs.last().toStop
    val totalStops: Int get() = legs.sumOf { it.rideStopCount }
    /**
     * Straight-line distance from each leg's end stop to the next leg's start stop, summed; a
     * single leg has no pairs, so 0.
     */
    val transferWalkMeters: Int get() = legs.zipWithNext().sumOf { (from, to) ->
        from.toStop.point.distanceMetersTo(to.fromStop.point)
    }.roundToInt()
    /**
     * Ride time, transfer walking time and one wait per transfer (three legs give two waits),
     * raised to the direct or transfer minimum, then rounded.
     */
    val estimatedMinutes: Int get() = (
        (totalStops * BUS_MINUTES_PER_STOP) +
            (transferWalkMeters / WALKING_METERS_PER_MINUTE) +
            ((legs.size - 1).coerceAtLeast(0) * TRANSFER_WAIT_MINUTES)
        ).coerceAtLeast(if (legs.size <= 1) MIN_DIRECT_TRIP_MINUTES else MIN_TRANSFER_TRIP_MINUTES).roundToInt()
}
