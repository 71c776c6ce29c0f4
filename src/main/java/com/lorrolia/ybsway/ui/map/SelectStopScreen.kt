package com.lorrolia.ybsway.ui.map

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.lorrolia.ybsway.data.YbsDataset
import com.lorrolia.ybsway.data.YbsPlace
import com.lorrolia.ybsway.data.distanceMetersTo
import com.lorrolia.ybsway.data.YbsStop
import kotlin.math.roundToInt

@Composable
internal fun SelectStopScreen(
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
    context: Context,
    locationPromptFeature: MutableState<LocationPromptFeature?>,
    locationPromptIssue: MutableState<LocationAccessIssue?>,
    locationPromptStopId: MutableState<Int?>,
    locationPromptTripLegKeys: MutableState<List<String>>,
    favoriteRouteIds: MutableState<List<String>>,
    recentRouteIds: MutableState<List<String>>,
    recentStopIds: MutableState<List<Int>>,
    favoritePlaceIds: MutableState<List<String>>,
) {
    Column(modifier = Modifier.padding(padding).fillMaxSize()) {
        YbsTopBar(
            title = tr("Choose stop", "မှတ်တိုင်ရွေးရန်"),
            onBack = remember(backStack, selectedTab, focusedStopId, focusedYpsId) {
                GoBackAction(backStack, selectedTab, focusedStopId, focusedYpsId)
            },
            onHome = remember(selectedTab, backStack, focusedStopId, focusedYpsId) {
                GoHomeAction(selectedTab, backStack, focusedStopId, focusedYpsId)
            },
        )
        val target = stopTarget.value
        // Each end gets its own query, so the picker starts empty once the start is chosen.
        val query = remember(target) { mutableStateOf("") }
        val q = selectStopQuery(query).trim()
        // A blank query lists the recent stops first and the favourite places.
        val results = remember(dataset, q, favoriteRouteIds.value, recentRouteIds.value, favoritePlaceIds.value, recentStopIds.value) {
            if (q.isBlank()) {
                StopPickerSearchResults(
                    stops = (recentStopIds.value.mapNotNull(dataset.stopsById::get) + dataset.stops).distinct(),
                    places = favoritePlaceIds.value.mapNotNull(dataset::placeById),
                )
            } else {
                StopPickerSearchResults(dataset.searchStops(q), dataset.searchPlaces(q), dataset.searchRoutes(q, favoriteRouteIds.value, recentRouteIds.value))
            }
        }
        val visibleStopLimit = remember(results) { mutableStateOf(24) }
        val selectedPlace = remember(target, q) { mutableStateOf<SelectedPlaceContext?>(null) }
        val expandedRouteId = remember(q) { mutableStateOf<String?>(null) }
        val onSelectStop = remember(context) {
            StopSelector(stopTarget, startStopId, startPlaceId, endStopId, endPlaceId, context, recentStopIds, selectedTab, backStack, focusedStopId, focusedYpsId)
        }
        val onUsePlace = remember(context, dataset) {
            setSelectedPlaceHandler(dataset, stopTarget, startStopId, startPlaceId, endStopId, endPlaceId, context, recentStopIds, selectedTab, backStack, focusedStopId, focusedYpsId)
        }
        val onToggleFavoritePlace = remember(context) { toggleFavoritePlaceHandler(context, favoritePlaceIds) }
        // A place first shows its nearest stop and the other stops around it.
        val onChoosePlace: (YbsPlace) -> Unit = remember(dataset, selectedPlace) {
            { place ->
                selectedPlace.value = dataset.nearbyStopsForPlace(place).firstOrNull()?.let { stop ->
                    SelectedPlaceContext(place, stop, distanceMetersTo(place.point, stop.point).roundToInt())
                }
            }
        }
        val routeLabelsForStop: (YbsStop) -> List<String> = remember(dataset) { { stop -> dataset.routesServingStop(stop.id).map { it.label } } }
        val header = SelectStopHeaderItem(
            target = target,
            startStop = startStopId.value?.let(dataset.stopsById::get),
            endStop = endStopId.value?.let(dataset.stopsById::get),
            stops = results.stops,
            places = results.places,
            routes = results.routes,
            query = query,
            selectedStopId = if (target == StopTarget.Start) startStopId.value else endStopId.value,
            dataset = dataset,
            onOpenMapSearch = remember {
                StopSearchMapOpener(pendingMapSearchQuery, focusedStopId, focusedYpsId, routeWayStartStopId, routeWayEndStopId, tripMapLegKeys, mapMode, selectedTab, backStack)
            },
            onSwitchTarget = remember { { value: StopTarget -> stopTarget.value = value } },
            onUseNearestStop = remember(context, dataset) {
                useNearestStopAsStartHandler(
                    context, dataset, locationPromptFeature, locationPromptIssue, locationPromptStopId, locationPromptTripLegKeys,
                    startStopId, startPlaceId, recentStopIds, endStopId, stopTarget, selectedTab, backStack,
                )
            },
        )
        @Composable
        fun StopRow(stop: YbsStop) {
            Box(modifier = Modifier.fillMaxWidth().clickable(onClick = SelectStopAction(onSelectStop, stop))) {
                NearbyStopsChooserStopRow(stop, dataset.routesServingStop(stop.id).size, routeLabelsForStop)()
            }
        }
        Row(modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = remember { SwapStopsAction(startStopId, startPlaceId, endStopId, endPlaceId) }) { Text(tr("Swap", "ဖလှယ်")) }
            TextButton(onClick = remember { ClearTripStopsAction(startStopId, endStopId, startPlaceId, endPlaceId, stopTarget) }) { Text(tr("Clear", "ရှင်း")) }
            Spacer(modifier = Modifier.weight(1f))
            Button(
                onClick = remember { OpenRouteSearchNextAction(startStopId, stopTarget, endStopId, selectedTab, backStack) },
                shape = AppButtonShape,
                colors = ButtonDefaults.buttonColors(containerColor = EasyOrange),
            ) { Text(tr("Next", "ရှေ့သို့")) }
        }
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            item { header(this) }
            selectedPlace.value?.let { chosen ->
                item {
                    Card(modifier = Modifier.fillMaxWidth()) {
                        Column(modifier = Modifier.padding(12.dp)) {
                            Text(tr(chosen.place.nameEn, chosen.place.displayName), fontWeight = FontWeight.Bold)
                            Text(
                                tr("Nearest stop ${chosen.stop.mapLabel}, ${chosen.walkMeters} m walk", "အနီးဆုံး ${chosen.stop.mapLabel}၊ လမ်းလျှောက် ${chosen.walkMeters} m"),
                                color = AppTextSecondary,
                            )
                            TextButton(onClick = { onUsePlace(chosen.place) }) { Text(tr("Use this place", "ဤနေရာကို သုံး")) }
                            Text(tr("Or pick a stop nearby", "သို့မဟုတ် အနီးရှိ မှတ်တိုင်ရွေး"), style = MaterialTheme.typography.labelLarge)
                        }
                    }
                }
                items(dataset.nearbyStopsForPlace(chosen.place).take(6), key = { "near:${it.id}" }) { StopRow(it) }
            }
            if (q.isNotBlank() && results == StopPickerSearchResults()) {
                item { Text(tr("No stop, place or line matches \"$q\"", "\"$q\" နှင့် ကိုက်ညီသည် မရှိပါ"), color = AppTextSecondary) }
            }
            items(results.places, key = PlaceIdGetter) { place ->
                val favorite = place.id in favoritePlaceIds.value
                Row(
                    modifier = Modifier.fillMaxWidth().clickable(onClick = SelectPlaceAction(onChoosePlace, place)).padding(start = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(tr(place.nameEn, place.displayName), fontWeight = FontWeight.Bold)
                        Text(tr("Place, ${place.townshipEn}", "နေရာ၊ ${place.townshipMm}"), color = AppTextSecondary, style = MaterialTheme.typography.bodySmall)
                    }
                    IconButton(onClick = ToggleFavoritePlaceAction(onToggleFavoritePlace, place)) {
                        Icon(
                            Icons.Filled.Star,
                            contentDescription = if (favorite) tr("Unstar place", "နေရာ ကြယ်ဖြုတ်ရန်") else tr("Star place", "နေရာ ကြယ်ပွင့်ပေးရန်"),
                            tint = if (favorite) EasyOrange else AppBorder,
                        )
                    }
                }
            }
            items(results.routes, key = RouteIdGetter) { route ->
                // A line opens into its stops to pick from.
                Column {
                    Row(
                        modifier = Modifier.fillMaxWidth().clickable {
                            expandedRouteId.value = route.routeId.takeIf { it != expandedRouteId.value }
                        }.padding(12.dp),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        RouteBadge(route, toColor(route))
                        Text(route.name, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    }
                    if (expandedRouteId.value == route.routeId) dataset.stopsFor(route).forEach { StopRow(it) }
                }
            }
            items(results.stops.take(selectStopVisibleLimit(visibleStopLimit)), key = StopIdGetter) { StopRow(it) }
            if (results.stops.size > selectStopVisibleLimit(visibleStopLimit)) {
                item { LoadMoreStopsItem(visibleStopLimit, results.stops)(this) }
            }
        }
    }
}

