/*
 * Moves between screens and sets up map selections by writing into MutableState holders that the
 * caller owns, so recomposition shows the result. navigateTo is the one place that pushes onto the
 * back stack; goBack pops it and goHome clears it. The map entry points call resetMap before
 * writing their own focus, route, leg range or trip keys, so state from an earlier map view does
 * not mix with the new one. Trip endpoints pass through setSelectedStop, which keeps the start and
 * end stop and place ids in step and then either switches the picker to the other end or opens
 * Results.
 */
package com.lorrolia.ybsway.ui.map

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.compose.runtime.MutableState
import com.lorrolia.ybsway.data.GeoPoint
import com.lorrolia.ybsway.data.YbsDataset
import com.lorrolia.ybsway.data.YbsPlace
import com.lorrolia.ybsway.data.YbsRoute
import com.lorrolia.ybsway.data.YbsStop
import com.lorrolia.ybsway.data.YbsTripLeg
import com.lorrolia.ybsway.data.YbsTripPlan
import com.lorrolia.ybsway.data.distanceMetersTo
import com.lorrolia.ybsway.data.hasUsableCoordinates
import com.lorrolia.ybsway.notifications.YbsNotificationEvent

// The current tab goes on the back stack by name; opening the tab already shown adds nothing.
internal fun navigateTo(selectedTab: MutableState<MainTab>, backStack: MutableState<List<String>>, tab: MainTab) {
    // This early return means the tab on top of the back stack always differs from the tab that
    // was shown when the push happened.
    if (selectedTab.value == tab) return
    // The tab is stored by its enum name. goBack maps the name back through MainTab.entries, and a
    // name that matches no entry falls back to Home.
    backStack.value = backStack.value + selectedTab.value.name
    selectedTab.value = tab
}

// An empty back stack returns to Home. The focus ids belong to the screen being left.
internal fun goBack(
    backStack: MutableState<List<String>>,
    selectedTab: MutableState<MainTab>,
    focusedStopId: MutableState<Int?>,
    focusedYpsId: MutableState<Int?>,
) {
    // With an empty stack, lastOrNull gives null and dropLast leaves the list empty, so the result
    // is Home. Example: stack [Home, Results] while RouteDetail is shown leads to Results, with
    // stack [Home].
    val previous = backStack.value.lastOrNull()
    backStack.value = backStack.value.dropLast(1)
    selectedTab.value = MainTab.entries.firstOrNull { it.name == previous } ?: MainTab.Home
    focusedStopId.value = null
    focusedYpsId.value = null
}

internal fun goHome(
    selectedTab: MutableState<MainTab>,
    backStack: MutableState<List<String>>,
    focusedStopId: MutableState<Int?>,
    focusedYpsId: MutableState<Int?>,
) {
    selectedTab.value = MainTab.Home
    // Clearing the whole stack means a later goBack from Home finds nothing and stays on Home.
    backStack.value = emptyList()
    focusedStopId.value = null
    focusedYpsId.value = null
}

internal fun chooseStop(
    stopTarget: MutableState<StopTarget>,
    selectedTab: MutableState<MainTab>,
    backStack: MutableState<List<String>>,
    target: StopTarget,
) {
    // The target is written before navigating, so the picker opens already knowing which end it
    // fills.
    stopTarget.value = target
    navigateTo(selectedTab, backStack, MainTab.SelectStop)
}

// Results once both ends are set; otherwise the stop picker for the missing end.
internal fun openRouteSearchNext(
    startStopId: MutableState<Int?>,
    stopTarget: MutableState<StopTarget>,
    endStopId: MutableState<Int?>,
    selectedTab: MutableState<MainTab>,
    backStack: MutableState<List<String>>,
) {
    when {
        // Start is checked first, so when both ends are empty the start picker opens.
        startStopId.value == null -> chooseStop(stopTarget, selectedTab, backStack, StopTarget.Start)
        endStopId.value == null -> chooseStop(stopTarget, selectedTab, backStack, StopTarget.End)
        else -> navigateTo(selectedTab, backStack, MainTab.Results)
    }
}

