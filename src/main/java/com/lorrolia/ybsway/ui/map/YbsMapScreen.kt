/*
 * Builds the map tab: a search field, mode chips and a Google map with a Canvas overlay of stop
 * dots, with the bottom panel and search results drawn on top. YbsMapScreen gets all screen state
 * as MutableState holders from its caller. It reads them to choose which stops, lines and markers
 * to show, and it hands the same holders to action objects that write them when the rider taps.
 * Stops are projected to screen pixels whenever the camera position changes, and those pixels
 * serve both drawing and tap picking through nearestStopTap. Trip labels and a stop's trip role
 * come from tripStopMapLabels and tripStopContext. The small pills and rows near the end render
 * roles, selection, lines, reminder status and top-up points.
 */
package com.lorrolia.ybsway.ui.map

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material.icons.filled.DirectionsBus
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SmallFloatingActionButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.LifecycleResumeEffect
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapProperties
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.Polyline
import com.google.maps.android.compose.rememberCameraPositionState
import com.google.maps.android.compose.rememberUpdatedMarkerState
import com.lorrolia.ybsway.data.GeoPoint
import com.lorrolia.ybsway.data.YbsDataset
import com.lorrolia.ybsway.data.YbsPlace
import com.lorrolia.ybsway.data.YbsRoute
import com.lorrolia.ybsway.data.YbsStop
import com.lorrolia.ybsway.data.YpsLocation
import com.lorrolia.ybsway.data.distanceMetersTo
import com.lorrolia.ybsway.notifications.YbsNotificationEvent
import kotlinx.coroutines.flow.filter


/**
 * Apart from padding, dataset and context, every parameter is a state holder owned by the caller.
 * The screen writes to them directly, for example setting focusedStopId on a tap, so every write
 * is visible to the caller.
 */
