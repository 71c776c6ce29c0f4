/*
 * Wraps the state holders used when a stop is chosen on the map into an object usable as a
 * (YbsStop) -> Unit callback. Each picked stop is forwarded, together with the context and all
 * captured holders, to setSelectedMapStop.
 */
package com.lorrolia.ybsway.ui.map

import com.lorrolia.ybsway.data.YbsStop

/**
 * Stores the holders themselves, so their values are read when a stop is chosen, not when the
 * action is built, and one instance can be reused for many stops.
 */
internal class SetSelectedMapStopAction(
    private val stopTarget: androidx.compose.runtime.MutableState<StopTarget>,
    private val endStopId: androidx.compose.runtime.MutableState<Int?>,
    private val startStopId: androidx.compose.runtime.MutableState<Int?>,
    private val startPlaceId: androidx.compose.runtime.MutableState<String?>,
    private val endPlaceId: androidx.compose.runtime.MutableState<String?>,
    private val context: android.content.Context,
    private val recentStopIds: androidx.compose.runtime.MutableState<List<Int>>,
    private val selectedTab: androidx.compose.runtime.MutableState<MainTab>,
    private val backStack: androidx.compose.runtime.MutableState<List<String>>,
    private val focusedStopId: androidx.compose.runtime.MutableState<Int?>,
    private val focusedYpsId: androidx.compose.runtime.MutableState<Int?>,
    private val pendingMapSearchQuery: androidx.compose.runtime.MutableState<String?>,
    private val mapMode: androidx.compose.runtime.MutableState<MapMode>
) : (YbsStop) -> Unit {
    /**
     * Returns nothing; any outcome of selecting the stop shows up only through the shared holders.
     */
    override fun invoke(stop: YbsStop) {
        // The explicit target is left at its default value.
        setSelectedMapStop(
            stopTarget = stopTarget,
            endStopId = endStopId,
            startStopId = startStopId,
            startPlaceId = startPlaceId,
            endPlaceId = endPlaceId,
            context = context,
            recentStopIds = recentStopIds,
            selectedTab = selectedTab,
            backStack = backStack,
            focusedStopId = focusedStopId,
            focusedYpsId = focusedYpsId,
            pendingMapSearchQuery = pendingMapSearchQuery,
            mapMode = mapMode,
            stop = stop
        )
    }
}
