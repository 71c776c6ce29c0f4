/*
 * Toggles between map and satellite base layers.
 */
package com.lorrolia.ybsway.ui.map

import com.google.maps.android.compose.MapType

/**
 * nextLabel names the layer that next() switches to, for use on the toggle button.
 */
internal enum class MapLayer(val nextLabel: String, val mapType: MapType) {
    Normal("Satellite", MapType.NORMAL),
    /**
     * The Satellite layer uses the hybrid map type, which shows imagery with labels.
     */
    Satellite("Map", MapType.HYBRID);

    fun next(): MapLayer = when (this) {
        Normal -> Satellite
        Satellite -> Normal
    }
}