@Composable
internal fun YbsMapScreen(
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
    mapLayer: MutableState<MapLayer>,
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
    // rememberCameraPositionState runs this initializer only when the state is first created, so
    // the fixed start point at zoom 12 does not undo later moves.
    val cameraPositionState = rememberCameraPositionState {
        position = CameraPosition.fromLatLngZoom(LatLng(16.8, 96.15), 12f)
    }
    // Holds the last settled view. The AllStops query, the dot size and the top-up list read it,
    // so they change only when the camera comes to rest.
    val viewport = remember { mutableStateOf(StopRenderViewport.initial()) }
    // The view is taken when the camera comes to rest, not on every frame of a pan.
    LaunchedEffect(cameraPositionState) {
        // snapshotFlow emits the current isMoving value first and then each change. The filter
        // keeps only the falls to false, so a map already at rest is read at once. While the
        // projection is null the emission is skipped and the previous viewport stays.
        snapshotFlow { cameraPositionState.isMoving }.filter { !it }.collect {
            val bounds = cameraPositionState.projection?.visibleRegion?.latLngBounds ?: return@collect
            viewport.value = StopRenderViewport.from(bounds, cameraPositionState.position.zoom)
        }
    }
    // Rebuilt only when the dataset changes. In AllStops mode it is queried with the viewport
    // bounds, which gives the stops to draw.
    val spatialIndex = remember(dataset) { StopSpatialIndex(dataset.stops) }
    val mode = mapMode.value
    // May be null. The polyline, label and panel branches check for that before using it.
    val route = dataset.routeById(selectedRouteId.value)
    // True only when both segment ends are set. The line is then drawn and summarised from the
    // segment's stops instead of from its full shape.
    val routeWay = routeWayStartStopId.value != null && routeWayEndStopId.value != null
    // Keyed on both segment ends, so choosing a new end rebuilds the list. distinct() drops labels
    // that compare equal and keeps the first of each in order.
    val routeLabels = remember(dataset, route, routeWayStartStopId.value, routeWayEndStopId.value) {
        route?.let { dataset.stopsForRouteSegment(it, routeWayStartStopId.value, routeWayEndStopId.value) }
            .orEmpty().map(::RouteStopLabel).distinct()
    }
    // Keyed on the list of leg keys, so a new trip from the caller rebuilds the legs and, through
    // the next line, their labels.
    val tripLegs = remember(dataset, tripMapLegKeys.value) { tripMapLegKeys.value.toTripMapLegs(dataset) }
    val tripLabels = remember(tripLegs) { tripStopMapLabels(tripLegs) }
    // A trip outranks the selected line. Later when blocks test tripShown first, so in Route mode
    // with legs present the single line is neither drawn nor summarised.
    val tripShown = mode == MapMode.Route && tripLegs.isNotEmpty()
    // A missing id or an id with no match gives null, and the panel then falls back to the mode's
    // own content.
    val focusedStop = focusedStopId.value?.let(dataset.stopsById::get)
    val focusedYps = dataset.ypsLocations.firstOrNull { it.id == focusedYpsId.value }

    // The stops drawn over the map in this mode, with a label and colour where the mode gives one.
    val shownStops: List<YbsStop> = when {
        tripShown -> tripLabels.map { it.stop }
        mode == MapMode.Route -> routeLabels.map { it.stop }
        // Bounds can be null before the first settled view, and AllStops then draws no dots. TopUp
        // and AllStops without focus get no list here.
        mode == MapMode.AllStops -> viewport.value.bounds?.let(spatialIndex::query).orEmpty()
        else -> emptyList()
    }
    // Trip stops with a tag read as name, a middle dot, then the tag; untagged trip stops show the
    // name alone. In a trip that passes one stop twice, associate keeps the later label. Route
    // stops all take the line's colour. Other modes get no labels, so their dots are plain.
    val stopLabels: Map<Int, Pair<String, Color>> = when {
        tripShown -> tripLabels.associate { it.stop.id to ((it.tag?.let { tag -> "${it.text} · $tag" } ?: it.text) to it.accentColor) }
        mode == MapMode.Route && route != null -> routeLabels.associate { it.stop.id to (it.stop.mapLabel to toColor(route)) }
        else -> emptyMap()
    }
    // Reading the position makes the overlay follow the camera; the projection exists once the map has loaded.
    val cameraPosition = cameraPositionState.position
    // Screen pixel offsets for each shown stop. The list stays empty while the projection is null,
    // so nothing is drawn or tappable until the map has a projection.
    val canvasPoints = cameraPositionState.projection?.let { projection ->
        shownStops.map { stop ->
            val screen = projection.toScreenLocation(LatLng(stop.point.latitude, stop.point.longitude))
            CanvasStopPoint(stop, Offset(screen.x.toFloat(), screen.y.toFloat()))
        }
    }.orEmpty()
    // Chosen in this order: a focused stop, then a focused top-up point, then in Route mode the
    // first stop of the trip or else of the line. Other modes with nothing focused give null and
    // leave the camera alone.
    val cameraTarget = focusedStop?.point ?: focusedYps?.point ?: if (mode == MapMode.Route) {
        (if (tripShown) tripLabels.firstOrNull()?.stop else routeLabels.firstOrNull()?.stop)?.point
    } else {
        null
    }
    // Keyed on the target, so the camera jumps to zoom 15 only when the target changes. Pans made
    // by the rider in between are kept, and a null target does nothing.
    LaunchedEffect(cameraTarget) {
        val target = cameraTarget ?: return@LaunchedEffect
        cameraPositionState.position = CameraPosition.fromLatLngZoom(LatLng(target.latitude, target.longitude), 15f)
    }

    // The field stores an empty query as null, and orEmpty turns it back into a string for the
    // field and the search.
    val query = pendingMapSearchQuery.value.orEmpty()
    // The search reruns only when dataset or query changes. A blank query gives an empty
    // MapSearchResults. Otherwise each kind is capped at 3 lines, 5 stops, 3 places and 3 top-up
    // points, and the line search also gets recentRouteIds.
    val searchResults = remember(dataset, query) {
        if (query.isBlank()) {
            MapSearchResults()
        } else {
            MapSearchResults(
                query = query,
                routes = dataset.searchRoutes(query, recentRouteIds = recentRouteIds.value).take(3),
                stops = dataset.searchStops(query).take(5),
                places = dataset.searchPlaces(query).take(3),
                ypsLocations = dataset.searchYpsLocations(query).take(3),
            )
        }
    }

    // Each action is built once per key and reused across recompositions. The actions are given
    // the state holders themselves, not their current values.
    val openRouteMapAction = remember(dataset, context) {
        OpenRouteMapAction(
            context, selectedRouteId, routeWayStartStopId, routeWayEndStopId, tripMapLegKeys, focusedStopId,
            focusedYpsId, pendingMapSearchQuery, mapMode, selectedTab, backStack, recentRouteIds,
            stopReminderNotificationsEnabled, watchedStopIds, dataset, showNotificationPermissionPrompt, notificationEvents,
        )
    }
    val focusStopAction = remember(focusedStopId) {
        FocusStopAction(
            focusedStopId, focusedYpsId, routeWayStartStopId, routeWayEndStopId, tripMapLegKeys,
            pendingMapSearchQuery, mapMode, selectedTab, backStack,
        )
    }
    // Used only by the search card's top-up rows, where it runs before focusedYpsId is set to the
    // tapped point.
    val openTopUpMapAction = remember(focusedYpsId) {
        OpenTopUpMapAction(
            focusedYpsId, focusedStopId, routeWayStartStopId, routeWayEndStopId, tripMapLegKeys,
            pendingMapSearchQuery, mapMode, selectedTab, backStack,
        )
    }
    // Shared by the panel's select, set-start and set-end buttons. The set buttons write
    // stopTarget first, so this action is called with the chosen end already in place.
    val setSelectedMapStopAction = remember(context) {
        SetSelectedMapStopAction(
            stopTarget, endStopId, startStopId, startPlaceId, endPlaceId, context, recentStopIds,
            selectedTab, backStack, focusedStopId, focusedYpsId, pendingMapSearchQuery, mapMode,
        )
    }
    // Given watchedStopIds together with the location-prompt and notification-prompt holders and
    // the reminder switch. It reaches the panel as onToggleNotify, bound to the focused stop.
    val toggleWatchedStopAction = remember(context) {
        ToggleWatchedStopAction(
            context, watchedStopIds, locationPromptFeature, locationPromptIssue, locationPromptStopId,
            locationPromptTripLegKeys, pendingWatchStopId, stopReminderNotificationsEnabled,
            showNotificationPermissionPrompt,
        )
    }
    // Reaches the panel as onMoreInfo, bound to the focused stop.
    val stopDetailOpener = remember(selectedStopDetailId) { StopDetailOpener(selectedStopDetailId, selectedTab, backStack) }

    Column(modifier = Modifier.padding(padding).fillMaxSize()) {
        YbsTopBar(
            title = tr("Map", "မြေပုံ"),
            onBack = remember(backStack, selectedTab, focusedStopId, focusedYpsId) {
                BackAction(backStack, selectedTab, focusedStopId, focusedYpsId)
            },
            onHome = remember(selectedTab, backStack, focusedStopId, focusedYpsId) {
                MapHomeAction(selectedTab, backStack, focusedStopId, focusedYpsId)
            },
        )
        SmoothOutlinedSearchField(
            value = query,
            onValueChange = { pendingMapSearchQuery.value = it.ifEmpty { null } },
            label = tr("Search lines, stops, places", "လိုင်း၊ မှတ်တိုင်၊ နေရာ ရှာရန်"),
            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp),
        )
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // One chip per MapMode entry, in declaration order. A tap sets the mode directly, and
            // the chip of the current mode shows as selected.
            MapMode.entries.forEach { entry ->
                FilterChip(
                    selected = mode == entry,
                    onClick = { mapMode.value = entry },
                    label = { Text(mapModeLabel(entry), maxLines = 1) },
                )
            }
        }
        // The map, dot overlay, buttons, bottom panel and search card share this Box. Later
        // children draw over earlier ones.
        Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
            // The my-location layer follows the foreground permission check made at recomposition.
            // The built-in button is off because the floating button below recentres instead. A
            // tap is projected back to pixels and compared with the same canvasPoints the Canvas
            // draws. The 24 dp radius is scaled by display density, e.g. 24 × 2.75 = 66 px. A hit
            // sets focusedStopId, and a miss changes nothing.
            GoogleMap(
                modifier = Modifier.matchParentSize(),
                cameraPositionState = cameraPositionState,
                properties = MapProperties(
                    isMyLocationEnabled = hasForegroundLocationPermission(context),
                    mapType = mapLayer.value.mapType,
                ),
                uiSettings = MapUiSettings(myLocationButtonEnabled = false, zoomControlsEnabled = false),
                onMapClick = { latLng ->
                    val projection = cameraPositionState.projection ?: return@GoogleMap
                    val tap = projection.toScreenLocation(latLng)
                    nearestStopTap(
                        canvasPoints,
                        Offset(tap.x.toFloat(), tap.y.toFloat()),
                        GeoPoint(latLng.latitude, latLng.longitude),
                        StopTapRadius.value * context.resources.displayMetrics.density,
                    )?.let { focusedStopId.value = it.stop.id }
                },
            ) {
                // Exactly one kind of overlay is added: all trip legs at width 12, or the selected
                // line at width 10, or top-up markers. AllStops adds none.
                when {
                    tripShown -> tripLegs.forEach { leg ->
                        Polyline(points = leg.routePoints.map(GeoPoint::toLatLng), color = toColor(leg.route), width = 12f)
                    }
                    // A segment joins its stops in order. The whole line follows route.shape and
                    // falls back to its stop points when the shape is empty.
                    mode == MapMode.Route && route != null -> Polyline(
                        points = (if (routeWay) routeLabels.map { it.stop.point } else route.shape.ifEmpty { routeLabels.map { it.stop.point } })
                            .map(GeoPoint::toLatLng),
                        color = toColor(route),
                        width = 10f,
                    )
                    // key(location.id) ties each marker's remembered state to its point, so
                    // reordering does not move markers between points. onClick returns false, so
                    // the map still runs its default marker handling after the focus is set.
                    mode == MapMode.TopUp -> dataset.ypsLocations.forEach { location ->
                        key(location.id) {
                            Marker(
                                state = rememberUpdatedMarkerState(location.point.toLatLng()),
                                title = getMapLabel(location),
                                onClick = {
                                    focusedYpsId.value = location.id
                                    false
                                },
                            )
                        }
                    }
                }
            }
            // The measurer is remembered, so its layout cache lasts across redraws.
            val textMeasurer = rememberTextMeasurer()
            Canvas(modifier = Modifier.matchParentSize()) {
                // Dots grow from 4 dp to 6 dp at zoom 15 and above. The settled zoom is used, so
                // the size changes only when a zoom gesture ends.
                val radius = (if (viewport.value.zoom >= 15f) 6.dp else 4.dp).toPx()
                canvasPoints.forEach { point ->
                    val label = stopLabels[point.stop.id]
                    // The white circle is 2 dp larger and drawn first, so it shows as a border
                    // around the coloured dot.
                    drawCircle(Color.White, radius + 2.dp.toPx(), point.offset)
                    // The label's colour is used when one exists; otherwise the dot is EasyOrange.
                    drawCircle(label?.second ?: EasyOrange, radius, point.offset)
                    // A labelled stop shows its label. An unlabelled stop shows its name only when
                    // it is the focused stop.
                    val text = label?.first ?: point.stop.mapLabel.takeIf { point.stop.id == focusedStop?.id }
                    if (text != null) {
                        // The text starts up and right of the dot, 1.6 radii away on each axis,
                        // i.e. 9.6 dp at the 6 dp radius.
                        drawText(
                            textMeasurer.measure(text, TextStyle(fontSize = 11.sp, fontWeight = FontWeight.Bold)),
                            topLeft = point.offset + Offset(radius * 1.6f, -radius * 1.6f),
                        )
                    }
                }
            }
            Column(
                modifier = Modifier.align(Alignment.TopEnd).padding(10.dp),
                horizontalAlignment = Alignment.End,
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Permission is checked before the device setting, so a rider missing both is
                // asked for permission first. When both are fine, the camera jumps to the last
                // known fix at zoom 16, and nothing happens if there is none.
                SmallFloatingActionButton(
                    onClick = {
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
                                feature = LocationPromptFeature.MapLocation,
                                issue = issue,
                            )
                        } else {
                            lastKnownLocation(context)?.let {
                                cameraPositionState.position = CameraPosition.fromLatLngZoom(LatLng(it.latitude, it.longitude), 16f)
                            }
                        }
                    },
                    containerColor = Color.White,
                ) {
                    Icon(Icons.Filled.MyLocation, contentDescription = tr("My location", "ကျွန်ုပ်၏ တည်နေရာ"))
                }
                // Cycles the layer with next(). The button shows the name of the layer it will
                // switch to, not the current one.
                SmallFloatingActionButton(onClick = { mapLayer.value = mapLayer.value.next() }, containerColor = Color.White) {
                    Text(
                        mapLayerLabel(mapLayer.value.nextLabel),
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.padding(horizontal = 10.dp),
                    )
                }
            }
            // Keyed on mode and focused point. Dismissing the top-up panel therefore hides it only
            // until either of them changes, which creates a fresh true state.
            val showYpsPanel = remember(mode, focusedYpsId.value) { mutableStateOf(true) }
            // Unkeyed, so the expanded list stays expanded across mode and focus changes.
            val ypsExpanded = remember { mutableStateOf(false) }
            // A new trip resets the panel to its Summary tab.
            val tripPanelTab = remember(tripMapLegKeys.value) { mutableStateOf(TripMapPanelTab.Summary) }
            // Each newly focused stop starts with its line list cut to six.
            val showAllRoutes = remember(focusedStop?.id) { mutableStateOf(false) }
            val uriHandler = LocalUriHandler.current
            // The panel shows for a focused stop in any mode, always in Route mode, and in TopUp
            // mode until dismissed. AllStops with nothing focused shows none.
            if (focusedStop != null || mode == MapMode.Route || (mode == MapMode.TopUp && showYpsPanel.value)) {
                Surface(
                    modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth(),
                    shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp),
                    shadowElevation = 8.dp,
                ) {
                    // Branches take priority in order: a focused stop beats the top-up list, which
                    // beats the trip panel. The last branch is reached only in Route mode without
                    // a trip.
                    Column(Modifier.verticalScroll(rememberScrollState())) {
                        when {
                            focusedStop != null -> {
                                val routes = dataset.routesServingStop(focusedStop.id)
                                // Computed from system checks at each recomposition, not
                                // remembered.
                                val reminderHealth = stopReminderHealth(context, stopReminderNotificationsEnabled.value)
                                // The content is built as an object and then invoked with () to
                                // emit it. routes stays whole for the count while visibleRoutes
                                // holds six until showAllRoutes is set. Set-start and set-end
                                // write stopTarget before selecting, which overrides whichever end
                                // was being chosen.
                                StopMapDialogContent(
                                    onDismiss = { focusedStopId.value = null },
                                    tripStopContext = tripStopContext(tripLegs, focusedStop),
                                    startStop = startStopId.value?.let(dataset.stopsById::get),
                                    endStop = endStopId.value?.let(dataset.stopsById::get),
                                    selectionTarget = stopTarget.value,
                                    routes = routes,
                                    visibleRoutes = if (showAllRoutes.value) routes else routes.take(6),
                                    onOpenRoute = openRouteMapAction,
                                    showAllRoutes = showAllRoutes,
                                    reminderHealth = reminderHealth,
                                    onFixReminderHealth = {
                                        when (reminderHealth) {
                                            // Each fix matches the status that stopReminderHealth
                                            // reported. If reminders are off they are switched on
                                            // directly. If notifications are off, the in-app
                                            // permission prompt is raised when a request is due,
                                            // and app settings open otherwise.
                                            StopReminderHealthStatus.RemindersOff ->
                                                setStopReminderNotifications(context, stopReminderNotificationsEnabled, true)
                                            StopReminderHealthStatus.NotificationsOff ->
                                                if (shouldRequestNotificationPermission(context)) {
                                                    showNotificationPermissionPrompt.value = true
                                                } else {
                                                    openAppSettings(context)
                                                }
                                            // Both location statuses lead to one prompt. The issue
                                            // is worked out again in the same order as
                                            // stopReminderHealth: foreground permission, then the
                                            // device setting, and otherwise background location.
                                            // The focused stop's id goes with the prompt.
                                            StopReminderHealthStatus.LocationOff, StopReminderHealthStatus.BackgroundLocationOff -> showLocationPrompt(
                                                featureState = locationPromptFeature,
                                                issueState = locationPromptIssue,
                                                stopIdState = locationPromptStopId,
                                                tripLegKeysState = locationPromptTripLegKeys,
                                                feature = LocationPromptFeature.StopReminder,
                                                issue = when {
                                                    !hasForegroundLocationPermission(context) -> LocationAccessIssue.PermissionMissing
                                                    !isDeviceLocationEnabled(context) -> LocationAccessIssue.DeviceLocationOff
                                                    else -> LocationAccessIssue.BackgroundLocationOff
                                                },
                                                stopId = focusedStop.id,
                                            )
                                            // runCatching drops any failure to open the battery
                                            // settings screen, such as no activity handling the
                                            // intent. NEW_TASK is added because startActivity is
                                            // called on a plain Context.
                                            StopReminderHealthStatus.BatteryLimited -> runCatching {
                                                context.startActivity(
                                                    Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
                                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                                                )
                                            }
                                            // Ready has nothing to fix, so tapping the pill does
                                            // nothing.
                                            StopReminderHealthStatus.Ready -> Unit
                                        }
                                    },
                                    onSelectStop = OpenStopAction(setSelectedMapStopAction, focusedStop),
                                    onSetEnd = {
                                        stopTarget.value = StopTarget.End
                                        setSelectedMapStopAction(focusedStop)
                                    },
                                    onSetStart = {
                                        stopTarget.value = StopTarget.Start
                                        setSelectedMapStopAction(focusedStop)
                                    },
                                    watched = focusedStop.id in watchedStopIds.value,
                                    stop = focusedStop,
                                    onMoreInfo = OpenStopAction(stopDetailOpener, focusedStop),
                                    onToggleNotify = OpenStopAction(toggleWatchedStopAction, focusedStop),
                                )()
                            }
                            // The list holds the points inside the settled view, or all points
                            // before any view exists. Distances are measured from the focused
                            // point when there is one, and otherwise from the camera's current
                            // target.
                            mode == MapMode.TopUp -> {
                                val inView = viewport.value.bounds?.let { bounds -> dataset.ypsLocations.filter { bounds.contains(it.point) } }
                                    ?: dataset.ypsLocations
                                val from = focusedYps?.point ?: GeoPoint(cameraPosition.target.latitude, cameraPosition.target.longitude)
                                // With a point focused, every point is ranked by distance, while
                                // total still counts only the points in view. Three are shown, or
                                // eight when expanded. The first dismiss clears the focus, and a
                                // dismiss with no focus hides the panel.
                                YbsMapScreenFocusedYpsPanelContent(
                                    expanded = ypsExpanded.value,
                                    onToggleExpanded = { ypsExpanded.value = !ypsExpanded.value },
                                    onDismiss = {
                                        if (focusedYps != null) focusedYpsId.value = null else showYpsPanel.value = false
                                    },
                                    location = focusedYps,
                                    total = inView.size,
                                    nearbyLocations = (if (focusedYps != null) dataset.ypsLocations else inView)
                                        .sortedBy { distanceMetersTo(from, it.point) },
                                    visibleNearbyCount = if (ypsExpanded.value) 8 else 3,
                                    uriHandler = uriHandler,
                                    onSelectLocation = { focusedYpsId.value = it.id },
                                )()
                            }
                            // Reached only in Route mode with legs present.
                            tripShown -> TripMapPanel(tripLegs, tripLabels, tripPanelTab)
                            else -> RouteMapPanel(route, routeLabels, routeWay)
                        }
                    }
                }
            }
            // Drawn after the bottom panel, so the results lie over it.
            if (query.isNotBlank()) {
                // A place focuses the first of its nearby stops, and does nothing if it has none.
                // For a top-up point the id is written after openTopUpMapAction runs, so that
                // write is the last one to focusedYpsId.
                MapSearchResultsCard(
                    results = searchResults,
                    onRoute = openRouteMapAction,
                    onStop = focusStopAction,
                    onPlace = { place -> dataset.nearbyStopsForPlace(place).firstOrNull()?.let(focusStopAction) },
                    onYps = { location ->
                        openTopUpMapAction()
                        focusedYpsId.value = location.id
                    },
                    modifier = Modifier.align(Alignment.TopStart).padding(horizontal = 12.dp),
                )
            }
        }
    }
}

