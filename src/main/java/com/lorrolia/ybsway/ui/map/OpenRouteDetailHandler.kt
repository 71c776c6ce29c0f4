/*
 * Turns the route, map, navigation, reminder and notification state holders into one route
 * callback that forwards each chosen route to openRouteDetail with the dataset and context.
 */
package com.lorrolia.ybsway.ui.map

import android.content.Context
import androidx.compose.runtime.MutableState
import com.lorrolia.ybsway.data.YbsDataset
import com.lorrolia.ybsway.data.YbsRoute
import com.lorrolia.ybsway.notifications.YbsNotificationEvent

/**
 * The context and dataset are fixed when the handler is built, while openRouteDetail reads and
 * writes each MutableState only when the callback runs. Arguments pass by position and several
 * share a type, so their order here must match openRouteDetail's parameters.
 */
internal fun openRouteDetailHandler(
    context: Context,
    selectedRouteId: MutableState<String?>,
    routeWayStartStopId: MutableState<Int?>,
    routeWayEndStopId: MutableState<Int?>,
    tripMapLegKeys: MutableState<List<String>>,
    focusedStopId: MutableState<Int?>,
    focusedYpsId: MutableState<Int?>,
    pendingMapSearchQuery: MutableState<String?>,
    mapMode: MutableState<MapMode>,
    selectedTab: MutableState<MainTab>,
    backStack: MutableState<List<String>>,
    recentRouteIds: MutableState<List<String>>,
    stopReminderNotificationsEnabled: MutableState<Boolean>,
    watchedStopIds: MutableState<List<Int>>,
    dataset: YbsDataset,
    showNotificationPermissionPrompt: MutableState<Boolean>,
    notificationEvents: MutableState<List<YbsNotificationEvent>>,
): (YbsRoute) -> Unit = { route ->
    openRouteDetail(context, selectedRouteId, routeWayStartStopId, routeWayEndStopId, tripMapLegKeys, focusedStopId, focusedYpsId, pendingMapSearchQuery, mapMode, selectedTab, backStack, recentRouteIds, stopReminderNotificationsEnabled, watchedStopIds, dataset, showNotificationPermissionPrompt, notificationEvents, route)
}
