/*
 * Connects the UI's stop-watching and trip-tracking actions to YbsNotificationManager. Location
 * access is checked first, and showLocationPrompt raises the shared prompt for whatever is
 * missing. Unconfirmed requests are parked in pendingWatchStopId or pendingTrackingLegKeys;
 * confirmed ones register a stop geofence or start destination tracking.
 * continueLocationFeatureWithLimitedBackground resumes a prompted request using foreground
 * location only. Watched stop ids are also saved to preferences, and activeTrackedTripKey holds
 * the legs' keys joined by '|'. notifyNearbyLocationEvents takes a Location fix, de-duplicates
 * stop alerts through a file-level set and ends tracking once the destination alert posts.
 */
package com.lorrolia.ybsway.ui.map

import android.content.Context
import android.location.Location
import androidx.compose.runtime.MutableState
import com.lorrolia.ybsway.data.GeoPoint
import com.lorrolia.ybsway.data.YbsDataset
import com.lorrolia.ybsway.data.YbsStop
import com.lorrolia.ybsway.data.distanceMetersTo
import com.lorrolia.ybsway.notifications.TripDestinationGeofence
import com.lorrolia.ybsway.notifications.WatchedStopGeofence
import com.lorrolia.ybsway.notifications.YbsNotificationEvent
import com.lorrolia.ybsway.notifications.YbsNotificationManager
import com.lorrolia.ybsway.notifications.YbsNotificationStore
import kotlin.math.ceil

private fun saveWatchedStops(context: Context, ids: List<Int>) {
    // distinct() keeps the stored list free of repeats even when a stop is added twice; for
    // example, [3, 5] plus 5 is saved as 3 and 5.
    YbsPrefs.of(context).edit().putString(YbsPrefs.WATCHED_STOP_IDS, ids.distinct().joinToString("\n")).apply()
}

private fun askForNotifications(context: Context, showNotificationPermissionPrompt: MutableState<Boolean>) {
    // The prompt is raised only when permission is missing and shouldRequestNotificationPermission
    // agrees. Otherwise the flag is left untouched and never set to false.
    if (!hasNotificationPermission(context) && shouldRequestNotificationPermission(context)) {
        showNotificationPermissionPrompt.value = true
    }
}

// Registers the stop's geofence and keeps the stop watched and stop reminders on across restarts.
internal fun registerArrivalReminder(stop: YbsStop, context: Context) {
    // routeCount falls back to 0 when YbsDatasetLoader.loaded is null.
    YbsNotificationManager.registerWatchedStop(
        context,
        WatchedStopGeofence(
            stopId = stop.id,
            stopName = stop.mapLabel,
            routeCount = YbsDatasetLoader.loaded?.routesServingStop(stop.id)?.size ?: 0,
            latitude = stop.point.latitude,
            longitude = stop.point.longitude,
        ),
    )
    val prefs = YbsPrefs.of(context)
    // Watched ids are read back from prefs, not from UI state, so the caller's watchedStopIds must
    // be updated separately, as continueLocationFeatureWithLimitedBackground does.
    saveWatchedStops(context, prefs.intList(YbsPrefs.WATCHED_STOP_IDS) + stop.id)
    // Only the preference is switched on here; the matching MutableState is set by the caller.
    prefs.edit().putBoolean(YbsPrefs.STOP_REMINDER_NOTIFICATIONS, true).apply()
}

// Unwatching needs nothing. Watching needs location access: a missing piece raises the location
// prompt, otherwise pendingWatchStopId opens the "Watch this stop?" dialog.
internal fun toggleWatchedStop(
    context: Context,
    watchedStopIds: MutableState<List<Int>>,
    locationPromptFeature: MutableState<LocationPromptFeature?>,
    locationPromptIssue: MutableState<LocationAccessIssue?>,
    locationPromptStopId: MutableState<Int?>,
    locationPromptTripLegKeys: MutableState<List<String>>,
    pendingWatchStopId: MutableState<Int?>,
    stopReminderNotificationsEnabled: MutableState<Boolean>,
    showNotificationPermissionPrompt: MutableState<Boolean>,
    stop: YbsStop,
    requireBackgroundPermission: Boolean = true,
) {
    // Unwatching removes the geofence and the id, then returns without any permission check.
    if (stop.id in watchedStopIds.value) {
        YbsNotificationManager.unregisterWatchedStop(context, stop.id)
        watchedStopIds.value = watchedStopIds.value.filter { it != stop.id }
        saveWatchedStops(context, watchedStopIds.value)
        return
    }
    // The checks run in order and only the first missing piece is reported. Example: with
    // permission granted but location off, DeviceLocationOff is shown even if background access is
    // also missing.
    val issue = when {
        !hasForegroundLocationPermission(context) -> LocationAccessIssue.PermissionMissing
        !isDeviceLocationEnabled(context) -> LocationAccessIssue.DeviceLocationOff
        // Passing requireBackgroundPermission = false skips this check, so a watch can proceed
        // with foreground access alone.
        requireBackgroundPermission && !hasBackgroundLocationPermission(context) -> LocationAccessIssue.BackgroundLocationOff
        else -> null
    }
    if (issue == null) {
        // No geofence is registered here; setting pendingWatchStopId is the whole effect.
        pendingWatchStopId.value = stop.id
    } else {
        showLocationPrompt(
            featureState = locationPromptFeature,
            issueState = locationPromptIssue,
            stopIdState = locationPromptStopId,
            tripLegKeysState = locationPromptTripLegKeys,
            feature = LocationPromptFeature.StopReminder,
            issue = issue,
            stopId = stop.id,
        )
    }
}

