/*
 * Buckets stops by grid cell once, then answers a bounds query by visiting only the cells the
 * bounds overlap and keeping the stops that bounds.contains accepts.
 */
package com.lorrolia.ybsway.ui.map

import com.lorrolia.ybsway.data.YbsStop
import kotlin.math.floor

internal class StopSpatialIndex(stops: List<YbsStop>) {
    private val buckets: Map<GridCell, List<YbsStop>> =
        stops.groupBy { GridCell.from(it.point) }

    fun query(bounds: GeoBounds): List<YbsStop> {
        // Bucket indices for a grid of 0.01-degree cells
        val minLatBucket = floor(bounds.south / 0.01).toInt()
        val maxLatBucket = floor(bounds.north / 0.01).toInt()
        // If west is greater than east, the longitude range is empty and the query returns
        // nothing.
        val minLonBucket = floor(bounds.west / 0.01).toInt()
        val maxLonBucket = floor(bounds.east / 0.01).toInt()

        return buildList {
            for (latBucket in minLatBucket..maxLatBucket) {
                for (lonBucket in minLonBucket..maxLonBucket) {
                    buckets[GridCell(latBucket, lonBucket)]?.forEach { stop ->
                        if (bounds.contains(stop.point)) add(stop)
                    }
                }
            }
        }
    }
}
