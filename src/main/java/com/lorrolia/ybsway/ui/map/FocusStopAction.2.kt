package com.lorrolia.ybsway.ui.map

import com.lorrolia.ybsway.data.YbsStop

/**
 * Wraps focusStop as a (YbsStop) -> Unit callback. It keeps the state holders themselves rather
 * than their values, so each call works on whatever they hold at that moment.
 */
internal class FocusStopAction(
    private val focusedStopId: androidx.compose.runtime.MutableState<Int?>,
    private val focusedYpsId: androidx.compose.runtime.MutableState<Int?>,
    private val routeWayStartStopId: androidx.compose.runtime.MutableState<Int?>,
    private val routeWayEndStopId: androidx.compose.runtime.MutableState<Int?>,
    private val tripMapLegKeys: androidx.compose.runtime.MutableState<List<String>>,
    private val pendingMapSearchQuery: androidx.compose.runtime.MutableState<String?>,
    private val mapMode: androidx.compose.runtime.MutableState<MapMode>,
    private val selectedTab: androidx.compose.runtime.MutableState<MainTab>,
    private val backStack: androidx.compose.runtime.MutableState<List<String>>
) : (YbsStop) -> Unit {
    override fun invoke(stop: YbsStop) {
        // Named arguments matter here: several parameters share the type MutableState<Int?>, and a
        // swap such as start and end stop would still compile.
        focusStop(
            focusedStopId = focusedStopId,
            focusedYpsId = focusedYpsId,
            routeWayStartStopId = routeWayStartStopId,
            routeWayEndStopId = routeWayEndStopId,
            tripMapLegKeys = tripMapLegKeys,
            pendingMapSearchQuery = pendingMapSearchQuery,
            selectedTab = selectedTab,
            backStack = backStack,
            stop = stop,
            mapMode = mapMode
        )
    }
}
