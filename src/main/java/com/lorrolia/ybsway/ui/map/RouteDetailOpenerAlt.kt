/*
 * Provides a second route-detail callback. It takes the same seventeen constructor arguments as
 * RouteDetailOpener and forwards them, plus the route, to openRouteDetail in identical order, so
 * both classes make the same call for the same inputs.
 */
package com.lorrolia.ybsway.ui.map

import android.content.Context
import androidx.compose.runtime.MutableState
import com.lorrolia.ybsway.data.YbsDataset
import com.lorrolia.ybsway.data.YbsRoute
import com.lorrolia.ybsway.notifications.YbsNotificationEvent

/**
 * As a plain class, it relies on identity equality, so two instances never compare equal even when
 * they hold identical states. A callback rebuilt on each pass is therefore a new value to whatever
 * receives it.
 */
internal class RouteDetailOpenerAlt(private val context: Context, private val selectedRouteId: MutableState<String?>, private val routeWayStartStopId: MutableState<Int?>, private val routeWayEndStopId: MutableState<Int?>, private val tripMapLegKeys: MutableState<List<String>>, private val focusedStopId: MutableState<Int?>, private val focusedYpsId: MutableState<Int?>, private val pendingMapSearchQuery: MutableState<String?>, private val mapMode: MutableState<MapMode>, private val selectedTab: MutableState<MainTab>, private val backStack: MutableState<List<String>>, private val recentRouteIds: MutableState<List<String>>, private val stopReminderNotificationsEnabled: MutableState<Boolean>, private val watchedStopIds: MutableState<List<Int>>, private val dataset: YbsDataset, private val showNotificationPermissionPrompt: MutableState<Boolean>, private val notificationEvents: MutableState<List<YbsNotificationEvent>>) : (YbsRoute) -> Unit {
    override fun invoke(route: YbsRoute) {
        // Several neighbouring arguments share a type, such as routeWayStartStopId and
        // routeWayEndStopId, or focusedStopId and focusedYpsId. The compiler would not catch two
        // of them swapped, so keep this list aligned with openRouteDetail's parameters.
        openRouteDetail(
            context,
            selectedRouteId,
            routeWayStartStopId,
            routeWayEndStopId,
            tripMapLegKeys,
            focusedStopId,
            focusedYpsId,
            pendingMapSearchQuery,
            mapMode,
            selectedTab,
            backStack,
            recentRouteIds,
            stopReminderNotificationsEnabled,
            watchedStopIds,
            dataset,
            showNotificationPermissionPrompt,
            notificationEvents,
            route,
        )
    }
}
