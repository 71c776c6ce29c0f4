/*
 * Buckets coordinates into 0.01-degree grid cells, so nearby points share a key.
 */
package com.lorrolia.ybsway.ui.map

import com.lorrolia.ybsway.data.GeoPoint
import kotlin.math.floor

internal data class GridCell(
    val latIndex: Int,
    val lngIndex: Int
) {
    companion object {
        /**
         * floor rounds negative values downward. For example, latitude 16.8054 gives index 1680,
         * while -0.005 gives -1 rather than 0.
         */
        fun from(point: GeoPoint): GridCell =
            GridCell(
                latIndex = floor(point.latitude / 0.01).toInt(),
                lngIndex = floor(point.longitude / 0.01).toInt()
            )
    }
}