// A tap within this distance of a drawn stop picks it.
private val StopTapRadius = 24.dp

/**
 * A plain field copy, used for polylines, markers and nothing else here.
 */
private fun GeoPoint.toLatLng(): LatLng = LatLng(latitude, longitude)

// A layer name as MapLayer.nextLabel gives it, in the app's language.
internal fun mapLayerLabel(nextLabel: String): String = if (nextLabel == "Map") tr("Map", "မြေပုံ") else tr("Satellite", "ဂြိုဟ်တုပုံ")

/**
 * The when is exhaustive over MapMode, so a new mode fails to compile until it gets a label here.
 */
internal fun mapModeLabel(mode: MapMode): String = when (mode) {
    MapMode.Route -> tr(mode.label, "လမ်းကြောင်း")
    MapMode.AllStops -> tr(mode.label, "မှတ်တိုင်အားလုံး")
    MapMode.TopUp -> tr(mode.label, "ငွေဖြည့်")
}

// The stops drawn within radiusPx of the tap: the nearest on screen wins, then the nearest on the ground.
internal fun nearestStopTap(points: List<CanvasStopPoint>, tap: Offset, tapPoint: GeoPoint, radiusPx: Float): StopTapCandidate? =
    points
        .map { StopTapCandidate(it.stop, (it.offset - tap).getDistance(), distanceMetersTo(tapPoint, it.stop.point)) }
        .filter { it.screenDistancePx <= radiusPx }
        .minWithOrNull(compareBy<StopTapCandidate> { it.screenDistancePx }.thenBy { it.distanceMeters })

