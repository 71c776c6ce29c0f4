/*
 * Shows one line of the network: its badge, name, operator and note, any service alerts for it, a
 * direction picker when the line turns, the ends of a route way when set, and a numbered list of
 * its stops. The line comes from selectedRouteId. Its stops come from the dataset, narrowed to the
 * chosen direction and, when both route-way ends are set, to the stretch between them. Taps go to
 * remembered handler objects built over the shared state holders: starring the line, opening it on
 * the map, opening a stop's detail, focusing a stop and watching a stop. RouteStopRow draws each
 * stop row and only forwards its three taps.
 */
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
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.lorrolia.ybsway.data.RouteDirection
import com.lorrolia.ybsway.data.YbsDataset
import com.lorrolia.ybsway.data.YbsStop
import com.lorrolia.ybsway.notifications.YbsNotificationEvent

@Composable
internal fun RouteDetailScreen(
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
    locationPromptFeature: MutableState<LocationPromptFeature?>,
    locationPromptIssue: MutableState<LocationAccessIssue?>,
    locationPromptStopId: MutableState<Int?>,
    locationPromptTripLegKeys: MutableState<List<String>>,
    showNotificationPermissionPrompt: MutableState<Boolean>,
    selectedStopDetailId: MutableState<Int?>,
    pendingWatchStopId: MutableState<Int?>,
    favoriteRouteIds: MutableState<List<String>>,
    recentRouteIds: MutableState<List<String>>,
    notificationEvents: MutableState<List<YbsNotificationEvent>>,
    stopReminderNotificationsEnabled: MutableState<Boolean>,
    watchedStopIds: MutableState<List<Int>>,
) {
    Column(modifier = Modifier.padding(padding).fillMaxSize()) {
        // Both actions take the holders rather than their values, so a back or home tap acts on
        // the navigation state current at tap time.
        YbsTopBar(
            title = tr("Route detail", "လိုင်းအသေးစိတ်"),
            onBack = remember(backStack, selectedTab, focusedStopId, focusedYpsId) {
                RouteDetailBackAction(backStack, selectedTab, focusedStopId, focusedYpsId)
            },
            onHome = remember(selectedTab, backStack, focusedStopId, focusedYpsId) {
                RouteDetailHomeAction(selectedTab, backStack, focusedStopId, focusedYpsId)
            },
        )
        // When routeById returns null, a message is shown and the lambda returns from the Column,
        // so nothing below it is composed.
        val route = dataset.routeById(selectedRouteId.value)
        if (route == null) {
            Text(tr("This line is not in the data.", "ဤလိုင်း ဒေတာတွင် မရှိပါ။"), modifier = Modifier.padding(16.dp))
            return@Column
        }
        // Keyed on route, so opening another line resets the picker to All. Lines without a turn
        // point never show the picker and so stay on All.
        val direction = remember(route) { mutableStateOf(RouteDirection.All) }
        val routeWayStart = routeWayStartStopId.value
        val routeWayEnd = routeWayEndStopId.value
        // With both ends of a route way set, only the stops between them are listed.
        val stops = if (routeWayStart != null && routeWayEnd != null) {
            // Both route-way ends and the direction go to the dataset, which picks the stops
            // between them. The list is recomputed on every recomposition, not remembered.
            dataset.stopsForRouteResultDirection(route, routeWayStart, routeWayEnd, direction.value)
        } else {
            dataset.stopsForDirection(route, direction.value)
        }
        // Only alerts whose routeId equals this line's routeId are kept, in the dataset's order.
        val alerts = dataset.serviceAlerts.filter { it.routeId == route.routeId }
        // A membership test on the current favourites list, so the star follows every change to
        // favoriteRouteIds.
        val favorite = route.routeId in favoriteRouteIds.value
        val onToggleFavorite = remember(favoriteRouteIds, context) { ToggleFavoriteRouteAction(favoriteRouteIds, context) }
        // dataset is a key because the map action holds it as a plain value, so a new dataset
        // builds a new action instead of reusing one that holds the old data.
        val onOpenMap = remember(context, dataset) {
            OpenRouteMapAction(
                context, selectedRouteId, routeWayStartStopId, routeWayEndStopId, tripMapLegKeys, focusedStopId,
                focusedYpsId, pendingMapSearchQuery, mapMode, selectedTab, backStack, recentRouteIds,
                stopReminderNotificationsEnabled, watchedStopIds, dataset, showNotificationPermissionPrompt, notificationEvents,
            )
        }
        // Remembered on the three holders it wraps, so opening a stop writes the stop id, tab and
        // back stack current at tap time.
        val onOpenStop = remember(selectedStopDetailId, selectedTab, backStack) { StopDetailOpener(selectedStopDetailId, selectedTab, backStack) }
        // Keyed only on selectedTab and backStack; the other holders it takes are kept from when
        // it was built.
        val onFocusStop = remember(selectedTab, backStack) {
            FocusStopAction(focusedStopId, focusedYpsId, routeWayStartStopId, routeWayEndStopId, tripMapLegKeys, pendingMapSearchQuery, mapMode, selectedTab, backStack)
        }
        // The watch toggle receives watchedStopIds together with the location-prompt holders, the
        // pending watch id and the notification prompt flag, and is rebuilt only when context or
        // watchedStopIds changes.
        val onToggleWatch = remember(context, watchedStopIds) {
            ToggleWatchedStopAction(
                context, watchedStopIds, locationPromptFeature, locationPromptIssue, locationPromptStopId,
                locationPromptTripLegKeys, pendingWatchStopId, stopReminderNotificationsEnabled, showNotificationPermissionPrompt,
            )
        }
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            item {
                Card(modifier = Modifier.fillMaxWidth()) {
                    Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                            RouteBadge(route, toColor(route))
                            Text(route.name, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                            // Binds the favourite toggle to this route as a no-argument click
                            // handler, remembered per handler and route so recomposition reuses
                            // the same object.
                            IconButton(onClick = remember(onToggleFavorite, route) { OpenRouteAction(onToggleFavorite, route) }) {
                                Icon(
                                    Icons.Filled.Star,
                                    contentDescription = if (favorite) tr("Unstar line", "ကြယ်ဖြုတ်ရန်") else tr("Star line", "ကြယ်ပွင့်ပေးရန်"),
                                    tint = if (favorite) EasyOrange else AppBorder,
                                )
                            }
                        }
                        Text(tr("Operator: ", "ကုမ္ပဏီ: ") + route.agencyId, color = AppTextSecondary)
                        // A blank note is skipped rather than shown as an empty line.
                        if (route.note.isNotBlank()) Text(route.note)
                        OutlinedButton(onClick = remember(onOpenMap, route) { OpenRouteAction(onOpenMap, route) }) {
                            Text(tr("View on map", "မြေပုံတွင်ကြည့်ရန်"))
                        }
                    }
                }
            }
            // Alert cards are placed by index with no key, directly after the header card.
            items(alerts.size) { index ->
                val alert = alerts[index]
                Card(modifier = Modifier.fillMaxWidth()) {
                    Row(modifier = Modifier.padding(12.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        Icon(Icons.Filled.Warning, contentDescription = null, tint = EasyOrange)
                        Column {
                            Text(alert.title, fontWeight = FontWeight.Bold)
                            if (alert.body.isNotBlank()) Text(alert.body)
                        }
                    }
                }
            }
            // The direction chips appear only for lines with a turn point. Each chip sets
            // direction, which changes the stops computed above.
            if (route.hasTurnPoint) {
                item {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        RouteDirection.entries.forEach { option ->
                            FilterChip(
                                selected = direction.value == option,
                                onClick = { direction.value = option },
                                label = {
                                    Text(
                                        when (option) {
                                            RouteDirection.All -> tr("All stops", "မှတ်တိုင်အားလုံး")
                                            RouteDirection.Going -> tr("Going", "အသွား")
                                            RouteDirection.Returning -> tr("Returning", "အပြန်")
                                        },
                                    )
                                },
                            )
                        }
                    }
                }
            }
            // listOfNotNull drops an id missing from stopsById. With both stops found, the line
            // reads "A → B"; if one id is unknown, only one label is shown and there is no arrow.
            if (routeWayStart != null && routeWayEnd != null) {
                item {
                    Text(
                        tr("Route way: ", "ခရီးစဉ်: ") +
                            listOfNotNull(dataset.stopsById[routeWayStart], dataset.stopsById[routeWayEnd]).joinToString(" → ") { it.mapLabel },
                        color = AppTextSecondary,
                    )
                }
            }
            item {
                // Counts list entries, so a stop passed twice is counted twice.
                Text(tr("${stops.size} stops", "မှတ်တိုင် ${stops.size} ခု"), color = AppTextSecondary)
            }
            // A route may pass one stop twice, so stop ids cannot key these rows.
            itemsIndexed(stops) { index, stop ->
                RouteStopRow(
                    number = index + 1,
                    stop = stop,
                    watched = stop.id in watchedStopIds.value,
                    onOpen = remember(onOpenStop, stop) { OpenStopAction(onOpenStop, stop) },
                    onFocus = remember(onFocusStop, stop) { OpenStopAction(onFocusStop, stop) },
                    onToggleWatch = remember(onToggleWatch, stop) { OpenStopAction(onToggleWatch, stop) },
                )
            }
        }
    }
}

