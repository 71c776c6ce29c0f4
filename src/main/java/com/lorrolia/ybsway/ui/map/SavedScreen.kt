/*
 * Lists what the user has kept: favourite lines, favourite places, recent trips and watched stops,
 * each under a heading, followed by a button that clears recents. Saved ids are resolved against
 * the dataset on each recomposition, and ids the dataset does not know are left out of the view.
 * Each row passes its item to a remembered handler built over the shared state holders. These
 * handlers open a line's detail, open a trip's detail or map, focus a stop, remove a trip or
 * unstar an item. Recent trips arrive as ready RecentTripSummary values, while the other sections
 * are looked up here.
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
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.lorrolia.ybsway.data.YbsDataset
import com.lorrolia.ybsway.notifications.YbsNotificationEvent

@Composable
internal fun SavedScreen(
    padding: PaddingValues,
    dataset: YbsDataset,
    recentTrips: List<RecentTripSummary>,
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
    tripDetailLegKeys: MutableState<List<String>>,
    showNotificationPermissionPrompt: MutableState<Boolean>,
    selectedStopDetailId: MutableState<Int?>,
    favoriteRouteIds: MutableState<List<String>>,
    recentRouteIds: MutableState<List<String>>,
    notificationEvents: MutableState<List<YbsNotificationEvent>>,
    recentTripKeys: MutableState<List<String>>,
    stopReminderNotificationsEnabled: MutableState<Boolean>,
    watchedStopIds: MutableState<List<Int>>,
    favoritePlaceIds: MutableState<List<String>>,
) {
    Column(modifier = Modifier.padding(padding).fillMaxSize()) {
        // These handlers receive holders, not values, so each tap reads the back stack and tab as
        // they are at that moment.
        YbsTopBar(
            title = tr("Saved", "သိမ်းထားသည်များ"),
            onBack = remember(backStack, selectedTab, focusedStopId, focusedYpsId) {
                goBackHandler(backStack, selectedTab, focusedStopId, focusedYpsId)
            },
            onHome = remember(selectedTab, backStack, focusedStopId, focusedYpsId) {
                goHomeHandler(selectedTab, backStack, focusedStopId, focusedYpsId)
            },
        )
        // mapNotNull hides ids that no longer match a line or place, but those ids stay in the
        // saved lists themselves.
        val favoriteRoutes = favoriteRouteIds.value.mapNotNull(dataset::routeById)
        val favoritePlaces = favoritePlaceIds.value.mapNotNull(dataset::placeById)
        // distinct() runs before the lookup, so a stop id saved twice gives one card; for example,
        // [4, 7, 4] shows stops 4 and 7 in that order.
        val watchedStops = watchedStopIds.value.distinct().mapNotNull(dataset.stopsById::get)
        // Keyed on dataset as well as context, because SavedRouteDetailOpener keeps dataset as a
        // plain value.
        val onOpenRoute = remember(context, dataset) {
            SavedRouteDetailOpener(
                context, selectedRouteId, routeWayStartStopId, routeWayEndStopId, tripMapLegKeys, focusedStopId,
                focusedYpsId, pendingMapSearchQuery, mapMode, selectedTab, backStack, recentRouteIds,
                stopReminderNotificationsEnabled, watchedStopIds, dataset, showNotificationPermissionPrompt, notificationEvents,
            )
        }
        val onToggleFavorite = remember(favoriteRouteIds, context) { ToggleFavoriteHandler(favoriteRouteIds, context) }
        val onToggleFavoritePlace = remember(context, favoritePlaceIds) { toggleFavoritePlaceHandler(context, favoritePlaceIds) }
        // Keyed on selectedTab and backStack only; the focus and map holders it takes are kept
        // from when it was built.
        val onFocusStop = remember(selectedTab, backStack) {
            focusStopHandler(focusedStopId, focusedYpsId, routeWayStartStopId, routeWayEndStopId, tripMapLegKeys, pendingMapSearchQuery, mapMode, selectedTab, backStack)
        }
        // The map action receives the recent-route and recent-trip holders along with the map and
        // navigation holders.
        val onOpenTripMap = remember(context) {
            OpenRecentTripAction(
                context, tripMapLegKeys, selectedRouteId, routeWayStartStopId, routeWayEndStopId, focusedStopId, focusedYpsId,
                pendingMapSearchQuery, mapMode, selectedTab, backStack, recentRouteIds, recentTripKeys,
            )
        }
        val onOpenTripDetail = remember(context) { OpenRecentTripDetailAction(context, tripDetailLegKeys, recentTripKeys, selectedTab, backStack) }
        val onRemoveTrip = remember(context, recentTripKeys) { RemoveRecentTripAction(context, recentTripKeys) }
        val onOpenStop = remember(selectedStopDetailId, selectedTab, backStack) { OpenStopDetailAction(selectedStopDetailId, selectedTab, backStack) }
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Each heading is its own item and is emitted even for an empty section, so the empty
            // note can appear beneath it.
            savedSection(tr("Favourite lines", "အကြိုက်ဆုံး လိုင်းများ"), favoriteRoutes.isEmpty())
            items(favoriteRoutes, key = RouteIdGetter) { route ->
                Row(
                    modifier = Modifier.fillMaxWidth()
                        .clickable(onClick = remember(onOpenRoute, route) { OpenRouteAction(onOpenRoute, route) }),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    RouteBadge(route, toColor(route))
                    Text(route.name, modifier = Modifier.weight(1f))
                    // Every row in this section is a favourite, so the star is always orange and a
                    // tap goes to the shared toggle for this route.
                    IconButton(onClick = remember(onToggleFavorite, route) { OpenRouteAction(onToggleFavorite, route) }) {
                        Icon(Icons.Filled.Star, tr("Unstar line ${route.label}", "လိုင်း ${route.label} ကြယ်ဖြုတ်ရန်"), tint = EasyOrange)
                    }
                }
            }
            savedSection(tr("Favourite places", "အကြိုက်ဆုံး နေရာများ"), favoritePlaces.isEmpty())
            items(favoritePlaces, key = PlaceIdGetter) { place ->
                // A place opens the map at the stop nearest to it.
                val nearest = remember(place) { dataset.nearbyStopsForPlace(place).firstOrNull() }
                Row(
                    modifier = Modifier.fillMaxWidth()
                        .clickable(enabled = nearest != null) { nearest?.let(onFocusStop) },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(tr(place.nameEn, place.displayName), fontWeight = FontWeight.Bold)
                        // The second text falls back to townshipEn when townshipMm is blank.
                        Text(tr(place.townshipEn, place.townshipMm.ifBlank { place.townshipEn }), color = AppTextSecondary)
                    }
                    IconButton(onClick = remember(onToggleFavoritePlace, place) { ToggleFavoritePlaceAction(onToggleFavoritePlace, place) }) {
                        Icon(Icons.Filled.Star, tr("Unstar ${place.nameEn}", "${place.displayName} ကြယ်ဖြုတ်ရန်"), tint = EasyOrange)
                    }
                }
            }
            savedSection(tr("Recent trips", "မကြာသေးမီ ခရီးစဉ်များ"), recentTrips.isEmpty())
            items(recentTrips, key = RecentTripKeyGetter) { trip ->
                Card(
                    modifier = Modifier.fillMaxWidth()
                        .clickable(onClick = remember(onOpenTripDetail, trip) { OpenTripAction(onOpenTripDetail, trip) }),
                ) {
                    Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text("${trip.startStop.mapLabel} → ${trip.endStop.mapLabel}", fontWeight = FontWeight.Bold)
                            Text(
                                trip.legs.joinToString(" → ", transform = TripLegRouteLabel) +
                                    tr(" · about ${trip.estimatedMinutes} min", " · ခန့်မှန်း ${trip.estimatedMinutes} မိနစ်"),
                                color = AppTextSecondary,
                            )
                        }
                        // Tapping the card opens the trip's detail, while this button opens the
                        // trip on the map.
                        TextButton(onClick = remember(onOpenTripMap, trip) { OpenTripAction(onOpenTripMap, trip) }) {
                            Text(tr("Map", "မြေပုံ"))
                        }
                        // Not remembered, so a new lambda is made on each recomposition. Removal
                        // is by trip.key, the same value that keys the item.
                        IconButton(onClick = { onRemoveTrip(trip.key) }) {
                            Icon(Icons.Filled.Close, tr("Remove trip", "ခရီးစဉ် ဖယ်ရန်"))
                        }
                    }
                }
            }
            savedSection(tr("Watched stops", "စောင့်ကြည့်နေသော မှတ်တိုင်များ"), watchedStops.isEmpty())
            items(watchedStops, key = StopIdGetter) { stop ->
                Card(modifier = Modifier.fillMaxWidth()) {
                    Column(modifier = Modifier.padding(12.dp)) {
                        // The remembered StopInfoCardContent is invoked inside this Column, so its
                        // content sits within the card's padding. A new one is made only when
                        // onOpenStop or the stop changes.
                        with(remember(onOpenStop, stop) { StopInfoCardContent(onOpenStop, stop) }) { invoke() }
                    }
                }
            }
            item {
                // Receives both recent holders; the favourite and watched lists are not passed to
                // it.
                TextButton(onClick = remember(context, recentRouteIds, recentTripKeys) { ClearRecentsAction(context, recentRouteIds, recentTripKeys) }) {
                    Text(tr("Clear recents", "မကြာသေးမီများ ရှင်းရန်"))
                }
            }
        }
    }
}

// A section title, with a short note when the section has nothing yet.
private fun LazyListScope.savedSection(title: String, empty: Boolean) {
    // The "Nothing here yet." note appears under the title only when the caller reports the
    // section as empty.
    item {
        Column(modifier = Modifier.padding(top = 8.dp)) {
            Text(title, fontWeight = FontWeight.Bold)
            if (empty) Text(tr("Nothing here yet.", "မရှိသေးပါ။"), color = AppTextSecondary)
        }
    }
}