// Clears what the map shows before a new focus, route or trip is put on it.
private fun resetMap(
    focusedStopId: MutableState<Int?>,
    focusedYpsId: MutableState<Int?>,
    routeWayStartStopId: MutableState<Int?>,
    routeWayEndStopId: MutableState<Int?>,
    tripMapLegKeys: MutableState<List<String>>,
    pendingMapSearchQuery: MutableState<String?>,
) {
    focusedStopId.value = null
    focusedYpsId.value = null
    routeWayStartStopId.value = null
    routeWayEndStopId.value = null
    // Trip leg keys and the pending search query are cleared as well, so a trip or query from an
    // earlier visit is not left behind for the new view.
    tripMapLegKeys.value = emptyList()
    pendingMapSearchQuery.value = null
}

internal fun focusStop(
    focusedStopId: MutableState<Int?>,
    focusedYpsId: MutableState<Int?>,
    routeWayStartStopId: MutableState<Int?>,
    routeWayEndStopId: MutableState<Int?>,
    tripMapLegKeys: MutableState<List<String>>,
    pendingMapSearchQuery: MutableState<String?>,
    mapMode: MutableState<MapMode>,
    selectedTab: MutableState<MainTab>,
    backStack: MutableState<List<String>>,
    stop: YbsStop,
) {
    // resetMap must run before focusedStopId is written, because it clears that same field.
    resetMap(focusedStopId, focusedYpsId, routeWayStartStopId, routeWayEndStopId, tripMapLegKeys, pendingMapSearchQuery)
    focusedStopId.value = stop.id
    mapMode.value = MapMode.AllStops
    navigateTo(selectedTab, backStack, MainTab.Map)
}

internal fun openTopUpMap(
    focusedYpsId: MutableState<Int?>,
    focusedStopId: MutableState<Int?>,
    routeWayStartStopId: MutableState<Int?>,
    routeWayEndStopId: MutableState<Int?>,
    tripMapLegKeys: MutableState<List<String>>,
    pendingMapSearchQuery: MutableState<String?>,
    mapMode: MutableState<MapMode>,
    selectedTab: MutableState<MainTab>,
    backStack: MutableState<List<String>>,
) {
    // Only the mode changes; after resetMap no stop or top-up point is focused.
    resetMap(focusedStopId, focusedYpsId, routeWayStartStopId, routeWayEndStopId, tripMapLegKeys, pendingMapSearchQuery)
    mapMode.value = MapMode.TopUp
    navigateTo(selectedTab, backStack, MainTab.Map)
}

internal fun openStopSearchMap(
    pendingMapSearchQuery: MutableState<String?>,
    focusedStopId: MutableState<Int?>,
    focusedYpsId: MutableState<Int?>,
    routeWayStartStopId: MutableState<Int?>,
    routeWayEndStopId: MutableState<Int?>,
    tripMapLegKeys: MutableState<List<String>>,
    mapMode: MutableState<MapMode>,
    selectedTab: MutableState<MainTab>,
    backStack: MutableState<List<String>>,
    query: String,
    stop: YbsStop?,
) {
    resetMap(focusedStopId, focusedYpsId, routeWayStartStopId, routeWayEndStopId, tripMapLegKeys, pendingMapSearchQuery)
    // A blank query is stored as null, so "no pending search" has one form. A null stop leaves
    // nothing focused.
    pendingMapSearchQuery.value = query.ifBlank { null }
    focusedStopId.value = stop?.id
    mapMode.value = MapMode.AllStops
    navigateTo(selectedTab, backStack, MainTab.Map)
}

internal fun openStopDetail(
    selectedStopDetailId: MutableState<Int?>,
    selectedTab: MutableState<MainTab>,
    backStack: MutableState<List<String>>,
    stop: YbsStop,
) {
    // Map state is left alone here; only the detail id and the tab change.
    selectedStopDetailId.value = stop.id
    navigateTo(selectedTab, backStack, MainTab.StopDetail)
}

internal fun openRouteDetail(
    context: Context,
    selectedRouteId: MutableState<String?>,
    routeWayStartStopId: MutableState<Int?>,
    routeWayEndStopId: MutableState<Int?>,
    tripMapLegKeys: MutableState<List<String>>,
    focusedStopId: MutableState<Int?>,
    focusedYpsId: MutableState<Int?>,
    pendingMapSearchQuery: MutableState<String?>,
    mapMode: MutableState<MapMode>,
    selectedTab: MutableState<MainTab>,
    backStack: MutableState<List<String>>,
    recentRouteIds: MutableState<List<String>>,
    stopReminderNotificationsEnabled: MutableState<Boolean>,
    watchedStopIds: MutableState<List<Int>>,
    dataset: YbsDataset,
    showNotificationPermissionPrompt: MutableState<Boolean>,
    notificationEvents: MutableState<List<YbsNotificationEvent>>,
    route: YbsRoute,
) {
    // The leg range is cleared so that a range set earlier by selectRouteWay does not carry over
    // to this route's detail.
    recordRecentRoute(context, recentRouteIds, route.routeId)
    selectedRouteId.value = route.routeId
    routeWayStartStopId.value = null
    routeWayEndStopId.value = null
    navigateTo(selectedTab, backStack, MainTab.RouteDetail)
}