// Inside the stop's reminder radius already: its geofence sends no alert for this visit.
internal fun isAlreadyNearStop(context: Context, stop: YbsStop): Boolean {
    // Having no last known location counts as not near.
    val location = lastKnownLocation(context) ?: return false
    return distanceMetersTo(GeoPoint(location.latitude, location.longitude), stop.point) <=
        YbsNotificationManager.WATCHED_STOP_RADIUS_METERS
}

// Persists the trip, adds its destination geofence and starts the tracking service.
internal fun startTripTracking(
    context: Context,
    legs: List<TripMapLeg>,
    notificationEvents: MutableState<List<YbsNotificationEvent>>,
) {
    // Empty legs start nothing. The destination is the last leg's toStop.
    val destination = legs.lastOrNull()?.toStop ?: return
    // tripKey uses the same '|' join of legKey values as activeTrackedTripKey; for example, legs
    // keyed k1 and k2 give "k1|k2". routeChain joins the route labels with " > " for display.
    YbsNotificationManager.startTripTracking(
        context,
        TripDestinationGeofence(
            tripKey = legs.joinToString("|") { it.legKey() },
            routeChain = legs.joinToString(" > ") { it.route.label },
            destination = destination.mapLabel,
        ),
        destination.point.latitude,
        destination.point.longitude,
    )
    // notificationEvents is reloaded so it matches the store after tracking starts.
    notificationEvents.value = YbsNotificationStore.load(context)
}

// Starts only with foreground permission and device location on, and background permission
// when required. Returns whether tracking started.
internal fun startBestEffortTripTracking(
    context: Context,
    legs: List<TripMapLeg>,
    notificationEvents: MutableState<List<YbsNotificationEvent>>,
    requireBackgroundPermission: Boolean = true,
): Boolean {
    // The isEmpty check makes an empty trip report false, so a true result means startTripTracking
    // was called with legs.
    if (
        legs.isEmpty() ||
        !hasForegroundLocationPermission(context) ||
        !isDeviceLocationEnabled(context) ||
        (requireBackgroundPermission && !hasBackgroundLocationPermission(context))
    ) {
        return false
    }
    startTripTracking(context, legs, notificationEvents)
    return true
}

// Without confirmation the legs are held pending, which opens "Track this trip?". A confirmed
// start checks location access first and raises the location prompt for what is missing.
internal fun startDestinationTracking(
    context: Context,
    locationPromptFeature: MutableState<LocationPromptFeature?>,
    locationPromptIssue: MutableState<LocationAccessIssue?>,
    locationPromptStopId: MutableState<Int?>,
    locationPromptTripLegKeys: MutableState<List<String>>,
    tripTrackingDistanceMeters: MutableState<Int>,
    pendingTrackingLegKeys: MutableState<List<String>>,
    activeTrackedTripKey: MutableState<String?>,
    showNotificationPermissionPrompt: MutableState<Boolean>,
    notificationEvents: MutableState<List<YbsNotificationEvent>>,
    legs: List<TripMapLeg>,
    confirmed: Boolean = false,
) {
    val legKeys = legs.map { it.legKey() }
    // An empty trip does nothing at all; it opens no pending dialog and no prompt.
    if (legKeys.isEmpty()) return
    // An unconfirmed call does no permission checks and starts nothing.
    if (!confirmed) {
        pendingTrackingLegKeys.value = legKeys
        return
    }
    // Unlike toggleWatchedStop, this path never checks background access, and tracking below
    // starts with requireBackgroundPermission = false.
    val issue = when {
        !hasForegroundLocationPermission(context) -> LocationAccessIssue.PermissionMissing
        !isDeviceLocationEnabled(context) -> LocationAccessIssue.DeviceLocationOff
        else -> null
    }
    if (issue != null) {
        // The legs' keys are passed to showLocationPrompt together with tripLegKeysState, which
        // continueLocationFeatureWithLimitedBackground later reads to rebuild the trip.
        showLocationPrompt(
            featureState = locationPromptFeature,
            issueState = locationPromptIssue,
            stopIdState = locationPromptStopId,
            tripLegKeysState = locationPromptTripLegKeys,
            feature = LocationPromptFeature.DestinationTracking,
            issue = issue,
            pendingLegKeys = legKeys,
        )
        return
    }
    if (startBestEffortTripTracking(context, legs, notificationEvents, requireBackgroundPermission = false)) {
        // The key is set only when tracking actually started, and it is the same '|' join that was
        // used for the geofence's tripKey.
        activeTrackedTripKey.value = legKeys.joinToString("|")
        askForNotifications(context, showNotificationPermissionPrompt)
    }
}

