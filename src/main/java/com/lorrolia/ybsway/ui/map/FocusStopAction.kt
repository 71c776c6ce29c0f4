/*
 * Adapts the stop-focusing call into a function taking one YbsStop, capturing nine state holders
 * at construction and forwarding them with the stop on each call.
 */
package com.lorrolia.ybsway.ui.map

import androidx.compose.runtime.MutableState
import com.lorrolia.ybsway.data.YbsStop

internal class FocusStopAction(
    private val focusedStopId: MutableState<Int?>,
    private val focusedYpsId: MutableState<Int?>,
    private val routeWayStartStopId: MutableState<Int?>,
    private val routeWayEndStopId: MutableState<Int?>,
    private val tripMapLegKeys: MutableState<List<String>>,
    private val pendingMapSearchQuery: MutableState<String?>,
    private val mapMode: MutableState<MapMode>,
    private val selectedTab: MutableState<MainTab>,
    private val backStack: MutableState<List<String>>,
) : (YbsStop) -> Unit {
    /**
     * Holders are passed as references, so each call works on their current values; several share
     * a type, so a swapped argument would still compile.
     */
    override fun invoke(stop: YbsStop) {
        focusStop(
            focusedStopId,
            focusedYpsId,
            routeWayStartStopId,
            routeWayEndStopId,
            tripMapLegKeys,
            pendingMapSearchQuery,
            mapMode,
            selectedTab,
            backStack,
            stop,
        )
    }
}