internal fun openRouteMap(
    context: Context,
    selectedRouteId: MutableState<String?>,
    routeWayStartStopId: MutableState<Int?>,
    routeWayEndStopId: MutableState<Int?>,
    tripMapLegKeys: MutableState<List<String>>,
    focusedStopId: MutableState<Int?>,
    focusedYpsId: MutableState<Int?>,
    pendingMapSearchQuery: MutableState<String?>,
    mapMode: MutableState<MapMode>,
    selectedTab: MutableState<MainTab>,
    backStack: MutableState<List<String>>,
    recentRouteIds: MutableState<List<String>>,
    stopReminderNotificationsEnabled: MutableState<Boolean>,
    watchedStopIds: MutableState<List<Int>>,
    dataset: YbsDataset,
    showNotificationPermissionPrompt: MutableState<Boolean>,
    notificationEvents: MutableState<List<YbsNotificationEvent>>,
    route: YbsRoute,
) {
    // The route is recorded as recent first; resetMap then clears old map state before the route
    // and Route mode are set.
    recordRecentRoute(context, recentRouteIds, route.routeId)
    resetMap(focusedStopId, focusedYpsId, routeWayStartStopId, routeWayEndStopId, tripMapLegKeys, pendingMapSearchQuery)
    selectedRouteId.value = route.routeId
    mapMode.value = MapMode.Route
    navigateTo(selectedTab, backStack, MainTab.Map)
}

// Shows a trip's legs on the map and records the trip and its routes as recent.
private fun showTripOnMap(
    context: Context,
    legKeys: List<String>,
    routeIds: List<String>,
    tripMapLegKeys: MutableState<List<String>>,
    selectedRouteId: MutableState<String?>,
    routeWayStartStopId: MutableState<Int?>,
    routeWayEndStopId: MutableState<Int?>,
    focusedStopId: MutableState<Int?>,
    focusedYpsId: MutableState<Int?>,
    pendingMapSearchQuery: MutableState<String?>,
    mapMode: MutableState<MapMode>,
    selectedTab: MutableState<MainTab>,
    backStack: MutableState<List<String>>,
    recentRouteIds: MutableState<List<String>>,
    recentTripKeys: MutableState<List<String>>,
) {
    // resetMap empties tripMapLegKeys, so the trip's keys must be written after it. An empty trip
    // leaves selectedRouteId null.
    resetMap(focusedStopId, focusedYpsId, routeWayStartStopId, routeWayEndStopId, tripMapLegKeys, pendingMapSearchQuery)
    tripMapLegKeys.value = legKeys
    selectedRouteId.value = routeIds.firstOrNull()
    mapMode.value = MapMode.Route
    // Routes are recorded in reverse leg order, so the first leg's route is the last one recorded.
    routeIds.asReversed().forEach { recordRecentRoute(context, recentRouteIds, it) }
    // The trip key is the leg keys joined with "|", for example "12:34:56|7:56:89" for two legs.
    // openTripDetail builds its key the same way.
    recordRecentTrip(context, recentTripKeys, legKeys.joinToString("|"))
    navigateTo(selectedTab, backStack, MainTab.Map)
}

internal fun openRecentTrip(
    context: Context,
    tripMapLegKeys: MutableState<List<String>>,
    selectedRouteId: MutableState<String?>,
    routeWayStartStopId: MutableState<Int?>,
    routeWayEndStopId: MutableState<Int?>,
    focusedStopId: MutableState<Int?>,
    focusedYpsId: MutableState<Int?>,
    pendingMapSearchQuery: MutableState<String?>,
    mapMode: MutableState<MapMode>,
    selectedTab: MutableState<MainTab>,
    backStack: MutableState<List<String>>,
    recentRouteIds: MutableState<List<String>>,
    recentTripKeys: MutableState<List<String>>,
    trip: RecentTripSummary,
) {
    // Route ids come from the summary's legs, while the keys come from trip.legKeys.
    showTripOnMap(
        context, trip.legKeys, trip.legs.map { it.route.routeId }, tripMapLegKeys, selectedRouteId,
        routeWayStartStopId, routeWayEndStopId, focusedStopId, focusedYpsId, pendingMapSearchQuery,
        mapMode, selectedTab, backStack, recentRouteIds, recentTripKeys,
    )
}

