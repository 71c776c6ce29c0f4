/*
 * Shows one stop picked by selectedStopDetailId: its labels, how many lines serve it, buttons that
 * make it a trip end, show it on the map or toggle watching, and a list of those lines where each
 * row opens its line. Most actions are small handler objects built from the shared state holders
 * and cached with remember, so a click writes to the same holders the rest of the app reads. The
 * stop is looked up again on each composition, so a changed id or dataset redraws the screen. An
 * id that is not in the dataset leaves only the top bar and a message.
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
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.lorrolia.ybsway.data.YbsDataset
import com.lorrolia.ybsway.notifications.YbsNotificationEvent

@Composable
internal fun StopDetailScreen(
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
    locationPromptFeature: MutableState<LocationPromptFeature?>,
    locationPromptIssue: MutableState<LocationAccessIssue?>,
    locationPromptStopId: MutableState<Int?>,
    locationPromptTripLegKeys: MutableState<List<String>>,
    showNotificationPermissionPrompt: MutableState<Boolean>,
    selectedStopDetailId: MutableState<Int?>,
    pendingWatchStopId: MutableState<Int?>,
    recentRouteIds: MutableState<List<String>>,
    notificationEvents: MutableState<List<YbsNotificationEvent>>,
    stopReminderNotificationsEnabled: MutableState<Boolean>,
    watchedStopIds: MutableState<List<Int>>,
    recentStopIds: MutableState<List<Int>>,
) {
    Column(modifier = Modifier.padding(padding).fillMaxSize()) {
        // Back and home are cached per set of holders. The actions keep the holders rather than
        // their values, so a cached action still acts on current state.
        YbsTopBar(
            title = tr("Stop detail", "မှတ်တိုင်အသေးစိတ်"),
            onBack = remember(backStack, selectedTab, focusedStopId, focusedYpsId) {
                GoBackButtonAction(backStack, selectedTab, focusedStopId, focusedYpsId)
            },
            onHome = remember(selectedTab, backStack, focusedStopId, focusedYpsId) {
                GoHomeButtonAction(selectedTab, backStack, focusedStopId, focusedYpsId)
            },
        )
        // Null when no id is selected or when the id is missing from stopsById; both cases take
        // the branch below.
        val stop = selectedStopDetailId.value?.let(dataset.stopsById::get)
        if (stop == null) {
            Text(tr("This stop is not in the data.", "ဤမှတ်တိုင် ဒေတာတွင် မရှိပါ။"), modifier = Modifier.padding(16.dp))
            // Leaves only the Column lambda, so the top bar above stays visible with working back
            // and home actions while nothing else is drawn.
            return@Column
        }
        // Its size feeds the count in the card and its items fill the list at the bottom, so the
        // two always agree; an empty result shows a count of 0 and no rows.
        val routes = dataset.routesServingStop(stop.id)
        // Read from the holder during composition, so a change to watchedStopIds recomposes the
        // screen and flips the Watch button label.
        val watched = stop.id in watchedStopIds.value
        // Cached on context and dataset only. The many holders passed in are not keys, so a
        // different holder object passed later would not reach this handler, while new values in
        // the same holders do.
        val onOpenRoute = remember(context, dataset) {
            RouteDetailOpener(
                context, selectedRouteId, routeWayStartStopId, routeWayEndStopId, tripMapLegKeys, focusedStopId,
                focusedYpsId, pendingMapSearchQuery, mapMode, selectedTab, backStack, recentRouteIds,
                stopReminderNotificationsEnabled, watchedStopIds, dataset, showNotificationPermissionPrompt, notificationEvents,
            )
        }
        val onSelectStop = remember(context) {
            SetSelectedStopHandler(
                stopTarget, startStopId, startPlaceId, endStopId, endPlaceId, context, recentStopIds, selectedTab, backStack,
                focusedStopId, focusedYpsId,
            )
        }
        // Runs last in onSetTripStop, after stopTarget and the chosen stop have been written, so
        // it acts on holders that already carry this stop.
        val onSearchNext = remember(selectedTab, backStack) { OpenRouteSearchNextAction(startStopId, stopTarget, endStopId, selectedTab, backStack) }
        // The chosen end is set, then the trip search goes on: to Results, or to the picker for the other end.
        val onSetTripStop: (StopTarget) -> Unit = { target ->
            stopTarget.value = target
            onSelectStop(stop)
            onSearchNext()
        }
        val onFocusStop = remember(selectedTab, backStack) {
            FocusStopAction(focusedStopId, focusedYpsId, routeWayStartStopId, routeWayEndStopId, tripMapLegKeys, pendingMapSearchQuery, mapMode, selectedTab, backStack)
        }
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
                        Text(stop.mapLabel, fontWeight = FontWeight.Bold)
                        // routeDetailLabel is optional; a blank one is left out rather than drawn
                        // as an empty line.
                        if (stop.routeDetailLabel.isNotBlank()) Text(stop.routeDetailLabel, color = AppTextSecondary)
                        Text(tr("${routes.size} lines stop here", "ဤနေရာတွင် လိုင်း ${routes.size} ခု ရပ်သည်"), color = AppTextSecondary)
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // Both buttons share onSetTripStop and differ only in the target it
                            // writes first.
                            Button(onClick = { onSetTripStop(StopTarget.Start) }, modifier = Modifier.weight(1f)) {
                                Text(tr("Set as start", "စမှတ်အဖြစ်"))
                            }
                            Button(onClick = { onSetTripStop(StopTarget.End) }, modifier = Modifier.weight(1f)) {
                                Text(tr("Set as end", "ဆုံးမှတ်အဖြစ်"))
                            }
                        }
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // OpenStopAction binds this stop to the handler as a no-argument
                            // click. Remembering it on handler and stop keeps the same instance
                            // across recompositions until either of them changes.
                            OutlinedButton(onClick = remember(onFocusStop, stop) { OpenStopAction(onFocusStop, stop) }, modifier = Modifier.weight(1f)) {
                                Text(tr("Show on map", "မြေပုံတွင်ပြရန်"))
                            }
                            OutlinedButton(onClick = remember(onToggleWatch, stop) { OpenStopAction(onToggleWatch, stop) }, modifier = Modifier.weight(1f)) {
                                // The label comes from watched, not from the action, so it changes
                                // only once watchedStopIds itself changes.
                                Text(if (watched) tr("Stop watching", "စောင့်ကြည့်ခြင်း ရပ်ရန်") else tr("Watch stop", "မှတ်တိုင် စောင့်ကြည့်ရန်"))
                            }
                        }
                    }
                }
            }
            item {
                Text(tr("Lines at this stop", "ဤမှတ်တိုင်ရှိ လိုင်းများ"), fontWeight = FontWeight.Bold)
            }
            // Lazy list keys must be unique, so each route id may appear only once in routes. The
            // key also keeps a row's remembered click action tied to its route when the list
            // changes.
            items(routes, key = RouteIdGetter) { route ->
                Row(
                    modifier = Modifier.fillMaxWidth()
                        .clickable(onClick = remember(onOpenRoute, route) { OpenRouteAction(onOpenRoute, route) })
                        .padding(vertical = 6.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    RouteBadge(route, toColor(route))
                    Text(route.name, maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
            }
        }
    }
}
