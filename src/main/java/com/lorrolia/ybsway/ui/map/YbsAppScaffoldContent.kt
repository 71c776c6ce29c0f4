/*
 * Composes the app's main screen as a Scaffold with a bottom bar and a body, then emits up to four
 * dialogs and a trip assistant sheet on top of it. Every input is a state holder or value owned by
 * the caller; the class keeps no state of its own and only reads and writes those holders. Each
 * dialog is shown while its holder is set (a non-null id, non-empty leg keys, a true flag, or a
 * non-null feature and issue), and each button or dismiss path clears that holder to close it.
 * Dialogs hand off to one another by writing state: the watch and tracking confirmations can set
 * the location prompt holders or the notification flag, and the next recomposition shows that
 * dialog. The location prompt clears itself before it launches a permission request or opens a
 * settings screen.
 */
package com.lorrolia.ybsway.ui.map

import android.Manifest
import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.lorrolia.ybsway.data.YbsDataset
import com.lorrolia.ybsway.notifications.YbsNotificationEvent
import com.lorrolia.ybsway.ui.theme.AppearanceMode

/**
 * A composable function object: invoke must run inside a composition. The MutableState parameters
 * are shared with YbsAppBottomBar, YbsAppBody and the navigation and tracking helpers, so a write
 * from any of them recomposes the dialogs here, and a write here changes what those screens show.
 */
