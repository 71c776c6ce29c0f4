/*
 * Packages the state holders needed to open a route on the map into one object that callers can
 * use as a plain (YbsRoute) -> Unit callback. Each call hands every captured holder, the dataset,
 * the context and the given route to openRouteMap, which can read and write those holders
 * directly.
 */
package com.lorrolia.ybsway.ui.map

import com.lorrolia.ybsway.data.YbsRoute

/**
 * Holds references to the MutableState objects rather than their values, so each invocation works
 * on whatever the states hold at that moment, and any change made through them reaches every other
 * reader of the same holders. Building the object reads none of them.
 */
internal class OpenRouteMapAction(
    private val context: android.content.Context,
    private val selectedRouteId: androidx.compose.runtime.MutableState<String?>,
    private val routeWayStartStopId: androidx.compose.runtime.MutableState<Int?>,
    private val routeWayEndStopId: androidx.compose.runtime.MutableState<Int?>,
    private val tripMapLegKeys: androidx.compose.runtime.MutableState<List<String>>,
    private val focusedStopId: androidx.compose.runtime.MutableState<Int?>,
    private val focusedYpsId: androidx.compose.runtime.MutableState<Int?>,
    private val pendingMapSearchQuery: androidx.compose.runtime.MutableState<String?>,
    private val mapMode: androidx.compose.runtime.MutableState<MapMode>,
    private val selectedTab: androidx.compose.runtime.MutableState<MainTab>,
    private val backStack: androidx.compose.runtime.MutableState<List<String>>,
    private val recentRouteIds: androidx.compose.runtime.MutableState<List<String>>,
    private val stopReminderNotificationsEnabled: androidx.compose.runtime.MutableState<Boolean>,
    private val watchedStopIds: androidx.compose.runtime.MutableState<List<Int>>,
    private val dataset: com.lorrolia.ybsway.data.YbsDataset,
    private val showNotificationPermissionPrompt: androidx.compose.runtime.MutableState<Boolean>,
    private val notificationEvents: androidx.compose.runtime.MutableState<List<com.lorrolia.ybsway.notifications.YbsNotificationEvent>>
) : (YbsRoute) -> Unit {
    /**
     * Arguments are passed by name, so the constructor's parameter order does not have to match
     * openRouteMap's parameter list; the route is the only value that differs between calls.
     */
    override fun invoke(route: YbsRoute) {
        openRouteMap(
            context = context,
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
            recentRouteIds = recentRouteIds,
            stopReminderNotificationsEnabled = stopReminderNotificationsEnabled,
            watchedStopIds = watchedStopIds,
            dataset = dataset,
            showNotificationPermissionPrompt = showNotificationPermissionPrompt,
            notificationEvents = notificationEvents,
            route = route
        )
    }
}
