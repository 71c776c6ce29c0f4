/*
 * Binds the map screen's shared state holders into one stop callback that forwards each tapped
 * stop to focusStop.
 */
package com.lorrolia.ybsway.ui.map

import androidx.compose.runtime.MutableState
import com.lorrolia.ybsway.data.YbsStop

/**
 * The lambda captures the MutableState objects, not their current values, so focusStop sees each
 * holder's state at call time.
 */
internal fun focusStopHandler(
    focusedStopId: MutableState<Int?>,
    focusedYpsId: MutableState<Int?>,
    routeWayStartStopId: MutableState<Int?>,
    routeWayEndStopId: MutableState<Int?>,
    tripMapLegKeys: MutableState<List<String>>,
    pendingMapSearchQuery: MutableState<String?>,
    mapMode: MutableState<MapMode>,
    selectedTab: MutableState<MainTab>,
    backStack: MutableState<List<String>>,
): (YbsStop) -> Unit = { stop ->
    focusStop(focusedStopId, focusedYpsId, routeWayStartStopId, routeWayEndStopId, tripMapLegKeys, pendingMapSearchQuery, mapMode, selectedTab, backStack, stop)
}
