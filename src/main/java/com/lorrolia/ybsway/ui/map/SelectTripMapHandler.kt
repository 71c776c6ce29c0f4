/*
 * Adapts selectTripMap into a (YbsTripPlan) -> Unit function object that carries sixteen pieces of
 * state and context. These are the map-leg keys, the route-way selection, focus and search state,
 * map mode, tab, back stack, recent routes and trips, and the notification setting, prompt flag
 * and event list. A caller builds it once with these holders and invokes it with each chosen plan.
 * The instance keeps nothing of its own beyond those references.
 */
package com.lorrolia.ybsway.ui.map

import android.content.Context
import androidx.compose.runtime.MutableState
import com.lorrolia.ybsway.data.YbsTripPlan
import com.lorrolia.ybsway.notifications.YbsNotificationEvent

internal class SelectTripMapHandler(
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
    private val tripReminderNotificationsEnabled: MutableState<Boolean>,
    private val showNotificationPermissionPrompt: MutableState<Boolean>,
    private val notificationEvents: MutableState<List<YbsNotificationEvent>>,
    ) : (YbsTripPlan) -> Unit {
    /**
     * Forwards the plan and every captured holder by name. Because holders are passed rather than
     * values, whatever selectTripMap writes to them is seen by every other holder of the same
     * MutableState objects.
     */
    override fun invoke(tripPlan: YbsTripPlan) {
        selectTripMap(
            context = context,
            tripMapLegKeys = tripMapLegKeys,
            selectedRouteId = selectedRouteId,
            routeWayStartStopId = routeWayStartStopId,
            routeWayEndStopId = routeWayEndStopId,
            focusedStopId = focusedStopId,
            focusedYpsId = focusedYpsId,
            pendingMapSearchQuery = pendingMapSearchQuery,
            mapMode = mapMode,
            selectedTab = selectedTab,
            backStack = backStack,
            recentRouteIds = recentRouteIds,
            recentTripKeys = recentTripKeys,
            tripReminderNotificationsEnabled = tripReminderNotificationsEnabled,
            showNotificationPermissionPrompt = showNotificationPermissionPrompt,
            notificationEvents = notificationEvents,
            tripPlan = tripPlan,
        )
    }
}
