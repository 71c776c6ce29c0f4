/*
 * Finds stops within a distance of a point using a square grid in metres. Stops are bucketed by
 * cell once at construction. Each query then scans the surrounding block of cells and keeps only
 * stops whose exact distance passes. Stops without usable coordinates are never indexed, and a
 * query point without them returns an empty list.
 */
package com.lorrolia.ybsway.data

import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.floor

internal class StopProximityIndex(
    stops: List<YbsStop>,
    private val cellSizeMeters: Double,
) {
    /**
     * Only cells holding at least one stop get an entry; lookups of other cells fall back to an
     * empty list.
     */
    private val cells: Map<GridCell, List<YbsStop>> = stops
        .filter { stop -> stop.point.hasUsableCoordinates() }
        .groupBy { stop -> stop.point.gridCell() }

    fun nearbyStops(point: GeoPoint, maxDistanceMeters: Double): List<YbsStop> {
        if (!point.hasUsableCoordinates()) {
            return emptyList()
        }
        val centerCell = point.gridCell()
        // Cell radius, at least 1: 500 m over 200 m cells gives 2.5, rounded up to 3, scanning 7×7
        // cells.
        val radius = ceil(maxDistanceMeters / cellSizeMeters).toInt().coerceAtLeast(1)
        // The scanned block is a (2r+1)×(2r+1) square, so the final distance filter drops stops in
        // its corners that lie beyond the range.
        return (-radius..radius).flatMap { latitudeOffset ->
            (-radius..radius).flatMap { longitudeOffset ->
                cells[
                    GridCell(
                        latitude = centerCell.latitude + latitudeOffset,
                        longitude = centerCell.longitude + longitudeOffset,
                    ),
                ].orEmpty()
            }
        }.filter { stop -> stop.point.distanceMetersTo(point) <= maxDistanceMeters }
    }

    // 111320 m is roughly one degree of latitude; longitude is scaled by cos(latitude).
    private fun GeoPoint.gridCell(): GridCell {
        val latitudeMeters = latitude * METERS_PER_DEGREE
        val longitudeMeters = longitude * METERS_PER_DEGREE * cos(Math.toRadians(latitude))
        return GridCell(
            latitude = floor(latitudeMeters / cellSizeMeters).toInt(),
            longitude = floor(longitudeMeters / cellSizeMeters).toInt(),
        )
    }
}
