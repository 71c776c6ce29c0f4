/*
 * Turns a YbsTripLeg into a call to selectRouteWay. It bundles route, map, focus, search, tab,
 * back-stack and recent-route state with a Context into one function object of type (YbsTripLeg)
 * -> Unit. The holders are fixed at construction, and only the leg changes from call to call.
 */
package com.lorrolia.ybsway.ui.map

import android.content.Context
import androidx.compose.runtime.MutableState
import com.lorrolia.ybsway.data.YbsTripLeg

internal class SelectRouteWayHandler(
    private val selectedRouteId: MutableState<String?>,
    private val routeWayStartStopId: MutableState<Int?>,
    private val routeWayEndStopId: MutableState<Int?>,
    private val tripMapLegKeys: MutableState<List<String>>,
    private val focusedStopId: MutableState<Int?>,
    private val focusedYpsId: MutableState<Int?>,
    private val pendingMapSearchQuery: MutableState<String?>,
    private val mapMode: MutableState<MapMode>,
    private val selectedTab: MutableState<MainTab>,
    private val backStack: MutableState<List<String>>,
    private val context: Context,
    private val recentRouteIds: MutableState<List<String>>,
    ) : (YbsTripLeg) -> Unit {
    /**
     * Every argument is named, so reordering or adding parameters on selectRouteWay cannot
     * silently swap two holders of the same type. The four MutableState<Int?> holders for the
     * route-way start and end stops and the focused ids are the easiest to mix up.
     */
    override fun invoke(tripLeg: YbsTripLeg) {
        selectRouteWay(
            selectedRouteId = selectedRouteId,
            routeWayStartStopId = routeWayStartStopId,
            routeWayEndStopId = routeWayEndStopId,
            tripMapLegKeys = tripMapLegKeys,
            focusedStopId = focusedStopId,
            focusedYpsId = focusedYpsId,
            pendingMapSearchQuery = pendingMapSearchQuery,
            mapMode = mapMode,
            selectedTab = selectedTab,
            backStack = backStack,
            context = context,
            recentRouteIds = recentRouteIds,
            tripLeg = tripLeg,
        )
    }
}
