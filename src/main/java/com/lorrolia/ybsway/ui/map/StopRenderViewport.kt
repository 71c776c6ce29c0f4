/*
 * Captures a map viewport as bounds plus zoom level. It is built either as a starting state or
 * from the camera's LatLngBounds.
 */
package com.lorrolia.ybsway.ui.map

import com.google.android.gms.maps.model.LatLngBounds

internal data class StopRenderViewport(
    val bounds: GeoBounds?,
    val zoom: Float,
) {
    companion object {
        /**
         * Starts with no bounds at zoom 11.
         */
        fun initial(): StopRenderViewport = StopRenderViewport(
            bounds = null,
            zoom = 11f,
        )

        /**
         * Expands the camera bounds by a factor of 0.12 before storing them.
         */
        fun from(bounds: LatLngBounds, zoom: Float): StopRenderViewport = StopRenderViewport(
            bounds = bounds.toExpandedGeoBounds(0.12),
            zoom = zoom,
        )
    }
}
