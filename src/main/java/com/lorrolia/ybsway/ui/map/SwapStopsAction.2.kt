package com.lorrolia.ybsway.ui.map

import androidx.compose.runtime.MutableState

/**
 * Takes the start and end holders for both the stop id and the place id. No other state reaches
 * swapStops.
 */
internal class SwapStopsAction(
    private val startStopId: MutableState<Int>,
    private val startPlaceId: MutableState<String>,
    private val endStopId: MutableState<Int>,
    private val endPlaceId: MutableState<String>,
    ) : () -> Unit {
    override fun invoke() {
        YbsAppContent.swapStops(
            startStopId = startStopId,
            startPlaceId = startPlaceId,
            endStopId = endStopId,
            endPlaceId = endPlaceId,
        )
    }
}
