package com.lorrolia.ybsway.ui.map

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.lorrolia.ybsway.data.YbsDataset
import com.lorrolia.ybsway.notifications.YbsNotificationEvent

@Composable
internal fun ResultsScreen(
    padding: PaddingValues,
    dataset: YbsDataset,
    stopTarget: MutableState<StopTarget>,
    selectedTab: MutableState<MainTab>,
    backStack: MutableState<List<String>>,
    startStopId: MutableState<Int?>,
    startPlaceId: MutableState<String?>,
    endStopId: MutableState<Int?>,
    endPlaceId: MutableState<String?>,
    routeWayStartStopId: MutableState<Int?>,
    routeWayEndStopId: MutableState<Int?>,
    tripMapLegKeys: MutableState<List<String>>,
    pendingMapSearchQuery: MutableState<String?>,
    mapMode: MutableState<MapMode>,
    focusedYpsId: MutableState<Int?>,
    focusedStopId: MutableState<Int?>,
    selectedRouteId: MutableState<String?>,
    context: Context,
    tripDetailLegKeys: MutableState<List<String>>,
    showNotificationPermissionPrompt: MutableState<Boolean>,
    favoriteRouteIds: MutableState<List<String>>,
    recentRouteIds: MutableState<List<String>>,
    notificationEvents: MutableState<List<YbsNotificationEvent>>,
    recentTripKeys: MutableState<List<String>>,
    tripReminderNotificationsEnabled: MutableState<Boolean>,
) {
    Column(modifier = Modifier.padding(padding).fillMaxSize()) {
        YbsTopBar(
            title = tr("Results", "ရလဒ်များ"),
            onBack = remember(backStack, selectedTab, focusedStopId, focusedYpsId) {
                GoBackTapAction(backStack, selectedTab, focusedStopId, focusedYpsId)
            },
            onHome = remember(selectedTab, backStack, focusedStopId, focusedYpsId) {
                HomeAction(selectedTab, backStack, focusedStopId, focusedYpsId)
            },
        )
    }
}
