/*
 * Persists user choices and history in one SharedPreferences file and mirrors each change into a
 * Compose MutableState. Each mutator sets the state first and then saves the same value under a
 * YbsPrefs key with apply(), so the UI updates at once while the disk write runs asynchronously.
 * Lists are stored as newline-joined strings and read back through stringList and intList. Recent
 * lists are kept most-recent-first and trimmed to MAX_RECENTS, while favorites are toggled in or
 * out. Turning service alerts on also posts the current alerts, reloads the notification log and
 * may raise the notification permission prompt.
 */
package com.lorrolia.ybsway.ui.map

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import com.lorrolia.ybsway.data.YbsDataset
import com.lorrolia.ybsway.data.YbsPlace
import com.lorrolia.ybsway.data.YbsRoute
import com.lorrolia.ybsway.notifications.YbsNotificationEvent
import com.lorrolia.ybsway.notifications.YbsNotificationManager
import com.lorrolia.ybsway.notifications.YbsNotificationStore

// Everything the app keeps across restarts lives in MainActivity's preferences file.
internal object YbsPrefs {
    /**
     * Every key below lives in this one private file; renaming it leaves values already saved
     * behind in the old file.
     */
    const val FILE = "easy_ybs_state"
    /**
     * These strings are the on-disk keys, so changing one leaves values saved under the old key
     * unread by this code.
     */
    const val FAVORITE_ROUTE_IDS = "favorite_route_ids"
    const val RECENT_ROUTE_IDS = "recent_route_ids"
    const val RECENT_TRIP_KEYS = "recent_trip_keys"
    const val RECENT_STOP_IDS = "recent_stop_ids"
    const val FAVORITE_PLACE_IDS = "favorite_place_ids"
    const val WATCHED_STOP_IDS = "watched_stop_ids"
    const val DEFAULT_MAP_MODE = "default_map_mode"
    const val DEFAULT_MAP_LAYER = "default_map_layer"
    const val APP_LANGUAGE = "app_language"
    const val SERVICE_ALERT_NOTIFICATIONS = "service_alert_notifications"
    const val STOP_REMINDER_NOTIFICATIONS = "stop_reminder_notifications"
    const val TRIP_REMINDER_NOTIFICATIONS = "trip_reminder_notifications"
    const val FARE_DATA_NOTIFICATIONS = "fare_data_notifications"
    const val QUIET_HOURS = "quiet_hours"
    const val TRIP_TRACKING_DISTANCE_METERS = "trip_tracking_distance_meters"
    /**
     * notifyNearbyLocationEvents reads this key to notice tracking that ended outside the UI;
     * nothing in this file writes it.
     */
    const val ACTIVE_TRACKED_TRIP_KEY = "active_tracked_trip_key"
    /**
     * Applies to recent routes, trips and stops through take(). For example, recording a 13th
     * distinct route drops the oldest one off the end.
     */
    const val MAX_RECENTS = 12

    /**
     * Each helper opens the file afresh through this call; MODE_PRIVATE limits the file to this
     * app.
     */
    fun of(context: Context): SharedPreferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE)
}

// Route ids and trip keys never hold a newline, so one string per list is enough.
internal fun SharedPreferences.stringList(key: String): List<String> =
    getString(key, null).orEmpty().split('\n').filter { it.isNotEmpty() }

/**
 * Entries that don't parse as Int are dropped silently, so one damaged entry loses only itself.
 */
internal fun SharedPreferences.intList(key: String): List<Int> = stringList(key).mapNotNull { it.toIntOrNull() }

/**
 * Elements are joined through their toString(), so Ints round-trip through intList and Strings
 * through stringList. An empty list is stored as an empty string, which stringList reads back as
 * an empty list.
 */
private fun saveList(context: Context, key: String, values: List<Any>) {
    YbsPrefs.of(context).edit().putString(key, values.joinToString("\n")).apply()
}

private fun saveBoolean(context: Context, key: String, value: Boolean) {
    YbsPrefs.of(context).edit().putBoolean(key, value).apply()
}