/**
 * The whole row opens the stop, the place icon focuses it on the map and the bell toggles
 * watching. The two icon buttons handle their own taps, so tapping them does not also open the
 * stop.
 */
@Composable
internal fun RouteStopRow(
    number: Int,
    stop: YbsStop,
    watched: Boolean,
    onOpen: () -> Unit,
    onFocus: () -> Unit,
    onToggleWatch: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onOpen).padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // number is the 1-based list position passed by the caller, not the stop id.
        Text("$number", color = AppTextSecondary)
        Column(modifier = Modifier.weight(1f)) {
            Text(stop.mapLabel, fontWeight = FontWeight.Bold)
            Text(stop.routeDetailLabel, style = MaterialTheme.typography.bodySmall, color = AppTextSecondary)
        }
        IconButton(onClick = onFocus) {
            Icon(Icons.Filled.Place, contentDescription = tr("${stop.mapLabel} on map", "${stop.mapLabel} မြေပုံပေါ်တွင်"))
        }
        IconButton(onClick = onToggleWatch) {
            Icon(
                Icons.Filled.Notifications,
                contentDescription = if (watched) {
                    tr("Stop watching ${stop.mapLabel}", "${stop.mapLabel} စောင့်ကြည့်ခြင်း ရပ်ရန်")
                } else {
                    tr("Watch ${stop.mapLabel}", "${stop.mapLabel} စောင့်ကြည့်ရန်")
                },
                tint = if (watched) EasyOrange else AppBorder,
            )
        }
    }
}
