/*
 * Turns openRecentTrip into a function object that takes a RecentTripSummary, so a caller hands
 * over only the summary. The Context and twelve MutableState holders stay captured. Each invoke
 * forwards every captured value plus the summary, in positional order, to openRecentTrip.
 */
package com.lorrolia.ybsway.ui.map

import android.content.Context
import androidx.compose.runtime.MutableState

internal class OpenRecentTripAction(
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
    /**
     * The summary is the only per-call value and goes last. All other arguments are the same state
     * objects on every call, so any writes openRecentTrip makes to them are seen by everything
     * else holding those states.
     */
    override fun invoke(summary: RecentTripSummary) {
        // Keep this order matched to openRecentTrip. routeWayStartStopId and routeWayEndStopId are
        // both MutableState<Int?>, so swapping them would compile unnoticed.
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
            summary
        )
    }
}