// Start, transfers and end carry a tag; a transfer at one stop is labelled once, by the line boarded there.
internal fun tripStopMapLabels(legs: List<TripMapLeg>): List<TripStopMapLabel> = legs.flatMapIndexed { index, leg ->
    val next = legs.getOrNull(index + 1)
    leg.stops.ifEmpty { listOf(leg.fromStop, leg.toStop) }.mapNotNull { stop ->
        when {
            // The fromStop checks come before the toStop checks, so a stop that both ends and
            // starts a leg is labelled as a start or transfer.
            stop.id == leg.fromStop.id && index == 0 ->
                TripStopMapLabel(stop, stop.mapLabel, tr("Start", "စမှတ်"), TripStopLabelKind.Start, Color(0xFF2E7D32))
            stop.id == leg.fromStop.id -> TripStopMapLabel(
                stop, stop.mapLabel, tr("Change to ${leg.route.label}", "${leg.route.label} သို့ ပြောင်းစီး"),
                TripStopLabelKind.Transfer, EasyOrange,
            )
            stop.id == leg.toStop.id && next == null ->
                TripStopMapLabel(stop, stop.mapLabel, tr("End", "ဆုံးမှတ်"), TripStopLabelKind.End, Color(0xFFC62828))
            // Dropped so that a transfer stop gets one label, the Change to label from the next
            // leg's fromStop branch.
            stop.id == leg.toStop.id && next?.fromStop?.id == stop.id -> null
            stop.id == leg.toStop.id ->
                TripStopMapLabel(stop, stop.mapLabel, tr("Get off", "ဆင်းရန်"), TripStopLabelKind.Transfer, EasyOrange)
            else -> TripStopMapLabel(stop, stop.mapLabel, null, TripStopLabelKind.Stop, toColor(leg.route))
        }
    }
}

