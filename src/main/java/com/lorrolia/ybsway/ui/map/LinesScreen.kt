package com.lorrolia.ybsway.ui.map

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.InputChip
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.lorrolia.ybsway.data.YbsDataset
import com.lorrolia.ybsway.data.YbsRoute
import com.lorrolia.ybsway.notifications.YbsNotificationEvent

@Composable
internal fun LinesScreen(
    padding: PaddingValues,
    dataset: YbsDataset,
    selectedTab: MutableState<MainTab>,
    backStack: MutableState<List<String>>,
    routeWayStartStopId: MutableState<Int?>,
    routeWayEndStopId: MutableState<Int?>,
    tripMapLegKeys: MutableState<List<String>>,
    pendingMapSearchQuery: MutableState<String?>,
    mapMode: MutableState<MapMode>,
    focusedYpsId: MutableState<Int?>,
    focusedStopId: MutableState<Int?>,
    selectedRouteId: MutableState<String?>,
    context: Context,
    showNotificationPermissionPrompt: MutableState<Boolean>,
    favoriteRouteIds: MutableState<List<String>>,
    recentRouteIds: MutableState<List<String>>,
    notificationEvents: MutableState<List<YbsNotificationEvent>>,
    recentTripKeys: MutableState<List<String>>,
    stopReminderNotificationsEnabled: MutableState<Boolean>,
    watchedStopIds: MutableState<List<Int>>,
) {
    Column(modifier = Modifier.padding(padding).fillMaxSize()) {
        YbsTopBar(
            title = tr("Bus lines", "ယာဉ်လိုင်းများ"),
            onBack = remember(backStack, selectedTab, focusedStopId, focusedYpsId) {
                LinesBackAction(backStack, selectedTab, focusedStopId, focusedYpsId)
            },
            onHome = remember(selectedTab, backStack, focusedStopId, focusedYpsId) {
                LinesHomeAction(selectedTab, backStack, focusedStopId, focusedYpsId)
            },
        )
        var query by remember { mutableStateOf("") }
        val routes = remember(dataset, query, favoriteRouteIds.value, recentRouteIds.value) {
            dataset.searchRoutes(query, favoriteRouteIds.value, recentRouteIds.value)
        }
        val onOpenRoute = remember(context, dataset) {
            OpenRouteDetailAction(
                context, selectedRouteId, routeWayStartStopId, routeWayEndStopId, tripMapLegKeys, focusedStopId,
                focusedYpsId, pendingMapSearchQuery, mapMode, selectedTab, backStack, recentRouteIds,
                stopReminderNotificationsEnabled, watchedStopIds, dataset, showNotificationPermissionPrompt, notificationEvents,
            )
        }
        val onOpenMap = remember(context, dataset) {
            OpenRouteMapAction(
                context, selectedRouteId, routeWayStartStopId, routeWayEndStopId, tripMapLegKeys, focusedStopId,
                focusedYpsId, pendingMapSearchQuery, mapMode, selectedTab, backStack, recentRouteIds,
                stopReminderNotificationsEnabled, watchedStopIds, dataset, showNotificationPermissionPrompt, notificationEvents,
            )
        }
        val onToggleFavorite = remember(favoriteRouteIds, context) { ToggleFavoriteAction(favoriteRouteIds, context) }
        val onRemoveRecent = remember(context, recentRouteIds) { RemoveRecentRouteAction(context, recentRouteIds) }
        val recentRoutes = recentRouteIds.value.mapNotNull(dataset::routeById)
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            item {
                SmoothOutlinedSearchField(
                    value = query,
                    onValueChange = { query = it },
                    label = tr("Search line number or stop", "လိုင်းနံပါတ် သို့မဟုတ် မှတ်တိုင် ရှာရန်"),
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            if (query.isBlank() && recentRoutes.isNotEmpty()) {
                item {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(tr("Recent lines", "မကြာသေးမီက လိုင်းများ"), fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                        TextButton(onClick = remember(context, recentRouteIds, recentTripKeys) { ClearRecentsAction(context, recentRouteIds, recentTripKeys) }) {
                            Text(tr("Clear recents", "မကြာသေးမီများ ရှင်းရန်"))
                        }
                    }
                }
                item {
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        items(recentRoutes, key = RouteIdGetter) { route ->
                            InputChip(
                                selected = false,
                                onClick = remember(onOpenRoute, route) { OpenRouteAction(onOpenRoute, route) },
                                label = { Text(route.label) },
                                trailingIcon = {
                                    Icon(
                                        Icons.Filled.Close,
                                        contentDescription = tr("Remove ${route.label}", "${route.label} ဖယ်ရန်"),
                                        modifier = Modifier.clickable { onRemoveRecent(route.routeId) },
                                    )
                                },
                            )
                        }
                    }
                }
            }
            item {
                Text(tr("${routes.size} lines", "လိုင်း ${routes.size} ခု"), color = AppTextSecondary)
            }
            items(routes, key = RouteIdGetter) { route ->
                LineRow(
                    route = route,
                    favorite = route.routeId in favoriteRouteIds.value,
                    onOpen = remember(onOpenRoute, route) { OpenRouteAction(onOpenRoute, route) },
                    onOpenMap = remember(onOpenMap, route) { OpenRouteAction(onOpenMap, route) },
                    onToggleFavorite = remember(onToggleFavorite, route) { OpenRouteAction(onToggleFavorite, route) },
                )
            }
        }
    }
}

// One line: its badge, name and agency, with the map and star buttons beside them.
@Composable
internal fun LineRow(
    route: YbsRoute,
    favorite: Boolean,
    onOpen: () -> Unit,
    onOpenMap: () -> Unit,
    onToggleFavorite: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onOpen).padding(vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        RouteBadge(route, toColor(route))
        Column(modifier = Modifier.weight(1f)) {
            Text(route.name, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(route.agencyId, color = AppTextSecondary)
        }
        IconButton(onClick = onOpenMap) {
            Icon(Icons.Filled.Place, contentDescription = tr("Line ${route.label} on map", "လိုင်း ${route.label} မြေပုံပေါ်တွင်"))
        }
        IconButton(onClick = onToggleFavorite) {
            Icon(
                Icons.Filled.Star,
                contentDescription = if (favorite) {
                    tr("Unstar line ${route.label}", "လိုင်း ${route.label} ကြယ်ဖြုတ်ရန်")
                } else {
                    tr("Star line ${route.label}", "လိုင်း ${route.label} ကြယ်ပွင့်ပေးရန်")
                },
                tint = if (favorite) EasyOrange else AppBorder,
            )
        }
    }
}