// Most recent first, without duplicates, capped at MAX_RECENTS.
internal fun recordRecentRoute(context: Context, recentRouteIds: MutableState<List<String>>, routeId: String) {
    // Example: with [B, A, C] and routeId A, the result is [A, B, C]. Re-recording the item
    // already at the front leaves the order unchanged.
    recentRouteIds.value = (listOf(routeId) + recentRouteIds.value.filter { it != routeId }).take(YbsPrefs.MAX_RECENTS)
    saveList(context, YbsPrefs.RECENT_ROUTE_IDS, recentRouteIds.value)
}

/**
 * Trip keys follow the same front-insert, de-duplicate and cap rule as routes.
 */
internal fun recordRecentTrip(context: Context, recentTripKeys: MutableState<List<String>>, tripKey: String) {
    recentTripKeys.value = (listOf(tripKey) + recentTripKeys.value.filter { it != tripKey }).take(YbsPrefs.MAX_RECENTS)
    saveList(context, YbsPrefs.RECENT_TRIP_KEYS, recentTripKeys.value)
}

internal fun recordRecentStop(context: Context, recentStopIds: MutableState<List<Int>>, stopId: Int) {
    // Stop ids are Ints, are saved in their string form and are read back with intList.
    recentStopIds.value = (listOf(stopId) + recentStopIds.value.filter { it != stopId }).take(YbsPrefs.MAX_RECENTS)
    saveList(context, YbsPrefs.RECENT_STOP_IDS, recentStopIds.value)
}

internal fun toggleFavorite(favoriteRouteIds: MutableState<List<String>>, context: Context, route: YbsRoute) {
    val ids = favoriteRouteIds.value
    // A new favorite goes to the front. Because this toggle checks membership first, it never adds
    // an id that is already present, and minus removes that single entry.
    favoriteRouteIds.value = if (route.routeId in ids) ids - route.routeId else listOf(route.routeId) + ids
    saveList(context, YbsPrefs.FAVORITE_ROUTE_IDS, favoriteRouteIds.value)
}

internal fun toggleFavoritePlace(context: Context, favoritePlaceIds: MutableState<List<String>>, place: YbsPlace) {
    val ids = favoritePlaceIds.value
    favoritePlaceIds.value = if (place.id in ids) ids - place.id else listOf(place.id) + ids
    saveList(context, YbsPrefs.FAVORITE_PLACE_IDS, favoritePlaceIds.value)
}

internal fun removeRecent(context: Context, recentRouteIds: MutableState<List<String>>, routeId: String) {
    // List minus removes only the first match. recordRecentRoute keeps ids unique, so that is the
    // only entry.
    recentRouteIds.value = recentRouteIds.value - routeId
    saveList(context, YbsPrefs.RECENT_ROUTE_IDS, recentRouteIds.value)
}

internal fun removeRecentTrip(context: Context, recentTripKeys: MutableState<List<String>>, tripKey: String) {
    recentTripKeys.value = recentTripKeys.value - tripKey
    saveList(context, YbsPrefs.RECENT_TRIP_KEYS, recentTripKeys.value)
}

internal fun clearRecents(
    context: Context,
    recentRouteIds: MutableState<List<String>>,
    recentTripKeys: MutableState<List<String>>,
) {
    // Only routes and trips are cleared here; recent stops stay in both state and prefs.
    recentRouteIds.value = emptyList()
    recentTripKeys.value = emptyList()
    saveList(context, YbsPrefs.RECENT_ROUTE_IDS, emptyList())
    saveList(context, YbsPrefs.RECENT_TRIP_KEYS, emptyList())
}

internal fun toggleAppLanguage(appLanguage: MutableState<AppLanguage>, context: Context) {
    // The language is saved as storageValue, not as the enum name, unlike the map mode and layer
    // below.
    appLanguage.value = appLanguage.value.next()
    AppLanguageRuntime.current = appLanguage.value
    YbsPrefs.of(context).edit().putString(YbsPrefs.APP_LANGUAGE, appLanguage.value.storageValue).apply()
}