internal fun selectTripMap(
    context: Context,
    tripMapLegKeys: MutableState<List<String>>,
    selectedRouteId: MutableState<String?>,
    routeWayStartStopId: MutableState<Int?>,
    routeWayEndStopId: MutableState<Int?>,
    focusedStopId: MutableState<Int?>,
    focusedYpsId: MutableState<Int?>,
    pendingMapSearchQuery: MutableState<String?>,
    mapMode: MutableState<MapMode>,
    selectedTab: MutableState<MainTab>,
    backStack: MutableState<List<String>>,
    recentRouteIds: MutableState<List<String>>,
    recentTripKeys: MutableState<List<String>>,
    tripReminderNotificationsEnabled: MutableState<Boolean>,
    showNotificationPermissionPrompt: MutableState<Boolean>,
    notificationEvents: MutableState<List<YbsNotificationEvent>>,
    tripPlan: YbsTripPlan,
) {
    // The plan's legs are turned into keys here, so the map and the recent-trip list both get the
    // string form.
    showTripOnMap(
        context, tripPlan.legKeys(), tripPlan.legs.map { it.route.routeId }, tripMapLegKeys, selectedRouteId,
        routeWayStartStopId, routeWayEndStopId, focusedStopId, focusedYpsId, pendingMapSearchQuery,
        mapMode, selectedTab, backStack, recentRouteIds, recentTripKeys,
    )
}

internal fun openRecentTripDetail(
    context: Context,
    tripDetailLegKeys: MutableState<List<String>>,
    recentTripKeys: MutableState<List<String>>,
    selectedTab: MutableState<MainTab>,
    backStack: MutableState<List<String>>,
    trip: RecentTripSummary,
) {
    // The stored trip.key is recorded as it is, and its routes are not recorded again, unlike in
    // openTripDetail.
    tripDetailLegKeys.value = trip.legKeys
    recordRecentTrip(context, recentTripKeys, trip.key)
    navigateTo(selectedTab, backStack, MainTab.TripDetail)
}

internal fun openTripDetail(
    tripDetailLegKeys: MutableState<List<String>>,
    context: Context,
    recentRouteIds: MutableState<List<String>>,
    recentTripKeys: MutableState<List<String>>,
    selectedTab: MutableState<MainTab>,
    backStack: MutableState<List<String>>,
    tripPlan: YbsTripPlan,
) {
    // The detail keys are written first; the recorded trip key is then built from that state, in
    // the same "|" form showTripOnMap uses. Map state is not touched.
    tripDetailLegKeys.value = tripPlan.legKeys()
    tripPlan.legs.asReversed().forEach { recordRecentRoute(context, recentRouteIds, it.route.routeId) }
    recordRecentTrip(context, recentTripKeys, tripDetailLegKeys.value.joinToString("|"))
    navigateTo(selectedTab, backStack, MainTab.TripDetail)
}

internal fun selectRouteWay(
    selectedRouteId: MutableState<String?>,
    routeWayStartStopId: MutableState<Int?>,
    routeWayEndStopId: MutableState<Int?>,
    tripMapLegKeys: MutableState<List<String>>,
    focusedStopId: MutableState<Int?>,
    focusedYpsId: MutableState<Int?>,
    pendingMapSearchQuery: MutableState<String?>,
    mapMode: MutableState<MapMode>,
    selectedTab: MutableState<MainTab>,
    backStack: MutableState<List<String>>,
    context: Context,
    recentRouteIds: MutableState<List<String>>,
    tripLeg: YbsTripLeg,
) {
    // resetMap clears both leg ends, so the route and the fromStop/toStop range are set after it.
    resetMap(focusedStopId, focusedYpsId, routeWayStartStopId, routeWayEndStopId, tripMapLegKeys, pendingMapSearchQuery)
    selectedRouteId.value = tripLeg.route.routeId
    routeWayStartStopId.value = tripLeg.fromStop.id
    routeWayEndStopId.value = tripLeg.toStop.id
    mapMode.value = MapMode.Route
    recordRecentRoute(context, recentRouteIds, tripLeg.route.routeId)
    navigateTo(selectedTab, backStack, MainTab.Map)
}