// Shows both ends of the trip, the query field for the end being picked and the actions beside it.
@Composable
internal fun StopSearchHeaderCard(
    target: StopTarget,
    startStop: YbsStop?,
    endStop: YbsStop?,
    query: String,
    matchedCount: Int,
    onQueryChange: (String) -> Unit,
    onClear: () -> Unit,
    onSearch: (String) -> Unit,
    onSwitchTarget: (StopTarget) -> Unit,
    onUseNearestStop: (() -> Unit)?,
) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                FilterChip(
                    selected = target == StopTarget.Start,
                    onClick = { onSwitchTarget(StopTarget.Start) },
                    label = { Text(tr("From: ", "မှ: ") + (startStop?.mapLabel ?: "-"), maxLines = 1) },
                )
                FilterChip(
                    selected = target == StopTarget.End,
                    onClick = { onSwitchTarget(StopTarget.End) },
                    label = { Text(tr("To: ", "သို့: ") + (endStop?.mapLabel ?: "-"), maxLines = 1) },
                )
            }
            SmoothOutlinedSearchField(
                value = query,
                onValueChange = onQueryChange,
                label = tr("Search stop, place or line", "မှတ်တိုင်၊ နေရာ သို့မဟုတ် လိုင်း ရှာရန်"),
                modifier = Modifier.fillMaxWidth(),
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(tr("$matchedCount matches", "$matchedCount ခု တွေ့သည်"), modifier = Modifier.weight(1f), color = AppTextSecondary)
                if (query.isNotEmpty()) TextButton(onClick = onClear) { Text(tr("Clear", "ရှင်း")) }
                TextButton(onClick = { onSearch(query) }) { Text(tr("Map", "မြေပုံ")) }
            }
            if (onUseNearestStop != null) {
                TextButton(onClick = onUseNearestStop) { Text(tr("Use nearest stop", "အနီးဆုံးမှတ်တိုင် သုံး")) }
            }
        }
    }
}
