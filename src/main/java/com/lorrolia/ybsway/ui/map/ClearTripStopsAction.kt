/*
 * Wraps the trip-clearing call as a no-argument function object, holding the five state holders so
 * a caller can invoke it later without passing them again.
 */
package com.lorrolia.ybsway.ui.map

import androidx.compose.runtime.MutableState

internal class ClearTripStopsAction(
    private val startStopId: MutableState<Int?>,
    private val endStopId: MutableState<Int?>,
    private val startPlaceId: MutableState<String?>,
    private val endPlaceId: MutableState<String?>,
    private val stopTarget: MutableState<StopTarget>,
) : () -> Unit {
    override fun invoke() {
        clearTripStops(
            startStopId,
            endStopId,
            startPlaceId,
            endPlaceId,
            stopTarget,
        )
    }
}