// Sets one end of the trip. With both ends set it goes on to Results; otherwise the picker
// switches to the end still missing.
internal fun setSelectedStop(
    stopTarget: MutableState<StopTarget>,
    startStopId: MutableState<Int?>,
    startPlaceId: MutableState<String?>,
    endStopId: MutableState<Int?>,
    endPlaceId: MutableState<String?>,
    context: Context,
    recentStopIds: MutableState<List<Int>>,
    selectedTab: MutableState<MainTab>,
    backStack: MutableState<List<String>>,
    focusedStopId: MutableState<Int?>,
    focusedYpsId: MutableState<Int?>,
    stop: YbsStop,
    target: StopTarget = stopTarget.value,
) {
    // The place id of the chosen end is cleared, because a stop picked directly stands for no
    // place. setSelectedPlace writes it back afterwards.
    if (target == StopTarget.Start) {
        startStopId.value = stop.id
        startPlaceId.value = null
    } else {
        endStopId.value = stop.id
        endPlaceId.value = null
    }
    // The stop is recorded as recent whichever end it fills.
    recordRecentStop(context, recentStopIds, stop.id)
    focusedStopId.value = null
    focusedYpsId.value = null
    // Example: with start just set and end still null, the picker target becomes End and the tab
    // stays where it is. Setting End while Start is null switches the target to Start, because
    // Start is checked first.
    when {
        startStopId.value == null -> stopTarget.value = StopTarget.Start
        endStopId.value == null -> stopTarget.value = StopTarget.End
        else -> navigateTo(selectedTab, backStack, MainTab.Results)
    }
}

internal fun setSelectedMapStop(
    stopTarget: MutableState<StopTarget>,
    endStopId: MutableState<Int?>,
    startStopId: MutableState<Int?>,
    startPlaceId: MutableState<String?>,
    endPlaceId: MutableState<String?>,
    context: Context,
    recentStopIds: MutableState<List<Int>>,
    selectedTab: MutableState<MainTab>,
    backStack: MutableState<List<String>>,
    focusedStopId: MutableState<Int?>,
    focusedYpsId: MutableState<Int?>,
    pendingMapSearchQuery: MutableState<String?>,
    mapMode: MutableState<MapMode>,
    stop: YbsStop,
    target: StopTarget? = null,
) {
    // Any pending map search is dropped once a stop is picked from the map. An explicit target
    // wins over the picker's current target.
    pendingMapSearchQuery.value = null
    setSelectedStop(
        stopTarget, startStopId, startPlaceId, endStopId, endPlaceId, context, recentStopIds,
        selectedTab, backStack, focusedStopId, focusedYpsId, stop, target ?: stopTarget.value,
    )
}

// A place stands for its nearest stop; the place id is kept beside the stop id.
internal fun setSelectedPlace(
    dataset: YbsDataset,
    stopTarget: MutableState<StopTarget>,
    startStopId: MutableState<Int?>,
    startPlaceId: MutableState<String?>,
    endStopId: MutableState<Int?>,
    endPlaceId: MutableState<String?>,
    context: Context,
    recentStopIds: MutableState<List<Int>>,
    selectedTab: MutableState<MainTab>,
    backStack: MutableState<List<String>>,
    focusedStopId: MutableState<Int?>,
    focusedYpsId: MutableState<Int?>,
    place: YbsPlace,
) {
    // If the place has no stop, nothing changes: neither end is set and the screen stays as it is.
    val stop = dataset.nearbyStopsForPlace(place).firstOrNull() ?: return
    // The target is read before setSelectedStop, because that call may move stopTarget to the
    // other end. Reading it afterwards would put the place id on the wrong end.
    val target = stopTarget.value
    setSelectedStop(
        stopTarget, startStopId, startPlaceId, endStopId, endPlaceId, context, recentStopIds,
        selectedTab, backStack, focusedStopId, focusedYpsId, stop, target,
    )
    // This runs after setSelectedStop because that call nulls the place id of this end.
    if (target == StopTarget.Start) startPlaceId.value = place.id else endPlaceId.value = place.id
}

