package com.lorrolia.ybsway.ui.map

import androidx.compose.runtime.MutableState

internal class SwapStopsAction(
    private val startStopId: MutableState<Int?>,
    private val startPlaceId: MutableState<String?>,
    private val endStopId: MutableState<Int?>,
    private val endPlaceId: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // Start and end stop ids are both MutableState<Int?>, so swapping them here would still
        // compile.
        swapStops(startStopId, startPlaceId, endStopId, endPlaceId)
    }
}
