package com.lorrolia.ybsway.ui.map

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.lorrolia.ybsway.data.YbsDataset
import com.lorrolia.ybsway.data.YbsRoute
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
        val onOpenTripMap = remember(context) {
            OpenRecentTripAction(
                context, tripMapLegKeys, selectedRouteId, routeWayStartStopId, routeWayEndStopId, focusedStopId,
                focusedYpsId, pendingMapSearchQuery, mapMode, selectedTab, backStack, recentRouteIds, recentTripKeys,
            )
        }
        val onOpenTripDetail = remember(context) {
            OpenRecentTripDetailAction(context, tripDetailLegKeys, recentTripKeys, selectedTab, backStack)
        }
        val onRemoveTrip = remember(context) { RemoveRecentTripAction(context, recentTripKeys) }
        val links = listOf(
            tr("Top-up map", "ငွေဖြည့်မြေပုံ") to remember {
                OpenTopUpMapAction(
                    focusedYpsId, focusedStopId, routeWayStartStopId, routeWayEndStopId, tripMapLegKeys,
                    pendingMapSearchQuery, mapMode, selectedTab, backStack,
                )
            },
            tr("Saved", "သိမ်းထား") to { navigateTo(selectedTab, backStack, MainTab.Saved) },
            tr("Contacts", "ဆက်သွယ်ရန်") to { navigateTo(selectedTab, backStack, MainTab.Contacts) },
            tr("NFC checker", "NFC စစ်ရန်") to { navigateTo(selectedTab, backStack, MainTab.NfcChecker) },
            tr("Notifications", "အသိပေးချက်များ") to { navigateTo(selectedTab, backStack, MainTab.Notifications) },
            tr("Settings", "ဆက်တင်") to { navigateTo(selectedTab, backStack, MainTab.Settings) },
        )
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            item {
                Card(modifier = Modifier.fillMaxWidth()) {
                    Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text(tr("Where to?", "ဘယ်သွားမလဲ"), style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                        TripEndButton(
                            tripEndLabel(dataset, startStopId.value, startPlaceId.value)?.let { tr("From: ", "မှ: ") + it }
                                ?: tr("Choose start", "စမှတ် ရွေးရန်"),
                        ) { chooseStop(stopTarget, selectedTab, backStack, StopTarget.Start) }
                        TripEndButton(
                            tripEndLabel(dataset, endStopId.value, endPlaceId.value)?.let { tr("To: ", "သို့: ") + it }
                                ?: tr("Choose destination", "ဆုံးမှတ် ရွေးရန်"),
                        ) { chooseStop(stopTarget, selectedTab, backStack, StopTarget.End) }
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            TextButton(onClick = remember { SwapStopsAction(startStopId, startPlaceId, endStopId, endPlaceId) }) {
                                Text(tr("Swap", "ဖလှယ်"))
                            }
                            TextButton(onClick = remember { ClearTripStopsAction(startStopId, endStopId, startPlaceId, endPlaceId, stopTarget) }) {
                                Text(tr("Clear", "ရှင်း"))
                            }
                            Button(
                                onClick = remember { OpenRouteSearchNextAction(startStopId, stopTarget, endStopId, selectedTab, backStack) },
                                modifier = Modifier.weight(1f).heightIn(min = AppPrimaryButtonMinHeight),
                                shape = AppButtonShape,
                                colors = ButtonDefaults.buttonColors(containerColor = EasyOrange),
                            ) {
                                Text(tr("Find route", "လမ်းကြောင်းရှာ"))
                            }
                        }
                    }
                }
            }
            items(links.chunked(3)) { row ->
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    row.forEach { (label, onClick) ->
                        OutlinedButton(onClick = onClick, modifier = Modifier.weight(1f), shape = AppButtonShape) {
                            Text(label, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        }
                    }
                }
            }
            if (recentTrips.isNotEmpty()) {
                item { Text(tr("Recent trips", "မကြာသေးမီ ခရီးစဉ်များ"), fontWeight = FontWeight.Bold) }
            }
            items(recentTrips, key = RecentTripKeyGetter) { trip ->
                TripSummaryCard(
                    routes = trip.legs.map { it.route },
                    title = "${trip.startStop.mapLabel} -> ${trip.endStop.mapLabel}",
                    subtitle = tr("About ${trip.estimatedMinutes} min, ${trip.totalStops} stops", "ခန့်မှန်း ${trip.estimatedMinutes} မိနစ်၊ မှတ်တိုင် ${trip.totalStops} ခု"),
                    onClick = remember(onOpenTripDetail, trip) { OpenTripAction(onOpenTripDetail, trip) },
                ) {
                    TextButton(onClick = remember(onOpenTripMap, trip) { OpenTripAction(onOpenTripMap, trip) }) { Text(tr("Map", "မြေပုံ")) }
                    TextButton(onClick = { onRemoveTrip(trip.key) }) { Text(tr("Remove", "ဖယ်ရန်")) }
                }
            }
        }
    }
}

// The chosen place's name, else the chosen stop's; null while that end is not chosen.
internal fun tripEndLabel(dataset: YbsDataset, stopId: Int?, placeId: String?): String? =
    dataset.placeById(placeId)?.let { tr(it.nameEn, it.displayName) } ?: stopId?.let(dataset.stopsById::get)?.mapLabel

@Composable
private fun TripEndButton(text: String, onClick: () -> Unit) {
    OutlinedButton(onClick = onClick, modifier = Modifier.fillMaxWidth(), shape = AppButtonShape) {
        Text(text, modifier = Modifier.fillMaxWidth(), maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

// A trip as a card: the route badges (each tappable when onRouteClick is given), ends, figures
// and the actions below.
@Composable
internal fun TripSummaryCard(
    routes: List<YbsRoute>,
    title: String,
    subtitle: String,
    onClick: () -> Unit,
    onRouteClick: ((Int) -> Unit)? = null,
    actions: @Composable RowScope.() -> Unit,
) {
    OutlinedCard(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                routes.forEachIndexed { index, route ->
                    if (index > 0) Text("->", color = AppTextSecondary)
                    Row(modifier = if (onRouteClick != null) Modifier.clickable { onRouteClick(index) } else Modifier) {
                        RouteBadge(route, toColor(route))
                    }
                }
            }
            Text(title, fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis)
            Text(subtitle, color = AppTextSecondary, style = MaterialTheme.typography.bodySmall)
            Row(verticalAlignment = Alignment.CenterVertically, content = actions)
        }
    }
}