// The stop's role in the trip on the map, with the lines of the legs that pass it; null off the trip.
internal fun tripStopContext(legs: List<TripMapLeg>, stop: YbsStop): TripStopContext? {
    // A leg passes the stop if the stop is either end of the leg or in its stop list.
    val passing = legs.filter { leg ->
        leg.fromStop.id == stop.id || leg.toStop.id == stop.id || leg.stops.any { it.id == stop.id }
    }
    // Past this return at least one leg passes, so legs is not empty and first() and last() cannot
    // throw.
    if (passing.isEmpty()) return null
    // Start and Destination are tested before Transfer, so a trip that ends where it began reads
    // Start. Transfer means a later leg boards here or an earlier leg leaves here.
    val kind = when {
        legs.first().fromStop.id == stop.id -> TripStopContextKind.Start
        legs.last().toStop.id == stop.id -> TripStopContextKind.Destination
        legs.drop(1).any { it.fromStop.id == stop.id } || legs.dropLast(1).any { it.toStop.id == stop.id } ->
            TripStopContextKind.Transfer
        else -> TripStopContextKind.OnTrip
    }
    return TripStopContext(kind, passing.map { it.route.label }.distinct())
}

// The first thing that keeps a stop reminder from arriving, in the order the rider has to fix them.
private fun stopReminderHealth(context: Context, stopRemindersOn: Boolean): StopReminderHealthStatus = when {
    !stopRemindersOn -> StopReminderHealthStatus.RemindersOff
    !hasNotificationPermission(context) -> StopReminderHealthStatus.NotificationsOff
    !hasForegroundLocationPermission(context) || !isDeviceLocationEnabled(context) -> StopReminderHealthStatus.LocationOff
    !hasBackgroundLocationPermission(context) -> StopReminderHealthStatus.BackgroundLocationOff
    // Only an explicit false counts as limited; a null PowerManager passes as not limited.
    context.getSystemService(PowerManager::class.java)?.isIgnoringBatteryOptimizations(context.packageName) == false ->
        StopReminderHealthStatus.BatteryLimited
    else -> StopReminderHealthStatus.Ready
}

