/*
 * Bundles a stop with its screen-pixel distance and its distance in meters, as one value.
 */
package com.lorrolia.ybsway.ui.map

import com.lorrolia.ybsway.data.YbsStop

internal data class StopTapCandidate(
    val stop: YbsStop,
    val screenDistancePx: Float,
    val distanceMeters: Double,
)
