/*
 * Holds a latitude/longitude rectangle used to test whether a point lies inside it.
 */
package com.lorrolia.ybsway.ui.map

import com.lorrolia.ybsway.data.GeoPoint

internal data class GeoBounds(
    val south: Double,
    val north: Double,
    val west: Double,
    val east: Double
) {
    /**
     * Both ranges include their edges, so points exactly on the boundary count as inside.
     */
    fun contains(point: GeoPoint): Boolean =
        point.latitude in south..north && point.longitude in west..east
}