// Whether the last known location is already within distanceMeters of the trip's destination.
internal fun isAlreadyNearDestination(context: Context, legs: List<TripMapLeg>, distanceMeters: Int): Boolean {
    // Returns false when there is no destination, no foreground permission or no last known
    // location. Example: a destination 180 m away with distanceMeters 200 returns true.
    val destination = legs.lastOrNull()?.toStop ?: return false
    if (!hasForegroundLocationPermission(context)) return false
    val here = lastKnownLocation(context) ?: return false
    return distanceMetersTo(GeoPoint(here.latitude, here.longitude), destination.point) <= distanceMeters
}

// TripReminderAction's callback: an alarm posts the trip reminder at triggerAtMillis. Like a
// watched stop, a reminder turns its notifications on.
internal fun scheduleTripReminder(
    context: Context,
    tripReminderNotificationsEnabled: MutableState<Boolean>,
    showNotificationPermissionPrompt: MutableState<Boolean>,
    trip: RecentTripSummary,
    triggerAtMillis: Long,
) {
    // The alarm's payload carries trip.key, the " > " route chain and the end stop's label. No
    // location check is made, because the trigger is a time.
    YbsNotificationManager.scheduleTripReminder(
        context,
        TripDestinationGeofence(trip.key, trip.legs.joinToString(" > ") { it.route.label }, trip.endStop.mapLabel),
        triggerAtMillis,
    )
    // This sets both the preference and the state, unlike registerArrivalReminder, which writes
    // only the preference.
    setTripReminderNotifications(context, tripReminderNotificationsEnabled, true)
    askForNotifications(context, showNotificationPermissionPrompt)
}

internal fun clearTrackedTrip(
    context: Context,
    activeTrackedTripKey: MutableState<String?>,
    tripTrackingDistanceMeters: MutableState<Int>,
) {
    // Only activeTrackedTripKey is cleared; pendingTrackingLegKeys and the tracking distance stay
    // as they are.
    YbsNotificationManager.stopTripTracking(context)
    activeTrackedTripKey.value = null
}

// Resumes the prompted feature with foreground location only, then clears the prompt.
internal fun continueLocationFeatureWithLimitedBackground(
    dataset: YbsDataset?,
    locationPromptFeature: MutableState<LocationPromptFeature?>,
    locationPromptStopId: MutableState<Int?>,
    locationPromptTripLegKeys: MutableState<List<String>>,
    locationPromptIssue: MutableState<LocationAccessIssue?>,
    context: Context,
    watchedStopIds: MutableState<List<Int>>,
    pendingWatchStopId: MutableState<Int?>,
    stopReminderNotificationsEnabled: MutableState<Boolean>,
    showNotificationPermissionPrompt: MutableState<Boolean>,
    tripTrackingDistanceMeters: MutableState<Int>,
    pendingTrackingLegKeys: MutableState<List<String>>,
    activeTrackedTripKey: MutableState<String?>,
    notificationEvents: MutableState<List<YbsNotificationEvent>>,
) {
    // The prompt's feature, stop and legs are copied out first and the prompt is cleared next; the
    // rest of the method runs on these copies.
    val feature = locationPromptFeature.value
    val stopId = locationPromptStopId.value
    val legKeys = locationPromptTripLegKeys.value
    clearLocationPrompt(locationPromptFeature, locationPromptIssue, locationPromptStopId, locationPromptTripLegKeys)
    // The prompt is already cleared when this returns early, for example with no dataset or with
    // location still off, so the request is dropped rather than kept for later.
    if (dataset == null || !hasForegroundLocationPermission(context) || !isDeviceLocationEnabled(context)) return
    when (feature) {
        LocationPromptFeature.StopReminder -> {
            // A stop id that is unknown to the dataset ends the call quietly.
            val stop = stopId?.let(dataset.stopsById::get) ?: return
            registerArrivalReminder(stop, context)
            // The guard stops the id from being appended twice to the UI list; the saved list is
            // de-duplicated separately by saveWatchedStops.
            if (stop.id !in watchedStopIds.value) watchedStopIds.value = watchedStopIds.value + stop.id
            stopReminderNotificationsEnabled.value = true
            // A pending watch for this same stop is dropped, since the stop is now watched.
            if (pendingWatchStopId.value == stop.id) pendingWatchStopId.value = null
            askForNotifications(context, showNotificationPermissionPrompt)
        }
        LocationPromptFeature.DestinationTracking -> {
            // The leg keys are turned back into legs. If none resolve, startBestEffortTripTracking
            // returns false and no state changes.
            val legs = legKeys.toTripMapLegs(dataset)
            if (startBestEffortTripTracking(context, legs, notificationEvents, requireBackgroundPermission = false)) {
                activeTrackedTripKey.value = legKeys.joinToString("|")
                pendingTrackingLegKeys.value = emptyList()
                askForNotifications(context, showNotificationPermissionPrompt)
            }
        }
        else -> Unit
    }
}

