package com.lorrolia.ybsway.ui.map

import android.content.Context
import androidx.compose.runtime.MutableState

/**
 * The context and thirteen holders are fixed at construction. The summary is the only input that
 * changes per call.
 */
private class OpenRecentTripAction(
    private val context: Context,
    private val tripMapLegKeys: MutableState<List<String>>,
    private val selectedRouteId: MutableState<String?>,
    private val routeWayStartStopId: MutableState<Int?>,
    private val routeWayEndStopId: MutableState<Int?>,
    private val focusedStopId: MutableState<Int?>,
    private val focusedYpsId: MutableState<Int?>,
    private val pendingMapSearchQuery: MutableState<String?>,
    private val mapMode: MutableState<MapMode>,
    private val selectedTab: MutableState<MainTab>,
    private val backStack: MutableState<List<String>>,
    private val recentRouteIds: MutableState<List<String>>,
    private val recentTripKeys: MutableState<List<String>>,
) : (RecentTripSummary) -> Unit {
    override fun invoke(summary: RecentTripSummary) {
        // Many arguments share MutableState<Int?> or MutableState<List<String>>, so a reordering
        // compiles silently. Match the callee's parameter order exactly.
        ybsAppContentOpenRecentTrip(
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
            summary,
        )
    }
}
