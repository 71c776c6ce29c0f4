/*
 * Turns the top-up map opening call into a no-argument function over nine captured state holders,
 * forwarded unchanged each time it is invoked.
 */
package com.lorrolia.ybsway.ui.map

import androidx.compose.runtime.MutableState

internal class OpenTopUpMapAction(
    private val focusedYpsId: MutableState<Int?>,
    private val focusedStopId: MutableState<Int?>,
    private val routeWayStartStopId: MutableState<Int?>,
    private val routeWayEndStopId: MutableState<Int?>,
    private val tripMapLegKeys: MutableState<List<String>>,
    private val pendingMapSearchQuery: MutableState<String?>,
    private val mapMode: MutableState<MapMode>,
    private val selectedTab: MutableState<MainTab>,
    private val backStack: MutableState<List<String>>,
) : () -> Unit {
    /**
     * The yps holder precedes the stop holder here, matching the constructor; both are
     * MutableState<Int?>, so swapping them would compile yet pass the wrong state.
     */
    override fun invoke() {
        openTopUpMap(
            focusedYpsId,
            focusedStopId,
            routeWayStartStopId,
            routeWayEndStopId,
            tripMapLegKeys,
            pendingMapSearchQuery,
            mapMode,
            selectedTab,
            backStack,
        )
    }
}