@Composable
private fun MapSearchResultsCard(
    results: MapSearchResults,
    onRoute: (YbsRoute) -> Unit,
    onStop: (YbsStop) -> Unit,
    onPlace: (YbsPlace) -> Unit,
    onYps: (YpsLocation) -> Unit,
    modifier: Modifier,
) {
    // Capped at 300 dp with its own scroll, so many results never grow the card past that height.
    Card(modifier = modifier.fillMaxWidth().heightIn(max = 300.dp)) {
        Column(Modifier.verticalScroll(rememberScrollState()).padding(horizontal = 14.dp, vertical = 8.dp)) {
            // Shown only when all four lists are empty. A blank query never reaches it, because
            // the card is not drawn then.
            if (results.routes.isEmpty() && results.stops.isEmpty() && results.places.isEmpty() && results.ypsLocations.isEmpty()) {
                Text(
                    tr("No match for \"${results.query}\"", "\"${results.query}\" နှင့် ကိုက်ညီသည် မရှိပါ"),
                    color = AppTextSecondary,
                    modifier = Modifier.padding(vertical = 8.dp),
                )
            }
            // Rows come in a fixed order: lines, stops, places, then top-up points.
            results.routes.forEach { route ->
                MapSearchResultRow(tr("Line ${route.label}", "လိုင်း ${route.label}"), route.name, OpenRouteAction(onRoute, route))
            }
            results.stops.forEach { stop -> MapSearchResultRow(stop.mapLabel, stop.routeDetailLabel, OpenStopAction(onStop, stop)) }
            results.places.forEach { place ->
                MapSearchResultRow(tr(place.nameEn, place.displayName), tr(place.townshipEn, place.townshipMm), SelectPlaceAction(onPlace, place))
            }
            results.ypsLocations.forEach { location -> TopUpStationRow(location = location, onClick = { onYps(location) }) }
        }
    }
}

@Composable
private fun MapSearchResultRow(title: String, subtitle: String, onClick: () -> Unit) {
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 8.dp)) {
        Text(title, fontWeight = FontWeight.Bold, maxLines = 1)
        // A blank subtitle leaves out the second line.
        if (subtitle.isNotBlank()) Text(subtitle, color = AppTextSecondary, maxLines = 1, style = MaterialTheme.typography.bodySmall)
    }
}

