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
internal fun HomeScreen(
    padding: PaddingValues,
    dataset: YbsDataset,
    recentTrips: List<RecentTripSummary>,
    stopTarget: MutableState<StopTarget>,
    selectedTab: MutableState<MainTab>,
    backStack: MutableState<List<String>>,
    startStopId: MutableState<Int?>,
    endStopId: MutableState<Int?>,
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
    recentRouteIds: MutableState<List<String>>,
    notificationEvents: MutableState<List<YbsNotificationEvent>>,
    recentTripKeys: MutableState<List<String>>,
    appLanguage: MutableState<AppLanguage>,
) {
    Column(modifier = Modifier.padding(padding).fillMaxSize()) {
        YbsTopBar(
            title = tr("YBS Way", "YBS Way"),
            onBack = null,
            onHome = null,
            rightText = appLanguage.value.toggleLabel,
            onRightClick = remember(appLanguage, context) { AppLanguageToggle(appLanguage, context) },
        )
    }
}