internal class YbsAppScaffoldContent(
    private val modifier: Modifier,
    private val dataset: YbsDataset,
    private val showTripAssistant: MutableState<Boolean>,
    private val context: Context,
    private val locationPromptFeature: MutableState<LocationPromptFeature?>,
    private val locationPromptIssue: MutableState<LocationAccessIssue?>,
    private val locationPromptStopId: MutableState<Int?>,
    private val locationPromptTripLegKeys: MutableState<List<String>>,
    private val startStopId: MutableState<Int?>,
    private val startPlaceId: MutableState<String?>,
    private val endStopId: MutableState<Int?>,
    private val stopTarget: MutableState<StopTarget>,
    private val selectedTab: MutableState<MainTab>,
    private val backStack: MutableState<List<String>>,
    private val routeWayStartStopId: MutableState<Int?>,
    private val routeWayEndStopId: MutableState<Int?>,
    private val tripMapLegKeys: MutableState<List<String>>,
    private val mapMode: MutableState<MapMode>,
    private val mapLayer: MutableState<MapLayer>,
    private val focusedYpsId: MutableState<Int?>,
    private val focusedStopId: MutableState<Int?>,
    private val pendingMapSearchQuery: MutableState<String?>,
    private val pendingTrackingLegKeys: MutableState<List<String>>,
    private val foregroundLocationPermissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val pendingWatchStopId: MutableState<Int?>,
    private val showNotificationPermissionPrompt: MutableState<Boolean>,
    private val showBottomBar: Boolean,
    private val defaultMapMode: MutableState<MapMode>,
    private val defaultMapLayer: MutableState<MapLayer>,
    private val recentTrips: List<RecentTripSummary>,
    private val endPlaceId: MutableState<String?>,
    private val selectedRouteId: MutableState<String?>,
    private val tripDetailLegKeys: MutableState<List<String>>,
    private val selectedStopDetailId: MutableState<Int?>,
    private val appearanceMode: AppearanceMode,
    private val onAppearanceModeChange: (AppearanceMode) -> Unit,
    private val favoriteRouteIds: MutableState<List<String>>,
    private val recentRouteIds: MutableState<List<String>>,
    private val activeTrackedTripKey: MutableState<String?>,
    private val tripTrackingDistanceMeters: MutableState<Int>,
    private val notificationEvents: MutableState<List<YbsNotificationEvent>>,
    private val recentTripKeys: MutableState<List<String>>,
    private val stopReminderNotificationsEnabled: MutableState<Boolean>,
    private val watchedStopIds: MutableState<List<Int>>,
    private val appLanguage: MutableState<AppLanguage>,
    private val recentStopIds: MutableState<List<Int>>,
    private val favoritePlaceIds: MutableState<List<String>>,
    private val tripReminderNotificationsEnabled: MutableState<Boolean>,
    private val serviceAlertNotificationsEnabled: MutableState<Boolean>,
    private val fareDataNotificationsEnabled: MutableState<Boolean>,
    private val quietHoursEnabled: MutableState<Boolean>,
    private val notificationPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
) : @Composable () -> Unit {
    // Reads the holders' values during composition, so a callback that writes one of them re-runs
    // this function and shows or hides the matching block below.
    @Composable
    override fun invoke() {
                // The bottom bar receives only the tab, back stack, route, map and assistant
                // holders it needs. The body receives the Scaffold padding so that its content is
                // laid out clear of the bar.
                Scaffold(
                    modifier = modifier.fillMaxSize(),
                    bottomBar = {
                        YbsAppBottomBar(
                            showBottomBar = showBottomBar,
                            selectedTab = selectedTab,
                            backStack = backStack,
                            routeWayStartStopId = routeWayStartStopId,
                            routeWayEndStopId = routeWayEndStopId,
                            tripMapLegKeys = tripMapLegKeys,
                            pendingMapSearchQuery = pendingMapSearchQuery,
                            mapMode = mapMode,
                            mapLayer = mapLayer,
                            showTripAssistant = showTripAssistant,
                            defaultMapMode = defaultMapMode,
                            defaultMapLayer = defaultMapLayer,
                        )
                    }
                ) { padding ->
                    YbsAppBody(
                        padding = padding,
                        dataset = dataset,
                        recentTrips = recentTrips,
                        stopTarget = stopTarget,
                        selectedTab = selectedTab,
                        backStack = backStack,
                        startStopId = startStopId,
                        startPlaceId = startPlaceId,
                        endStopId = endStopId,
                        endPlaceId = endPlaceId,
                        routeWayStartStopId = routeWayStartStopId,
                        routeWayEndStopId = routeWayEndStopId,
                        tripMapLegKeys = tripMapLegKeys,
                        pendingMapSearchQuery = pendingMapSearchQuery,
                        mapMode = mapMode,
                        mapLayer = mapLayer,
                        focusedYpsId = focusedYpsId,
                        focusedStopId = focusedStopId,
                        selectedRouteId = selectedRouteId,
                        context = context,
                        tripDetailLegKeys = tripDetailLegKeys,
                        locationPromptFeature = locationPromptFeature,
                        locationPromptIssue = locationPromptIssue,
                        locationPromptStopId = locationPromptStopId,
                        locationPromptTripLegKeys = locationPromptTripLegKeys,
                        pendingTrackingLegKeys = pendingTrackingLegKeys,
                        showNotificationPermissionPrompt = showNotificationPermissionPrompt,
                        selectedStopDetailId = selectedStopDetailId,
                        pendingWatchStopId = pendingWatchStopId,
                        appearanceMode = appearanceMode,
                        onAppearanceModeChange = onAppearanceModeChange,
                        favoriteRouteIds = favoriteRouteIds,
                        recentRouteIds = recentRouteIds,
                        activeTrackedTripKey = activeTrackedTripKey,
                        tripTrackingDistanceMeters = tripTrackingDistanceMeters,
                        notificationEvents = notificationEvents,
                        defaultMapMode = defaultMapMode,
                        defaultMapLayer = defaultMapLayer,
                        recentTripKeys = recentTripKeys,
                        stopReminderNotificationsEnabled = stopReminderNotificationsEnabled,
                        watchedStopIds = watchedStopIds,
                        appLanguage = appLanguage,
                        recentStopIds = recentStopIds,
                        favoritePlaceIds = favoritePlaceIds,
                        tripReminderNotificationsEnabled = tripReminderNotificationsEnabled,
                        serviceAlertNotificationsEnabled = serviceAlertNotificationsEnabled,
                        fareDataNotificationsEnabled = fareDataNotificationsEnabled,
                        quietHoursEnabled = quietHoursEnabled,
                    )
                }

                // The assistant sheet is shown only while the flag is true. Every callback sets
                // the flag to false before it acts, so the sheet closes before any navigation or
                // state change takes effect.
                if (showTripAssistant.value) {
                    // Resolves the chosen ids to stops. The result is null when no id is set or
                    // when the id is missing from stopsById, and the sheet then receives null for
                    // that end.
                    val selectedStart = startStopId.value?.let(dataset.stopsById::get)
                    val selectedEnd = endStopId.value?.let(dataset.stopsById::get)

                    // Only the sizes of the favourite and recent route lists are passed, not the
                    // lists themselves. The Clear Route callback resets the route endpoints and
                    // legs, restores the default map mode and layer, and returns to the Map tab.
                    TripAssistantSheet(
                        selectedStart = selectedStart,
                        selectedEnd = selectedEnd,
                        favoriteRouteCount = favoriteRouteIds.value.size,
                        recentRouteCount = recentRouteIds.value.size,
                        onDismiss = { showTripAssistant.value = false },
                        onUseNearestStop = {
                            showTripAssistant.value = false
                            useNearestStopAsStart(
                                context = context,
                                dataset = dataset,
                                locationPromptFeature = locationPromptFeature,
                                locationPromptIssue = locationPromptIssue,
                                locationPromptStopId = locationPromptStopId,
                                locationPromptTripLegKeys = locationPromptTripLegKeys,
                                startStopId = startStopId,
                                startPlaceId = startPlaceId,
                                recentStopIds = recentStopIds,
                                endStopId = endStopId,
                                stopTarget = stopTarget,
                                selectedTab = selectedTab,
                                backStack = backStack,
                            )
                        },
                        onPickStart = {
                            showTripAssistant.value = false
                            chooseStop(stopTarget, selectedTab, backStack, StopTarget.Start)
                        },
                        onPickEnd = {
                            showTripAssistant.value = false
                            chooseStop(stopTarget, selectedTab, backStack, StopTarget.End)
                        },
                        onFindRoute = {
                            showTripAssistant.value = false
                            openRouteSearchNext(startStopId, stopTarget, endStopId, selectedTab, backStack)
                        },
                        onClearRoute = {
                            showTripAssistant.value = false
                            routeWayStartStopId.value = null
                            routeWayEndStopId.value = null
                            tripMapLegKeys.value = emptyList()
                            mapMode.value = defaultMapMode.value
                            mapLayer.value = defaultMapLayer.value
                            navigateTo(selectedTab, backStack, MainTab.Map)
                        },
                        onOpenTopUp = {
                            showTripAssistant.value = false
                            openTopUpMap(
                                focusedYpsId = focusedYpsId,
                                focusedStopId = focusedStopId,
                                routeWayStartStopId = routeWayStartStopId,
                                routeWayEndStopId = routeWayEndStopId,
                                tripMapLegKeys = tripMapLegKeys,
                                pendingMapSearchQuery = pendingMapSearchQuery,
                                mapMode = mapMode,
                                selectedTab = selectedTab,
                                backStack = backStack,
                            )
                        },
                        onOpenSaved = {
                            showTripAssistant.value = false
                            navigateTo(selectedTab, backStack, MainTab.Saved)
                        },
                        onOpenHome = {
                            showTripAssistant.value = false
                            goHome(selectedTab, backStack, focusedStopId, focusedYpsId)
                        },
                    )
                }

                // A non-null pending id opens the "Watch this stop?" dialog for that stop.
                pendingWatchStopId.value?.let { stopId ->
                    val stop = dataset.stopsById[stopId]
                    // An id that stopsById does not contain is cleared here without showing
                    // anything, which drops the request on the next recomposition.
                    if (stop == null) {
                        pendingWatchStopId.value = null
                    } else {
                        // Keyed on the stop, so the location check runs once per stop instead of
                        // on every recomposition. Its result picks both the dismiss button and the
                        // body text.
                        val alreadyNear = remember(stop) { isAlreadyNearStop(context, stop) }
                        // The confirm path registers the arrival reminder, appends the stop id to
                        // watchedStopIds, turns on stop reminder notifications and clears the
                        // pending id, which closes this dialog. It does not check location
                        // permission first; the location prompt's retry path runs the same steps
                        // only after it has checked permissions.
                        AlertDialog(
                            onDismissRequest = { pendingWatchStopId.value = null },
                            confirmButton = {
                                TextButton(
                                    onClick = {
                                        registerArrivalReminder(stop, context)
                                        watchedStopIds.value = watchedStopIds.value + stop.id
                                        stopReminderNotificationsEnabled.value = true
                                        pendingWatchStopId.value = null
                                        if (!hasNotificationPermission(context)) {
                                            // Only sets the flag. The notification dialog at the
                                            // end of invoke then appears on the next
                                            // recomposition, and only when the permission is
                                            // missing and shouldRequestNotificationPermission
                                            // agrees.
                                            if (shouldRequestNotificationPermission(context)) {
                                                showNotificationPermissionPrompt.value = true
                                            }
                                        }
                                    },
                                ) {
                                    // Label of the confirm button.
                                    Text("Start reminder")
                                }
                            },
                            dismissButton = {
                                if (alreadyNear) PendingWatchStopDismissButton(pendingWatchStopId) else TextButton(onClick = { pendingWatchStopId.value = null }) {
                                    // When the rider is not already near the stop, "Not now" only
                                    // clears the pending id. When the rider is near,
                                    // PendingWatchStopDismissButton is given the same holder
                                    // instead.
                                    Text("Not now")
                                }
                            },
                            title = { Text("Watch this stop?") },
                            text = {
                                if (alreadyNear) AlreadyNearWatchText(stop) else Text(
                                    text = "We will create a stop reminder for ${stop.mapLabel}, track your location in the background until you arrive, and wake YbsWay for jump-off alerts.",
                                )
                            },
                        )
                    }
                }

                // Non-empty keys are what keep this dialog open. Every button and the dismiss path
                // empty them to close it. A rider already near the destination confirms on Trip
                // Detail instead.
                if (pendingTrackingLegKeys.value.isNotEmpty() && !isAlreadyNearDestination(context, pendingTrackingLegKeys.value.toTripMapLegs(dataset), tripTrackingDistanceMeters.value)) {
                    // Rebuilds the legs from the pending keys. The guard above converts the same
                    // keys once more to test whether the rider is already near the destination.
                    val pendingLegs = pendingTrackingLegKeys.value.toTripMapLegs(dataset)
                    // The label of the last leg's toStop, or an empty string when no legs resolve.
                    // It appears in the body text.
                    val destinationLabel = pendingLegs.lastOrNull()?.toStop?.mapLabel.orEmpty()
                    // The confirm button chooses between opening the location prompt and starting
                    // tracking, depending on the location state at the moment of the click.
                    AlertDialog(
                        onDismissRequest = { pendingTrackingLegKeys.value = emptyList() },
                        confirmButton = {
                            TextButton(
                                onClick = {
                                    val hasForegroundPermission = hasForegroundLocationPermission(context)
                                    val deviceLocationEnabled = isDeviceLocationEnabled(context)
                                    when {
                                        // Permission is checked first. If both permission and
                                        // device location are missing, the prompt reports
                                        // PermissionMissing, and DeviceLocationOff is reported
                                        // only once permission is granted. The pending keys are
                                        // copied into the prompt so that its retry can resume
                                        // tracking. pendingTrackingLegKeys is not cleared in this
                                        // branch.
                                        !hasForegroundPermission -> {
                                            showLocationPrompt(
                                                featureState = locationPromptFeature,
                                                issueState = locationPromptIssue,
                                                stopIdState = locationPromptStopId,
                                                tripLegKeysState = locationPromptTripLegKeys,
                                                feature = LocationPromptFeature.DestinationTracking,
                                                issue = LocationAccessIssue.PermissionMissing,
                                                pendingLegKeys = pendingTrackingLegKeys.value,
                                            )
                                        }

                                        // Reached only when foreground permission is held. It
                                        // records the same feature and keys with the
                                        // DeviceLocationOff issue.
                                        !deviceLocationEnabled -> {
                                            showLocationPrompt(
                                                featureState = locationPromptFeature,
                                                issueState = locationPromptIssue,
                                                stopIdState = locationPromptStopId,
                                                tripLegKeysState = locationPromptTripLegKeys,
                                                feature = LocationPromptFeature.DestinationTracking,
                                                issue = LocationAccessIssue.DeviceLocationOff,
                                                pendingLegKeys = pendingTrackingLegKeys.value,
                                            )
                                        }

                                        else -> {
                                            // requireBackgroundPermission is false, so tracking is
                                            // attempted with foreground access alone. The returned
                                            // Boolean says whether tracking actually started.
                                            val started = startBestEffortTripTracking(
                                                context = context,
                                                legs = pendingLegs,
                                                notificationEvents = notificationEvents,
                                                requireBackgroundPermission = false,
                                            )
                                            // A false result leaves activeTrackedTripKey
                                            // unchanged.
                                            if (started) {
                                                // The key is set on every successful start, as the
                                                // tracking distance always holds a value. Only
                                                // tripKey survives; the rest of TripTrackingState is
                                                // discarded. The key joins the leg keys with "|", so
                                                // ["a", "b"] gives "a|b".
                                                activeTrackedTripKey.value = tripTrackingDistanceMeters.value?.let { distanceMeters ->
                                                    TripTrackingState(
                                                        tripKey = pendingTrackingLegKeys.value.joinToString("|"),
                                                        legKeys = pendingTrackingLegKeys.value,
                                                        destinationLabel = pendingLegs.lastOrNull()?.toStop?.mapLabel.orEmpty(),
                                                        distanceMeters = distanceMeters,
                                                        startedAtEpochMs = System.currentTimeMillis(),
                                                    ).tripKey
                                                }
                                            }
                                            // Cleared whether or not tracking started, so the
                                            // dialog closes in both cases.
                                            pendingTrackingLegKeys.value = emptyList()
                                            // Asks for notifications only after a successful
                                            // start, because there is nothing to alert about
                                            // otherwise.
                                            if (
                                                started &&
                                                !hasNotificationPermission(context) &&
                                                shouldRequestNotificationPermission(context)
                                            ) {
                                                showNotificationPermissionPrompt.value = true
                                            }
                                        }
                                    }
                                },
                            ) {
                                // Label of the confirm button.
                                Text("Start")
                            }
                        },
                        dismissButton = {
                            TextButton(onClick = { pendingTrackingLegKeys.value = emptyList() }) {
                                // Dismissing only empties the keys. No location prompt or tracking
                                // is started.
                                Text("Not now")
                            }
                        },
                        title = { Text("Track this trip?") },
                        text = {
                            Text(
                                text = buildString {
                                    // Built from the current state on each recomposition. For
                                    // example, the label "A" with a distance of 300 gives "We will
                                    // track your progress to A and alert you when you are within
                                    // 300 meters of your drop-off stop."
                                    append("We will track your progress to ")
                                    // An empty label leaves a gap before " and alert you", because
                                    // no placeholder is substituted.
                                    append(destinationLabel)
                                    // The distance that follows is read at composition time, so
                                    // changing the setting while the dialog is open updates the
                                    // text.
                                    append(" and alert you when you are within ")
                                    // Appends the tracking distance as a number, with no unit
                                    // conversion. The unit comes from the next fragment.
                                    append((tripTrackingDistanceMeters.value ?: DefaultTripTrackingDistanceMeters))
                                    // Closing fragment that completes the sentence.
                                    append(" meters of your drop-off stop.")
                                },
                            )
                        },
                    )
                }

                // Both holders must be set for the prompt to show. showLocationPrompt fills them
                // and clearLocationPrompt empties them together with the stop id and leg keys.
                if (locationPromptFeature.value != null && locationPromptIssue.value != null) {
                    // The guard above has already checked both values against null, so these reads
                    // supply the non-null types that the dialog expects.
                    val feature = locationPromptFeature.value ?: LocationPromptFeature.MapLocation
                    val issue = locationPromptIssue.value ?: LocationAccessIssue.PermissionMissing
                    // Keyed on the state holder objects rather than their values, so the same
                    // lambda is reused across recompositions. Because it reads the values only
                    // when clicked, it still sees the current feature and issue.
                    val onConfirm = remember(
                        locationPromptIssue,
                        locationPromptFeature,
                        locationPromptStopId,
                        locationPromptTripLegKeys,
                        foregroundLocationPermissionLauncher,
                        context,
                    ) {
                        {
                            // Delegates to handleLocationPromptAction, which clears the prompt and
                            // then requests permission or opens the matching settings screen.
                            handleLocationPromptAction(
                                launcher = foregroundLocationPermissionLauncher,
                                context = context,
                                issueState = locationPromptIssue,
                                featureState = locationPromptFeature,
                                stopIdState = locationPromptStopId,
                                tripLegKeysState = locationPromptTripLegKeys,
                            )
                        }
                    }
                    // Retrying is only offered once background location is the remaining blocker.
                    val onRetry = if (locationPromptIssue.value == LocationAccessIssue.BackgroundLocationOff) {
                        // Also keyed on holder objects. The lambda resumes whichever action opened
                        // the prompt, using the permission state at the moment of the click.
                        remember(
                            locationPromptFeature,
                            locationPromptStopId,
                            locationPromptTripLegKeys,
                            locationPromptIssue,
                            dataset,
                            context,
                            pendingWatchStopId,
                            showNotificationPermissionPrompt,
                            pendingTrackingLegKeys,
                        ) {
                            {
                                // Branches on the feature that raised the prompt. Each branch
                                // closes the prompt, and the StopReminder and DestinationTracking
                                // branches may also resume their action.
                                when (locationPromptFeature.value) {
                                    // Resumes a stop reminder that was blocked on location access.
                                    LocationPromptFeature.StopReminder -> {
                                        // The stop id is read before clearLocationPrompt runs,
                                        // because clearing resets stopIdState.
                                        val stopId = locationPromptStopId.value
                                        val stop = stopId?.let(dataset.stopsById::get)
                                        // The three checks are taken when the button is pressed,
                                        // so a permission granted in settings just before the
                                        // retry counts.
                                        val hasForegroundPermission = hasForegroundLocationPermission(context)
                                        val deviceLocationEnabled = isDeviceLocationEnabled(context)
                                        val hasBackgroundPermission = hasBackgroundLocationPermission(context)
                                        // Closes the prompt before acting, whatever the outcome.
                                        clearLocationPrompt(
                                            featureState = locationPromptFeature,
                                            issueState = locationPromptIssue,
                                            stopIdState = locationPromptStopId,
                                            tripLegKeysState = locationPromptTripLegKeys,
                                        )
                                        // The reminder is registered only when the stop exists and
                                        // foreground permission, device location and background
                                        // permission all hold. Otherwise the retry only closes the
                                        // prompt.
                                        if (
                                            stop != null &&
                                            hasForegroundPermission &&
                                            deviceLocationEnabled &&
                                            hasBackgroundPermission
                                        ) {
                                            // Follows the same steps as the watch dialog's confirm
                                            // button, after the full permission check above.
                                            registerArrivalReminder(stop, context)
                                            watchedStopIds.value = watchedStopIds.value + stop.id
                                            stopReminderNotificationsEnabled.value = true
                                            // Clears the pending watch only when it refers to this
                                            // same stop, so that a watch request for a different
                                            // stop is left open.
                                            if (pendingWatchStopId.value == stop.id) {
                                                pendingWatchStopId.value = null
                                            }
                                            // Same notification follow-up as in the watch dialog.
                                            if (!hasNotificationPermission(context)) {
                                                if (shouldRequestNotificationPermission(context)) {
                                                    showNotificationPermissionPrompt.value = true
                                                }
                                            }
                                        }
                                    }

                                    // Resumes trip tracking. The legs come from the keys stored in
                                    // the prompt state, not from pendingTrackingLegKeys.
                                    LocationPromptFeature.DestinationTracking -> {
                                        // Read before clearLocationPrompt runs, because clearing
                                        // resets tripLegKeysState.
                                        val pendingLegKeys = locationPromptTripLegKeys.value
                                        // The leg list is empty when none of the stored keys
                                        // resolve against the dataset, and tracking is then
                                        // skipped below.
                                        val pendingLegs = pendingLegKeys.toTripMapLegs(dataset)
                                        val destinationLabel = pendingLegs.lastOrNull()?.toStop?.mapLabel.orEmpty()
                                        val hasForegroundPermission = hasForegroundLocationPermission(context)
                                        val deviceLocationEnabled = isDeviceLocationEnabled(context)
                                        val hasBackgroundPermission = hasBackgroundLocationPermission(context)
                                        // Closes the prompt after its keys have been captured.
                                        clearLocationPrompt(
                                            featureState = locationPromptFeature,
                                            issueState = locationPromptIssue,
                                            stopIdState = locationPromptStopId,
                                            tripLegKeysState = locationPromptTripLegKeys,
                                        )
                                        // Requires at least one resolved leg and all three
                                        // location conditions, including background permission.
                                        if (
                                            pendingLegs.isNotEmpty() &&
                                            hasForegroundPermission &&
                                            deviceLocationEnabled &&
                                            hasBackgroundPermission
                                        ) {
                                            // Unlike the confirm path of the tracking dialog, this
                                            // calls startTripTracking, and no result is checked
                                            // before the tracked key is set.
                                            startTripTracking(
                                                context = context,
                                                legs = pendingLegs,
                                                notificationEvents = notificationEvents,
                                            )
                                            // Only the tripKey is kept. Keys ["a", "b"] give
                                            // "a|b".
                                            activeTrackedTripKey.value =
                                                TripTrackingState(
                                                    tripKey = pendingLegKeys.joinToString("|"),
                                                    legKeys = pendingLegKeys,
                                                    destinationLabel = destinationLabel,
                                                    distanceMeters = tripTrackingDistanceMeters.value ?: DefaultTripTrackingDistanceMeters,
                                                    startedAtEpochMs = System.currentTimeMillis(),
                                                ).tripKey
                                            // Empties the tracking dialog's keys so that it does
                                            // not reopen for the trip that has just started.
                                            pendingTrackingLegKeys.value = emptyList()
                                            // Same notification follow-up as the other start
                                            // paths.
                                            if (!hasNotificationPermission(context)) {
                                                if (shouldRequestNotificationPermission(context)) {
                                                    showNotificationPermissionPrompt.value = true
                                                }
                                            }
                                        }
                                    }

                                    // Map location and the nearby stop have nothing to resume, so retry
                                    // only closes the prompt.
                                    LocationPromptFeature.MapLocation, LocationPromptFeature.NearbyStop -> {
                                        // Only resets the four prompt holders.
                                        clearLocationPrompt(
                                            featureState = locationPromptFeature,
                                            issueState = locationPromptIssue,
                                            stopIdState = locationPromptStopId,
                                            tripLegKeysState = locationPromptTripLegKeys,
                                        )
                                    }

                                    // A missing feature also only closes the prompt.
                                    null -> {
                                        clearLocationPrompt(
                                            featureState = locationPromptFeature,
                                            issueState = locationPromptIssue,
                                            stopIdState = locationPromptStopId,
                                            tripLegKeysState = locationPromptTripLegKeys,
                                        )
                                    }
                                }
                            }
                        }
                    } else {
                        // For the PermissionMissing and DeviceLocationOff issues, the dialog
                        // receives no retry callback.
                        null
                    }

                    // Receives the resolved feature and issue for its text, along with the confirm
                    // callback, the optional retry callback and the dismiss callback.
                    LocationAccessPromptDialog(
                        feature = feature,
                        issue = issue,
                        onConfirm = onConfirm,
                        onRetry = onRetry,
                        onDismiss = remember(
                            locationPromptFeature,
                            locationPromptIssue,
                            locationPromptStopId,
                            locationPromptTripLegKeys,
                        ) {
                            {
                                // Dismissing resets all four holders, which discards any pending
                                // stop or trip legs stored in the prompt.
                                clearLocationPrompt(
                                    featureState = locationPromptFeature,
                                    issueState = locationPromptIssue,
                                    stopIdState = locationPromptStopId,
                                    tripLegKeysState = locationPromptTripLegKeys,
                                )
                            }
                        },
                    )
                }

                // Opened by the watch and tracking paths above. Only this dialog launches the
                // system notification permission request.
                if (showNotificationPermissionPrompt.value) {
                    // Both buttons and the outside-dismiss path set the flag to false.
                    AlertDialog(
                        onDismissRequest = { showNotificationPermissionPrompt.value = false },
                        confirmButton = {
                            TextButton(
                                onClick = {
                                    showNotificationPermissionPrompt.value = false
                                    notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                                },
                            ) {
                                // On click, the flag is cleared before the request is launched.
                                // The grant result goes to the callback registered with
                                // notificationPermissionLauncher.
                                Text("Continue")
                            }
                        },
                        dismissButton = {
                            TextButton(onClick = { showNotificationPermissionPrompt.value = false }) {
                                // Closes the dialog without requesting permission. The flag can be
                                // set again by a later watch or tracking start.
                                Text("Not now")
                            }
                        },
                        title = { Text("Turn on notifications?") },
                        text = { Text("Allow notifications so YbsWay can wake your phone when the saved stop is near.") },
                    )
                }
    }

    // Reads the issue at click time, clears the prompt, then resolves that issue.
    private fun handleLocationPromptAction(
        launcher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
        context: Context,
        issueState: MutableState<LocationAccessIssue?>,
        featureState: MutableState<LocationPromptFeature?>,
        stopIdState: MutableState<Int?>,
        tripLegKeysState: MutableState<List<String>>,
    ) {
        // Captured before clearing, because clearLocationPrompt resets issueState together with
        // the other three holders.
        val issue = issueState.value
        // The prompt closes before the system dialog or settings screen opens, so it does not
        // reappear behind them.
        clearLocationPrompt(featureState, issueState, stopIdState, tripLegKeysState)
        when (issue) {
            // Requests fine and coarse location together in one launch. The result map goes to the
            // launcher's registered callback.
            LocationAccessIssue.PermissionMissing -> {
                launcher.launch(
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                    ),
                )
            }
            // Opens the device location settings screen. Nothing here re-checks the state when the
            // rider returns.
            LocationAccessIssue.DeviceLocationOff -> openDeviceLocationSettings(context)
            // Opens the background location settings screen. The retry callback in invoke can
            // resume the blocked action afterwards.
            LocationAccessIssue.BackgroundLocationOff -> openBackgroundLocationSettings(context)
            // Does nothing when no issue was set; the prompt has already been cleared above.
            null -> Unit
        }
    }
}