internal fun setDefaultMapMode(
    context: Context,
    defaultMapMode: MutableState<MapMode>,
    mapMode: MutableState<MapMode>,
    mode: MapMode,
) {
    // Choosing a default also applies it to the live map at once. The bottom bar's Map tab later
    // copies these defaults back into mapMode and mapLayer.
    defaultMapMode.value = mode
    mapMode.value = mode
    // Stored as the enum name, so renaming a MapMode constant leaves the saved string matching no
    // constant.
    YbsPrefs.of(context).edit().putString(YbsPrefs.DEFAULT_MAP_MODE, mode.name).apply()
}

internal fun setDefaultMapLayer(
    context: Context,
    defaultMapLayer: MutableState<MapLayer>,
    mapLayer: MutableState<MapLayer>,
    layer: MapLayer,
) {
    defaultMapLayer.value = layer
    mapLayer.value = layer
    YbsPrefs.of(context).edit().putString(YbsPrefs.DEFAULT_MAP_LAYER, layer.name).apply()
}

// Turning alerts on without notification permission raises the permission prompt.
internal fun setServiceAlertNotifications(
    context: Context,
    dataset: YbsDataset,
    serviceAlertNotificationsEnabled: MutableState<Boolean>,
    showNotificationPermissionPrompt: MutableState<Boolean>,
    notificationEvents: MutableState<List<YbsNotificationEvent>>,
    enabled: Boolean,
) {
    serviceAlertNotificationsEnabled.value = enabled
    // The choice is saved whether or not notification permission is granted; the prompt below is
    // only a request. Turning alerts off stores false and cancels nothing here.
    saveBoolean(context, YbsPrefs.SERVICE_ALERT_NOTIFICATIONS, enabled)
    if (enabled) {
        // Alerts are posted first, then notificationEvents is reloaded from the store, so the
        // in-app list matches what was just posted.
        YbsNotificationManager.notifyServiceAlerts(context, dataset.serviceAlerts)
        notificationEvents.value = YbsNotificationStore.load(context)
    }
    if (enabled && !hasNotificationPermission(context) && shouldRequestNotificationPermission(context)) {
        showNotificationPermissionPrompt.value = true
    }
}

internal fun setStopReminderNotifications(
    context: Context,
    stopReminderNotificationsEnabled: MutableState<Boolean>,
    enabled: Boolean,
) {
    stopReminderNotificationsEnabled.value = enabled
    saveBoolean(context, YbsPrefs.STOP_REMINDER_NOTIFICATIONS, enabled)
}

internal fun setTripReminderNotifications(
    context: Context,
    tripReminderNotificationsEnabled: MutableState<Boolean>,
    enabled: Boolean,
) {
    tripReminderNotificationsEnabled.value = enabled
    saveBoolean(context, YbsPrefs.TRIP_REMINDER_NOTIFICATIONS, enabled)
}

internal fun setFareDataNotifications(
    context: Context,
    fareDataNotificationsEnabled: MutableState<Boolean>,
    enabled: Boolean,
) {
    fareDataNotificationsEnabled.value = enabled
    saveBoolean(context, YbsPrefs.FARE_DATA_NOTIFICATIONS, enabled)
}

internal fun setQuietHours(context: Context, quietHoursEnabled: MutableState<Boolean>, enabled: Boolean) {
    quietHoursEnabled.value = enabled
    saveBoolean(context, YbsPrefs.QUIET_HOURS, enabled)
}

internal fun setTripTrackingDistance(context: Context, tripTrackingDistanceMeters: MutableState<Int>, distanceMeters: Int) {
    // The value is stored as given, with no range check, and becomes the radius that
    // notifyNearbyLocationEvents compares against the destination distance.
    tripTrackingDistanceMeters.value = distanceMeters
    YbsPrefs.of(context).edit().putInt(YbsPrefs.TRIP_TRACKING_DISTANCE_METERS, distanceMeters).apply()
}