internal fun swapStops(
    startStopId: MutableState<Int?>,
    startPlaceId: MutableState<String?>,
    endStopId: MutableState<Int?>,
    endPlaceId: MutableState<String?>,
) {
    // The also block runs after endStopId.value has been read, so each pair swaps without a
    // temporary. Example: start 5 and end 9 become start 9 and end 5.
    startStopId.value = endStopId.value.also { endStopId.value = startStopId.value }
    startPlaceId.value = endPlaceId.value.also { endPlaceId.value = startPlaceId.value }
}

internal fun clearTripStops(
    startStopId: MutableState<Int?>,
    endStopId: MutableState<Int?>,
    startPlaceId: MutableState<String?>,
    endPlaceId: MutableState<String?>,
    stopTarget: MutableState<StopTarget>,
) {
    startStopId.value = null
    endStopId.value = null
    startPlaceId.value = null
    endPlaceId.value = null
    // The target goes back to Start, so the next pick fills the start end.
    stopTarget.value = StopTarget.Start
}

// The freshest fix any enabled provider holds; the caller has checked the permission.
@SuppressLint("MissingPermission")
internal fun lastKnownLocation(context: Context): Location? {
    // Returns null when no LocationManager is available.
    val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return null
    // Only enabled providers are asked. A provider that throws is skipped, and the fix with the
    // largest time, the newest, wins. The result is null when no provider has a fix.
    return manager.getProviders(true)
        .mapNotNull { provider -> runCatching { manager.getLastKnownLocation(provider) }.getOrNull() }
        .maxByOrNull { it.time }
}

internal fun nearestStop(dataset: YbsDataset, location: Location): YbsStop? {
    // Every stop is checked in turn, skipping stops without usable coordinates; the result is null
    // when none remain.
    val here = GeoPoint(location.latitude, location.longitude)
    return dataset.stops
        .filter { it.point.hasUsableCoordinates() }
        .minByOrNull { distanceMetersTo(here, it.point) }
}

internal fun useNearestStopAsStart(
    context: Context,
    dataset: YbsDataset,
    locationPromptFeature: MutableState<LocationPromptFeature?>,
    locationPromptIssue: MutableState<LocationAccessIssue?>,
    locationPromptStopId: MutableState<Int?>,
    locationPromptTripLegKeys: MutableState<List<String>>,
    startStopId: MutableState<Int?>,
    startPlaceId: MutableState<String?>,
    recentStopIds: MutableState<List<Int>>,
    endStopId: MutableState<Int?>,
    stopTarget: MutableState<StopTarget>,
    selectedTab: MutableState<MainTab>,
    backStack: MutableState<List<String>>,
) {
    // Permission is checked before the device switch, so PermissionMissing is reported when both
    // apply.
    val issue = when {
        !hasForegroundLocationPermission(context) -> LocationAccessIssue.PermissionMissing
        !isDeviceLocationEnabled(context) -> LocationAccessIssue.DeviceLocationOff
        else -> null
    }
    if (issue != null) {
        showLocationPrompt(
            featureState = locationPromptFeature,
            issueState = locationPromptIssue,
            stopIdState = locationPromptStopId,
            tripLegKeysState = locationPromptTripLegKeys,
            feature = LocationPromptFeature.NearbyStop,
            issue = issue,
        )
        return
    }
    // With no fix or no stop, the function returns without a prompt and the start stays unchanged.
    val stop = lastKnownLocation(context)?.let { nearestStop(dataset, it) } ?: return
    startStopId.value = stop.id
    startPlaceId.value = null
    recordRecentStop(context, recentStopIds, stop.id)
    // After the start is set, this opens the End picker or, if the end is already set, Results.
    openRouteSearchNext(startStopId, stopTarget, endStopId, selectedTab, backStack)
}

/**
 * These accessors read and write the stop picker's query text and visible row limit.
 */
internal fun selectStopQuery(query: MutableState<String>): String = query.value

internal fun setSelectStopQuery(query: MutableState<String>, value: String) {
    query.value = value
}

internal fun selectStopVisibleLimit(visibleStopLimit: MutableState<Int>): Int = visibleStopLimit.value

internal fun setSelectStopVisibleLimit(visibleStopLimit: MutableState<Int>, value: Int) {
    visibleStopLimit.value = value
}
