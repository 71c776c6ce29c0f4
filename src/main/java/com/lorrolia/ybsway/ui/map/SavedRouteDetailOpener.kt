/*
 * Adapts openRouteDetail to a (YbsRoute) -> Unit callback. A Context, the dataset and fifteen
 * state holders are bound once at construction, so each invocation only has to supply the route.
 * Every captured value is forwarded unchanged, in constructor order, with the route added as the
 * final argument. Because the holders themselves are passed, openRouteDetail sees their current
 * contents at call time rather than values frozen when the opener was created.
 */
package com.lorrolia.ybsway.ui.map

import android.content.Context
import androidx.compose.runtime.MutableState
import com.lorrolia.ybsway.data.YbsDataset
import com.lorrolia.ybsway.data.YbsRoute
import com.lorrolia.ybsway.notifications.YbsNotificationEvent

internal class SavedRouteDetailOpener(
    private val context: Context,
    private val selectedRouteId: MutableState<String?>,
    private val routeWayStartStopId: MutableState<Int?>,
    private val routeWayEndStopId: MutableState<Int?>,
    private val tripMapLegKeys: MutableState<List<String>>,
    private val focusedStopId: MutableState<Int?>,
    private val focusedYpsId: MutableState<Int?>,
    private val pendingMapSearchQuery: MutableState<String?>,
    private val mapMode: MutableState<MapMode>,
    private val selectedTab: MutableState<MainTab>,
    private val backStack: MutableState<List<String>>,
    private val recentRouteIds: MutableState<List<String>>,
    private val stopReminderNotificationsEnabled: MutableState<Boolean>,
    private val watchedStopIds: MutableState<List<Int>>,
    private val dataset: YbsDataset,
    private val showNotificationPermissionPrompt: MutableState<Boolean>,
    private val notificationEvents: MutableState<List<YbsNotificationEvent>>,
) : (YbsRoute) -> Unit {
    override fun invoke(route: YbsRoute) {
        // The argument order must stay aligned with openRouteDetail's parameters.
        // routeWayStartStopId and routeWayEndStopId are both MutableState<Int?>, as are
        // focusedStopId and focusedYpsId, so swapping either pair would still compile.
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
