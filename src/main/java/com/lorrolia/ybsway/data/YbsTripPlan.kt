/*
 * Describes a trip as a list of route legs and derives from it the transfer count, the stops
 * ridden, the walking distance between legs, a minute estimate and a confidence level; every value
 * is recomputed from the legs on each read.
 */
package com.lorrolia.ybsway.data

import kotlin.math.roundToInt

data class YbsTripPlan(
    val legs: List<YbsTripLeg>,
    val transferStop: YbsStop?,
    val transferWalkMetersOverride: Double? = null
) {
    val transferCount: Int
        get() = (legs.size - 1).coerceAtLeast(0)

    val totalStops: Int
        get() = legs.sumOf { it.stopCount }

    /**
     * A non-null override replaces the summed distances from each leg's end stop to the next leg's
     * start stop.
     */
    val transferWalkMeters: Double
        get() = transferWalkMetersOverride ?: legs.zipWithNext().sumOf { (from, to) ->
            distanceMetersTo(from.toStop.point, to.fromStop.point)
        }

    // Walking at 80 m/min, 2.5 min per stop ridden, 6 min per transfer.
    val estimatedMinutes: Int
        get() {
            val walking = transferWalkMeters / WALKING_METERS_PER_MINUTE
            val riding = totalStops * BUS_MINUTES_PER_STOP
            val transferPenalty = transferCount * TRANSFER_WAIT_MINUTES
            // The floor for a direct trip differs from the floor for a trip with transfers, and
            // the sum is clamped before it is rounded.
            return (riding + walking + transferPenalty)
                .coerceAtLeast(if (transferCount == 0) MIN_DIRECT_TRIP_MINUTES else MIN_TRANSFER_TRIP_MINUTES)
                .roundToInt()
        }

    val confidence: YbsRouteConfidence
        get() {
            val hasApproximateGeometry = legs.any {
                it.route.stopIds.size < 2 || it.route.shape.size < 2
            }
            val hasLongTransferWalk = transferWalkMeters > COMFORTABLE_TRANSFER_DISTANCE_METERS
            // Missing route geometry outranks a long transfer walk.
            return when {
                hasApproximateGeometry -> YbsRouteConfidence.Approximate
                hasLongTransferWalk -> YbsRouteConfidence.WalkingTransfer
                else -> YbsRouteConfidence.High
            }
        }

    val sameStopTransfer: Boolean
        get() = legs.size < 2 || transferWalkMeters <= 0.0 || legs[0].toStop.id == legs[1].fromStop.id
}
