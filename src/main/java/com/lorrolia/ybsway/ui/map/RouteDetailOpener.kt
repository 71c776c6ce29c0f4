/*
 * Turns opening a route's detail into a one-argument callback taking a YbsRoute. The constructor
 * captures the context, the dataset and fifteen MutableState holders. Each invoke passes all of
 * them to openRouteDetail, with the route appended as the last argument.
 */
package com.lorrolia.ybsway.ui.map

import android.content.Context
import androidx.compose.runtime.MutableState
import com.lorrolia.ybsway.data.YbsDataset
import com.lorrolia.ybsway.data.YbsRoute
import com.lorrolia.ybsway.notifications.YbsNotificationEvent

/**
 * The opener holds MutableState references rather than values, so each invoke passes states whose
 * contents are current at call time, not at construction. The dataset is a plain reference that is
 * fixed when the opener is built.
 */
internal class RouteDetailOpener(private val context: Context, private val selectedRouteId: MutableState<String?>, private val routeWayStartStopId: MutableState<Int?>, private val routeWayEndStopId: MutableState<Int?>, private val tripMapLegKeys: MutableState<List<String>>, private val focusedStopId: MutableState<Int?>, private val focusedYpsId: MutableState<Int?>, private val pendingMapSearchQuery: MutableState<String?>, private val mapMode: MutableState<MapMode>, private val selectedTab: MutableState<MainTab>, private val backStack: MutableState<List<String>>, private val recentRouteIds: MutableState<List<String>>, private val stopReminderNotificationsEnabled: MutableState<Boolean>, private val watchedStopIds: MutableState<List<Int>>, private val dataset: YbsDataset, private val showNotificationPermissionPrompt: MutableState<Boolean>, private val notificationEvents: MutableState<List<YbsNotificationEvent>>) : (YbsRoute) -> Unit {
    override fun invoke(route: YbsRoute) {
        // The argument order mirrors the constructor exactly. Because openRouteDetail takes its
        // parameters positionally, reordering either side would silently swap same-typed states,
        // such as the two Int? route-way stop ids.
        openRouteDetail(context, selectedRouteId, routeWayStartStopId, routeWayEndStopId, tripMapLegKeys, focusedStopId, focusedYpsId, pendingMapSearchQuery, mapMode, selectedTab, backStack, recentRouteIds, stopReminderNotificationsEnabled, watchedStopIds, dataset, showNotificationPermissionPrompt, notificationEvents, route)
    }
}
