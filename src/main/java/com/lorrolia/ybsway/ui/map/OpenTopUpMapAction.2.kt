package com.lorrolia.ybsway.ui.map

private class OpenTopUpMapAction(
    private val focusedYpsId: androidx.compose.runtime.MutableState<Int?>,
    private val focusedStopId: androidx.compose.runtime.MutableState<Int?>,
    private val routeWayStartStopId: androidx.compose.runtime.MutableState<Int?>,
    private val routeWayEndStopId: androidx.compose.runtime.MutableState<Int?>,
    private val tripMapLegKeys: androidx.compose.runtime.MutableState<List<String>>,
    private val pendingMapSearchQuery: androidx.compose.runtime.MutableState<String?>,
    private val mapMode: androidx.compose.runtime.MutableState<MapMode>,
    private val selectedTab: androidx.compose.runtime.MutableState<MainTab>,
    private val backStack: androidx.compose.runtime.MutableState<List<String>>,
) : () -> Unit {
    /**
     * Arguments are positional. The stop and focus ids are all MutableState<Int?>, and
     * tripMapLegKeys and backStack share a type, so a swap still compiles. Keep openTopUpMap's
     * order.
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
