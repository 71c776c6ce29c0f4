/*
 * Adapts a map search to a callback that takes a query and an optional stop. Each call hands nine
 * held states plus both arguments to openStopSearchMap, with query and stop last.
 */
package com.lorrolia.ybsway.ui.map

import androidx.compose.runtime.MutableState
import com.lorrolia.ybsway.data.YbsStop

internal class StopSearchMapOpener(private val pendingMapSearchQuery: MutableState<String?>, private val focusedStopId: MutableState<Int?>, private val focusedYpsId: MutableState<Int?>, private val routeWayStartStopId: MutableState<Int?>, private val routeWayEndStopId: MutableState<Int?>, private val tripMapLegKeys: MutableState<List<String>>, private val mapMode: MutableState<MapMode>, private val selectedTab: MutableState<MainTab>, private val backStack: MutableState<List<String>>) : (String, YbsStop?) -> Unit {
    /**
     * The stop parameter is nullable and passed through unchanged, so callers may supply a query
     * with no stop; any handling of a null stop happens inside openStopSearchMap.
     */
    override fun invoke(query: String, stop: YbsStop?) {
        openStopSearchMap(pendingMapSearchQuery, focusedStopId, focusedYpsId, routeWayStartStopId, routeWayEndStopId, tripMapLegKeys, mapMode, selectedTab, backStack, query, stop)
    }
}