// Stops already alerted during the current visit; a stop leaves the set once the rider moves away.
private val nearbyAlertedStopIds = mutableSetOf<Int>()

// Foreground fallback for the geofences: alerts for watched stops in range and for the tracked
// trip's destination within the tracking distance.
internal fun notifyNearbyLocationEvents(
    dataset: YbsDataset,
    context: Context,
    stopReminderNotificationsEnabled: MutableState<Boolean>,
    watchedStopIds: MutableState<List<Int>>,
    showNotificationPermissionPrompt: MutableState<Boolean>,
    notificationEvents: MutableState<List<YbsNotificationEvent>>,
    activeTrackedTripKey: MutableState<String?>,
    tripReminderNotificationsEnabled: MutableState<Boolean>,
    tripTrackingDistanceMeters: MutableState<Int>,
    location: Location,
) {
    val here = GeoPoint(location.latitude, location.longitude)
    var posted = false
    // distinct() prevents a second check for a duplicated id, and ids missing from
    // dataset.stopsById are skipped.
    watchedStopIds.value.distinct().mapNotNull(dataset.stopsById::get).forEach { stop ->
        val near = distanceMetersTo(here, stop.point) <= YbsNotificationManager.WATCHED_STOP_RADIUS_METERS
        // Leaving the radius clears the mark, so a return trip alerts again. For example, being in
        // range, then out, then in range again gives two alerts while reminders are on.
        if (!near) {
            nearbyAlertedStopIds.remove(stop.id)
        } else if (stopReminderNotificationsEnabled.value && nearbyAlertedStopIds.add(stop.id)) {
            // add returns false if the id is already marked, so each visit alerts at most once,
            // and the id stays marked even if nothing posts. The call sits left of ||, so it runs
            // for every stop, not only until the first post.
            posted = YbsNotificationManager.notifyWatchedStopIfAllowed(
                context, stop.id, stop.mapLabel, dataset.routesServingStop(stop.id).size, location,
            ) || posted
            askForNotifications(context, showNotificationPermissionPrompt)
        }
    }
    // Tracking that ended elsewhere (the tracking service got there first) ends here too.
    if (activeTrackedTripKey.value != YbsPrefs.of(context).getString(YbsPrefs.ACTIVE_TRACKED_TRIP_KEY, null)) {
        // Only a mismatch clears the state; a null state with a stored key stays null, because the
        // state is never copied from prefs here.
        activeTrackedTripKey.value = null
    }
    val tripKey = activeTrackedTripKey.value
    // The key is split back into leg keys on '|'. An unresolvable key leaves legs empty, and the
    // destination check is skipped.
    val legs = tripKey?.split("|")?.toTripMapLegs(dataset).orEmpty()
    val destination = legs.lastOrNull()?.toStop
    // The destination alert depends on trip reminder notifications being on, not on stop
    // reminders.
    if (tripKey != null && destination != null && tripReminderNotificationsEnabled.value) {
        val distance = distanceMetersTo(here, destination.point)
        if (distance <= tripTrackingDistanceMeters.value) {
            // Example: 600 m away with a 700 m tracking distance gives minutesAway = ceil(2.4) =
            // 3.
            val notified = YbsNotificationManager.notifyTripDestinationNearby(
                context = context,
                tripKey = tripKey,
                routeChain = legs.joinToString(" > ") { it.route.label },
                destination = destination.mapLabel,
                // About 250 m a minute on the bus.
                minutesAway = ceil(distance / 250.0).toInt(),
            )
            // Tracking stops only when the notification posted. If it did not post, the next fix
            // within the distance tries again.
            if (notified) {
                YbsNotificationManager.stopTripTracking(context)
                activeTrackedTripKey.value = null
                posted = true
            }
        }
    }
    // The store is reloaded once at the end, and only if a stop alert or the destination alert
    // posted.
    if (posted) notificationEvents.value = YbsNotificationStore.load(context)
}
