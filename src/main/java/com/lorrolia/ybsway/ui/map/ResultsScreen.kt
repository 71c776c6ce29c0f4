/*
 * Shows the trip plans between the chosen start and end stops, with filter chips that reorder or
 * narrow them and buttons that open a plan's detail, its map or one of its lines. The stop ids and
 * the favourite and recent route lists form a cache key. produceState looks that key up in a
 * per-dataset cache and, on a miss, plans on a background dispatcher and stores the result. The
 * chosen mode is applied to whatever plans are held, and the list then shows a prompt, a spinner,
 * an empty message or one card per plan. Taps go to handler objects that receive the shared state
 * holders and change them when used.
 */
package com.lorrolia.ybsway.ui.map

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.lorrolia.ybsway.data.YbsDataset
import com.lorrolia.ybsway.notifications.YbsNotificationEvent
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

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
        // The back and home actions are remembered against the holders they wrap, so recomposition
        // reuses the same objects while those holders stay the same.
        YbsTopBar(
            title = tr("Results", "ရလဒ်များ"),
            onBack = remember(backStack, selectedTab, focusedStopId, focusedYpsId) {
                GoBackTapAction(backStack, selectedTab, focusedStopId, focusedYpsId)
            },
            onHome = remember(selectedTab, backStack, focusedStopId, focusedYpsId) {
                HomeAction(selectedTab, backStack, focusedStopId, focusedYpsId)
            },
        )
        val start = startStopId.value
        val end = endStopId.value
        val favorites = favoriteRouteIds.value
        val recents = recentRouteIds.value
        // Keyed on dataset, so a different dataset starts a fresh cache and no plan made from old
        // data is reused.
        val cache = remember(dataset) { TripPlanLruCache(16) }
        // Favourites and recents are in the key because they are passed to planTrip. For example,
        // start 5, end 12, favourites A and B and no recents give "5|12|A,B|". Starring a line
        // changes the key and causes a replan, and a null stop appears in the key as "null".
        val cacheKey = "$start|$end|${favorites.joinToString(",")}|${recents.joinToString(",")}"
        // Planning runs off the main thread; the plans shown stay until the new ones are ready.
        val plans by produceState(cache.get(cacheKey), cacheKey) {
            // A cache hit is assigned without a thread switch. On a miss the plans are computed on
            // Dispatchers.Default and cached before being shown. A key change during planning
            // restarts the producer, so the cancelled run's result is not assigned.
            value = cache.get(cacheKey) ?: withContext(Dispatchers.Default) {
                dataset.planTrip(start, end, favorites, recents).also { cache.put(cacheKey, it) }
            }
        }
        // Held with plain remember and no key, so the chosen mode survives recomposition and
        // changes of stops, but returns to Best when this screen leaves composition.
        var mode by remember { mutableStateOf(ResultMode.Best) }
        // Best keeps planTrip's order and DirectOnly keeps only plans with no transfer. The other
        // three are stable sorts, so plans with equal values keep planTrip's relative order. Only
        // DirectOnly can shorten the list.
        val shown = plans?.let { all ->
            when (mode) {
                ResultMode.Best -> all
                ResultMode.DirectOnly -> all.filter { it.transferCount == 0 }
                ResultMode.LessWalking -> all.sortedBy { it.transferWalkMeters }
                ResultMode.FewerStops -> all.sortedBy { it.totalStops }
                ResultMode.Fastest -> all.sortedBy { it.estimatedMinutes }
            }
        }
        // The handlers are remembered against context alone, so they keep the holders they were
        // built with for as long as context is unchanged.
        val onOpenDetail = remember(context) {
            OpenTripDetailHandler(tripDetailLegKeys, context, recentRouteIds, recentTripKeys, selectedTab, backStack)
        }
        val onOpenMap = remember(context) {
            SelectTripMapHandler(
                context, tripMapLegKeys, selectedRouteId, routeWayStartStopId, routeWayEndStopId, focusedStopId, focusedYpsId,
                pendingMapSearchQuery, mapMode, selectedTab, backStack, recentRouteIds, recentTripKeys,
                tripReminderNotificationsEnabled, showNotificationPermissionPrompt, notificationEvents,
            )
        }
        val onOpenRouteWay = remember(context) {
            SelectRouteWayHandler(
                selectedRouteId, routeWayStartStopId, routeWayEndStopId, tripMapLegKeys, focusedStopId, focusedYpsId,
                pendingMapSearchQuery, mapMode, selectedTab, backStack, context, recentRouteIds,
            )
        }
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            item {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(modifier = Modifier.weight(1f)) {
                        // tripEndLabel receives both the stop id and the place id; when it returns
                        // null, the line shows "-".
                        Text(tr("From: ", "မှ: ") + (tripEndLabel(dataset, start, startPlaceId.value) ?: "-"), fontWeight = FontWeight.Bold)
                        Text(tr("To: ", "သို့: ") + (tripEndLabel(dataset, end, endPlaceId.value) ?: "-"), fontWeight = FontWeight.Bold)
                    }
                    // Remembered with no keys, so this swap action keeps the four holders from
                    // first composition.
                    TextButton(onClick = remember { SwapStopsAction(startStopId, startPlaceId, endStopId, endPlaceId) }) { Text(tr("Swap", "ဖလှယ်")) }
                }
            }
            item {
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Shows one chip per ResultMode entry, in declaration order. Tapping a chip
                    // sets mode, which re-runs the filtering above without replanning, since mode
                    // is not part of the cache key.
                    items(ResultMode.entries) { option ->
                        FilterChip(selected = mode == option, onClick = { mode = option }, label = { Text(resultModeLabel(option)) })
                    }
                }
            }
            when {
                // Tested first, so with an end missing the screen asks for both ends instead of
                // showing a spinner, even though plans may still be null then.
                start == null || end == null -> item {
                    TextButton(onClick = remember { OpenRouteSearchNextAction(startStopId, stopTarget, endStopId, selectedTab, backStack) }) {
                        Text(tr("Choose both ends of the trip", "ခရီးစဉ် အစနှင့်အဆုံး ရွေးပါ"))
                    }
                }
                // shown is null only while plans is null, which is before any planning result has
                // been held on this screen.
                shown == null -> item { CircularProgressIndicator() }
                // shown is non-null here, so plans is too. An empty plans list means no trip at
                // all, while a non-empty plans list with an empty shown can only come from the
                // DirectOnly filter.
                shown.isEmpty() -> item {
                    Text(
                        if (plans.isNullOrEmpty()) tr("No bus trip found between these stops.", "ဤမှတ်တိုင်များကြား ဘတ်စ်ခရီးစဉ် မတွေ့ပါ။")
                        else tr("No direct bus. Try another choice.", "တိုက်ရိုက်ဘတ်စ် မရှိပါ။ အခြားရွေးချယ်မှု စမ်းပါ။"),
                        color = AppTextSecondary,
                    )
                }
                else -> items(shown, key = { it.legKeys().joinToString("|") }) { plan ->
                    TripSummaryCard(
                        routes = plan.legs.map { it.route },
                        title = plan.transferStop?.let { tr("Change at ${it.mapLabel}", "${it.mapLabel} တွင် ပြောင်းစီး") }
                            ?: tr("Direct bus", "တိုက်ရိုက်ဘတ်စ်"),
                        subtitle = tr(
                            "About ${plan.estimatedMinutes} min, ${plan.totalStops} stops, walk ${plan.transferWalkMeters.roundToInt()} m",
                            "ခန့်မှန်း ${plan.estimatedMinutes} မိနစ်၊ မှတ်တိုင် ${plan.totalStops} ခု၊ လမ်းလျှောက် ${plan.transferWalkMeters.roundToInt()} m",
                        ),
                        onClick = { onOpenDetail(plan) },
                        onRouteClick = { index -> onOpenRouteWay(plan.legs[index]) },
                    ) {
                        TextButton(onClick = { onOpenDetail(plan) }) { Text(tr("Details", "အသေးစိတ်")) }
                        TextButton(onClick = { onOpenMap(plan) }) { Text(tr("Map", "မြေပုံ")) }
                    }
                }
            }
        }
    }
}

/**
 * ResultMode is an enum, so this exhaustive when fails to compile if an entry is added without a
 * label.
 */
private fun resultModeLabel(mode: ResultMode): String = when (mode) {
    ResultMode.Best -> tr("Best", "အကောင်းဆုံး")
    ResultMode.DirectOnly -> tr("Direct only", "တိုက်ရိုက်သာ")
    ResultMode.LessWalking -> tr("Less walking", "လမ်းလျှောက် နည်း")
    ResultMode.FewerStops -> tr("Fewer stops", "မှတ်တိုင် နည်း")
    ResultMode.Fastest -> tr("Fastest", "အမြန်ဆုံး")
}