@Composable
private fun TripMapPanel(legs: List<TripMapLeg>, labels: List<TripStopMapLabel>, tab: MutableState<TripMapPanelTab>) {
    Column(Modifier.fillMaxWidth().heightIn(max = 320.dp).padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // selectedTabIndex is the ordinal, so the tab order follows TripMapPanelTab's declaration
        // order.
        TabRow(selectedTabIndex = tab.value.ordinal) {
            TripMapPanelTab.entries.forEach { entry ->
                Tab(
                    selected = tab.value == entry,
                    onClick = { tab.value = entry },
                    text = { Text(if (entry == TripMapPanelTab.Summary) tr("Summary", "အကျဉ်း") else tr("Stops", "မှတ်တိုင်များ")) },
                )
            }
        }
        Column(Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            when (tab.value) {
                TripMapPanelTab.Summary -> {
                    // Ride stops are summed over the legs, e.g. legs of 5 and 7 read "2 rides · 12
                    // stops".
                    val rideStops = legs.sumOf { it.rideStopCount }
                    Text(tr("${legs.size} rides · $rideStops stops", "စီးရန် ${legs.size} ကြိမ် · မှတ်တိုင် $rideStops ခု"), fontWeight = FontWeight.Bold)
                    legs.forEach { leg ->
                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            RouteBadge(routeCode = leg.route, color = toColor(leg.route))
                            Column(Modifier.weight(1f)) {
                                Text("${leg.fromStop.mapLabel} → ${leg.toStop.mapLabel}", maxLines = 2)
                                Text(
                                    tr("${leg.rideStopCount} stops", "မှတ်တိုင် ${leg.rideStopCount} ခု"),
                                    color = AppTextSecondary,
                                    style = MaterialTheme.typography.bodySmall,
                                )
                            }
                        }
                    }
                }
                // Lists every label from tripStopMapLabels in order, with a dot in its accent
                // colour and any tag in that colour.
                TripMapPanelTab.Stops -> labels.forEach { label ->
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        Box(Modifier.size(10.dp).background(label.accentColor, CircleShape))
                        Text(label.text, maxLines = 1, modifier = Modifier.weight(1f))
                        if (label.tag != null) {
                            Text(label.tag, color = label.accentColor, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelMedium)
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun RouteMapPanel(route: YbsRoute?, labels: List<RouteStopLabel>, routeWay: Boolean) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // With no line it shows a hint and returns from the Row lambda, so nothing else is laid
        // out.
        if (route == null) {
            Text(tr("Open a bus line or a trip to see it here.", "ယာဉ်လိုင်း သို့မဟုတ် ခရီးစဉ်ကို ဖွင့်ပါ။"), color = AppTextSecondary)
            return@Row
        }
        RouteBadge(routeCode = route, color = toColor(route))
        Column(Modifier.weight(1f)) {
            val first = labels.firstOrNull()?.stop?.mapLabel.orEmpty()
            val last = labels.lastOrNull()?.stop?.mapLabel.orEmpty()
            // A segment is titled by its first and last stops, and the whole line by its name. The
            // stop count is the size of labels, which are deduplicated.
            Text(if (routeWay) "$first → $last" else route.name, fontWeight = FontWeight.Bold, maxLines = 2)
            Text(tr("${labels.size} stops", "မှတ်တိုင် ${labels.size} ခု"), color = AppTextSecondary)
        }
    }
}

// While the app is in the foreground with location granted, each fix goes to onLocation.
@SuppressLint("MissingPermission")
@Composable
internal fun NearbyLocationUpdates(context: Context, onLocation: (Location) -> Unit) {
    // rememberUpdatedState lets the listener call the newest onLocation without restarting updates
    // when the caller passes a new lambda.
    val current = rememberUpdatedState(onLocation)
    // The effect starts on resume, restarts if context changes, and removes the same listener on
    // pause or disposal.
    LifecycleResumeEffect(context) {
        val manager = context.getSystemService(LocationManager::class.java)
        val listener = LocationListener { current.value(it) }
        if (manager != null && hasForegroundLocationPermission(context)) {
            // Registers with every enabled provider, at most every 15 s or 25 m, delivered on the
            // main looper. Permission and providers are checked only at resume, so a grant made
            // while resumed takes effect on the next resume.
            manager.getProviders(true).forEach { manager.requestLocationUpdates(it, 15_000L, 25f, listener, Looper.getMainLooper()) }
        }
        onPauseOrDispose { manager?.removeUpdates(listener) }
    }
}

// Drag up only expands; drag down collapses first and dismisses only from the collapsed state, as
// the callers decide. A tap calls onClick.
@Composable
internal fun BottomSheetDragHandle(
    onClick: (() -> Unit)? = null,
    onDragUp: (() -> Unit)? = null,
    onDragDown: (() -> Unit)? = null,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(20.dp)
            .clickable(enabled = onClick != null) { onClick?.invoke() }
            .pointerInput(onDragUp, onDragDown) {
                // total is reset at each drag start and sums the drag's vertical amounts; upward
                // is negative. A drag ending at exactly 0 calls neither callback, and new
                // callbacks restart the gesture handler.
                var total = 0f
                detectVerticalDragGestures(
                    onDragStart = { total = 0f },
                    onDragEnd = { if (total < 0) onDragUp?.invoke() else if (total > 0) onDragDown?.invoke() },
                ) { _, amount -> total += amount }
            },
        contentAlignment = Alignment.Center,
    ) {
        // The 40 × 4 dp bar is only drawn; the outer 20 dp box takes the touches.
        Box(Modifier.size(width = 40.dp, height = 4.dp).background(AppBorder, RoundedCornerShape(2.dp)))
    }
}

@Composable
internal fun StopIconBox(size: Dp) {
    Box(
        modifier = Modifier.size(size).background(EasyOrange.copy(alpha = 0.16f), RoundedCornerShape(14.dp)),
        contentAlignment = Alignment.Center,
    ) {
        Icon(Icons.Filled.DirectionsBus, null, tint = EasyOrange, modifier = Modifier.size(size / 2))
    }
}

@Composable
private fun MapPill(text: String, color: Color = EasyOrange, onClick: (() -> Unit)? = null) {
    // The background is the colour at 16 % alpha behind bold text in the theme colour, and
    // RoundedCornerShape(50) rounds the ends fully. Without onClick the pill is not clickable.
    Text(
        text = text,
        style = MaterialTheme.typography.labelMedium,
        fontWeight = FontWeight.Bold,
        maxLines = 1,
        modifier = Modifier
            .background(color.copy(alpha = 0.16f), RoundedCornerShape(50))
            .clickable(enabled = onClick != null) { onClick?.invoke() }
            .padding(horizontal = 12.dp, vertical = 6.dp),
    )
}

@Composable
internal fun TripStopContextPill(tripStopContext: TripStopContext) {
    val role = when (tripStopContext.kind) {
        TripStopContextKind.Start -> tr("Trip start", "ခရီးစမှတ်")
        TripStopContextKind.Transfer -> tr("Transfer", "ပြောင်းစီး")
        TripStopContextKind.Destination -> tr("Destination", "ဆုံးမှတ်")
        TripStopContextKind.OnTrip -> tr("On your trip", "ခရီးလမ်းပေါ်")
    }
    // Puts the role first, then the line labels, joined by a middle dot, e.g. "Transfer · 21 ·
    // 54".
    MapPill((listOf(role) + tripStopContext.routeLabels).joinToString(" · "))
}

@Composable
internal fun StopSelectionStatusPill(startStop: YbsStop?, endStop: YbsStop?, selectionTarget: StopTarget) {
    MapPill(
        when (selectionTarget) {
            // Only the end being chosen is shown, followed by its stop name after a colon when
            // that end is already set.
            StopTarget.Start -> tr("Choosing start", "စမှတ် ရွေးနေသည်") + (startStop?.let { ": ${it.mapLabel}" } ?: "")
            StopTarget.End -> tr("Choosing destination", "ဆုံးမှတ် ရွေးနေသည်") + (endStop?.let { ": ${it.mapLabel}" } ?: "")
        },
        color = AppTextSecondary,
    )
}

@Composable
internal fun StopRoutePill(route: YbsRoute, onClick: () -> Unit) = MapPill(route.label, toColor(route), onClick)

@Composable
internal fun StopMoreRoutesChip(routeCount: Int, onClick: () -> Unit) =
    MapPill(tr("All $routeCount lines", "လိုင်း $routeCount ခုလုံး"), AppTextSecondary, onClick)

@Composable
internal fun StopReminderHealthPill(reminderHealth: StopReminderHealthStatus, onFix: () -> Unit) {
    // The when is exhaustive over StopReminderHealthStatus, so a new status needs text here.
    val text = when (reminderHealth) {
        StopReminderHealthStatus.Ready -> tr("Reminders ready", "သတိပေးချက် အသင့်")
        StopReminderHealthStatus.NotificationsOff -> tr("Notifications off - fix", "အသိပေးချက် ပိတ်ထား - ပြင်ရန်")
        StopReminderHealthStatus.LocationOff -> tr("Location off - fix", "တည်နေရာ ပိတ်ထား - ပြင်ရန်")
        StopReminderHealthStatus.BackgroundLocationOff -> tr("Background location off - fix", "နောက်ခံတည်နေရာ ပိတ်ထား - ပြင်ရန်")
        StopReminderHealthStatus.BatteryLimited -> tr("Battery may limit reminders", "Battery ကြောင့် ကန့်သတ်နိုင်")
        StopReminderHealthStatus.RemindersOff -> tr("Stop reminders off - fix", "မှတ်တိုင်သတိပေးချက် ပိတ်ထား - ပြင်ရန်")
    }
    // Ready uses its own fixed colour and every other status EasyOrange. Every status, Ready
    // included, passes onFix as the tap.
    MapPill(text, if (reminderHealth == StopReminderHealthStatus.Ready) Color(0xFF2E7D32) else EasyOrange, onFix)
}

@Composable
internal fun StopMapDialogButtonContent(selectionTarget: StopTarget) = Text(
    if (selectionTarget == StopTarget.Start) tr("Set as start", "စမှတ်အဖြစ် ရွေး") else tr("Set as destination", "ဆုံးမှတ်အဖြစ် ရွေး"),
    fontWeight = FontWeight.Bold,
)

@Composable
internal fun StopMapDialogOutlinedContent(selectionTarget: StopTarget) = Text(
    if (selectionTarget == StopTarget.Start) tr("Set as destination", "ဆုံးမှတ်အဖြစ် ရွေး") else tr("Set as start", "စမှတ်အဖြစ် ရွေး"),
)

@Composable
internal fun StopMapDialogMoreInfoContent() = Text(tr("More info", "အသေးစိတ်"))

@Composable
internal fun StopMapDialogNotifyContent(watched: Boolean, tripStopContext: TripStopContext?) = Text(
    when {
        watched -> tr("Stop watching", "စောင့်ကြည့်မှု ရပ်")
        tripStopContext?.kind == TripStopContextKind.Destination -> tr("Alert me here", "ဒီမှာ သတိပေးပါ")
        else -> tr("Notify me", "အသိပေးပါ")
    },
)

@Composable
internal fun TopUpStationRow(location: YpsLocation, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Icon(Icons.Filled.CreditCard, null, tint = EasyOrange)
        Column(Modifier.weight(1f)) {
            Text(getMapLabel(location), fontWeight = FontWeight.Bold, maxLines = 1)
            // A blank address leaves out the second line.
            if (location.address.isNotBlank()) Text(location.address, color = AppTextSecondary, maxLines = 1)
        }
    }
}

@Composable
internal fun TopUpStationTicket(location: YpsLocation, onClick: () -> Unit) {
    // Fixed at 180 dp wide. Unlike TopUpStationRow, it shows the address line even when the
    // address is blank.
    Card(onClick = onClick, modifier = Modifier.width(180.dp)) {
        Column(Modifier.padding(10.dp)) {
            Text(getMapLabel(location), fontWeight = FontWeight.Bold, maxLines = 1)
            Text(location.address, color = AppTextSecondary, maxLines = 1, style = MaterialTheme.typography.bodySmall)
        }
    }
}

@Composable
internal fun QuickIssueChip(label: String) = MapPill(label, AppTextSecondary)
