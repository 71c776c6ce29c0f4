package com.lorrolia.ybsway.ui.map

import android.content.Context

private class OpenRecentTripAction(
    private val context: Context,
    private val tripMapLegKeys: androidx.compose.runtime.MutableState<List<String>>,
    private val selectedRouteId: androidx.compose.runtime.MutableState<String>,
    private val routeWayStartStopId: androidx.compose.runtime.MutableState<Int?>,
    private val routeWayEndStopId: androidx.compose.runtime.MutableState<Int?>,
    private val focusedStopId: androidx.compose.runtime.MutableState<Int?>,
    private val focusedYpsId: androidx.compose.runtime.MutableState<Int?>,
    private val pendingMapSearchQuery: androidx.compose.runtime.MutableState<String?>,
    private val mapMode: androidx.compose.runtime.MutableState<MapMode>,
    private val selectedTab: androidx.compose.runtime.MutableState<MainTab>,
    private val backStack: androidx.compose.runtime.MutableState<List<String>>,
    private val recentRouteIds: androidx.compose.runtime.MutableState<List<String>>,
    private val recentTripKeys: androidx.compose.runtime.MutableState<List<String>>,
) : (RecentTripSummary) -> Unit {
    /**
     * trip goes last, after context and twelve holders. tripMapLegKeys, backStack, recentRouteIds
     * and recentTripKeys are all MutableState<List<String>>, and four holders are
     * MutableState<Int?>. The order must match openRecentTrip exactly, because the compiler cannot
     * catch a swap.
     */
    override fun invoke(trip: RecentTripSummary) {
        openRecentTrip(
            context,
            tripMapLegKeys,
            selectedRouteId,
            routeWayStartStopId,
            routeWayEndStopId,
            focusedStopId,
            focusedYpsId,
            pendingMapSearchQuery,
            mapMode,
            selectedTab,
            backStack,
            recentRouteIds,
            recentTripKeys,
            trip,
        )
    }
}
