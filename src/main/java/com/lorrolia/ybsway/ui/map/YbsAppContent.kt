/*
 * Loads the bus dataset off the main thread and, until it is ready, shows a centred loading or
 * error message in place of the app. Saved choices are read once from YbsPrefs and
 * YbsNotificationStore into state holders: language, map defaults, favourites, recent and watched
 * items, tracking and notification settings. Session state such as the selected tab and the trip
 * ends starts empty. All holders are then handed to the themed shell, whose body forwards them
 * positionally to the scaffold, so every screen reads and writes the same holders. The tracked
 * trip key is read from prefs again on each resume.
 */
package com.lorrolia.ybsway.ui.map

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecycleResumeEffect
import com.lorrolia.ybsway.data.YbsDataset
import com.lorrolia.ybsway.notifications.YbsNotificationEvent
import com.lorrolia.ybsway.notifications.YbsNotificationStore
import com.lorrolia.ybsway.notifications.YbsNotificationTarget
import com.lorrolia.ybsway.ui.theme.AppearanceMode
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The app below the update check: it creates every state holder from what was saved, loads the
 * dataset, and then draws the shell. A notification target opens its screen (a stop or route its
 * detail, a trip its detail, anything else the notification centre) once the dataset is ready, and
 * is then reported handled.
 */
@Composable
internal fun YbsAppContent(
    context: Context,
    appearanceMode: AppearanceMode,
    onAppearanceModeChange: (AppearanceMode) -> Unit,
    notificationTarget: YbsNotificationTarget?,
    onNotificationTargetHandled: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Cached per context. The holders below read prefs only when they are first created, except
    // the tracked trip key, which is read again on resume.
    val prefs = remember(context) { YbsPrefs.of(context) }
    val loadState = remember { mutableStateOf<YbsLoadState>(YbsLoadState.Loading) }
    // Runs once per context and is cancelled along with its coroutine on leaving composition. The
    // loader is built and then invoked with the scope of the IO block.
    LaunchedEffect(context) {
        loadState.value = try {
            YbsLoadState.Ready(withContext(Dispatchers.IO) { YbsDatasetLoader(context)(this) })
        } catch (error: CancellationException) {
            // CancellationException is itself an Exception, so it is rethrown first; otherwise
            // leaving composition would be turned into an Error screen.
            throw error
        } catch (error: Exception) {
            // A failure with no message shows its class name instead, such as
            // "FileNotFoundException".
            YbsLoadState.Error(error.message ?: error.javaClass.simpleName)
        }
    }

    // Language is read once. AppLanguageRuntime.current is set only when this holder is created,
    // so it is not updated here when appLanguage changes later.
    val appLanguage = remember {
        mutableStateOf(AppLanguage.fromStorage(prefs.getString(YbsPrefs.APP_LANGUAGE, null)))
            .also { AppLanguageRuntime.current = it.value }
    }
    // These holders start empty on each entry into composition. remember alone does not keep them
    // across activity recreation, unlike rememberSaveable.
    val selectedTab = remember { mutableStateOf(MainTab.Home) }
    val backStack = remember { mutableStateOf(emptyList<String>()) }
    val showTripAssistant = remember { mutableStateOf(false) }
    val locationPromptFeature = remember { mutableStateOf<LocationPromptFeature?>(null) }
    val locationPromptIssue = remember { mutableStateOf<LocationAccessIssue?>(null) }
    val locationPromptStopId = remember { mutableStateOf<Int?>(null) }
    val locationPromptTripLegKeys = remember { mutableStateOf(emptyList<String>()) }
    val startStopId = remember { mutableStateOf<Int?>(null) }
    val startPlaceId = remember { mutableStateOf<String?>(null) }
    val endStopId = remember { mutableStateOf<Int?>(null) }
    val endPlaceId = remember { mutableStateOf<String?>(null) }
    val stopTarget = remember { mutableStateOf(StopTarget.Start) }
    val routeWayStartStopId = remember { mutableStateOf<Int?>(null) }
    val routeWayEndStopId = remember { mutableStateOf<Int?>(null) }
    val tripMapLegKeys = remember { mutableStateOf(emptyList<String>()) }
    // A stored name that matches no entry, or a missing name, falls back to AllStops; for example,
    // a saved "Foo" gives AllStops.
    val defaultMapMode = remember {
        mutableStateOf(MapMode.entries.firstOrNull { it.name == prefs.getString(YbsPrefs.DEFAULT_MAP_MODE, null) } ?: MapMode.AllStops)
    }
    val defaultMapLayer = remember {
        mutableStateOf(MapLayer.entries.firstOrNull { it.name == prefs.getString(YbsPrefs.DEFAULT_MAP_LAYER, null) } ?: MapLayer.Normal)
    }
    // mapMode starts as a copy of the default's value, so changing defaultMapMode later does not
    // move the current mode; mapLayer below works the same way.
    val mapMode = remember { mutableStateOf(defaultMapMode.value) }
    val mapLayer = remember { mutableStateOf(defaultMapLayer.value) }
    val focusedYpsId = remember { mutableStateOf<Int?>(null) }
    val focusedStopId = remember { mutableStateOf<Int?>(null) }
    val pendingMapSearchQuery = remember { mutableStateOf<String?>(null) }
    val pendingTrackingLegKeys = remember { mutableStateOf(emptyList<String>()) }
    val pendingWatchStopId = remember { mutableStateOf<Int?>(null) }
    val showNotificationPermissionPrompt = remember { mutableStateOf(false) }
    val selectedRouteId = remember { mutableStateOf<String?>(null) }
    val tripDetailLegKeys = remember { mutableStateOf(emptyList<String>()) }
    val selectedStopDetailId = remember { mutableStateOf<Int?>(null) }
    // Persisted lists are read once here. Nothing in this function writes them back, so from now
    // on the holders are the working copy.
    val favoriteRouteIds = remember { mutableStateOf(prefs.stringList(YbsPrefs.FAVORITE_ROUTE_IDS)) }
    val recentRouteIds = remember { mutableStateOf(prefs.stringList(YbsPrefs.RECENT_ROUTE_IDS)) }
    val recentTripKeys = remember { mutableStateOf(prefs.stringList(YbsPrefs.RECENT_TRIP_KEYS)) }
    val recentStopIds = remember { mutableStateOf(prefs.intList(YbsPrefs.RECENT_STOP_IDS)) }
    val favoritePlaceIds = remember { mutableStateOf(prefs.stringList(YbsPrefs.FAVORITE_PLACE_IDS)) }
    val watchedStopIds = remember { mutableStateOf(prefs.intList(YbsPrefs.WATCHED_STOP_IDS)) }
    // Read at start and again at each resume by the effect below.
    val activeTrackedTripKey = remember { mutableStateOf(prefs.getString(YbsPrefs.ACTIVE_TRACKED_TRIP_KEY, null)) }
    // DefaultTripTrackingDistanceMeters is used only when no distance was saved.
    val tripTrackingDistanceMeters = remember {
        mutableStateOf(prefs.getInt(YbsPrefs.TRIP_TRACKING_DISTANCE_METERS, DefaultTripTrackingDistanceMeters))
    }
    // Loaded once here and reloaded after each notification target is handled.
    val notificationEvents = remember { mutableStateOf(YbsNotificationStore.load(context)) }
    // Stop, trip and service alert notifications default to on when unset; fare data and quiet
    // hours default to off.
    val stopReminderNotificationsEnabled = remember { mutableStateOf(prefs.getBoolean(YbsPrefs.STOP_REMINDER_NOTIFICATIONS, true)) }
    val tripReminderNotificationsEnabled = remember { mutableStateOf(prefs.getBoolean(YbsPrefs.TRIP_REMINDER_NOTIFICATIONS, true)) }
    val serviceAlertNotificationsEnabled = remember { mutableStateOf(prefs.getBoolean(YbsPrefs.SERVICE_ALERT_NOTIFICATIONS, true)) }
    val fareDataNotificationsEnabled = remember { mutableStateOf(prefs.getBoolean(YbsPrefs.FARE_DATA_NOTIFICATIONS, false)) }
    val quietHoursEnabled = remember { mutableStateOf(prefs.getBoolean(YbsPrefs.QUIET_HOURS, false)) }
    // Tracking may have ended while the app was away: the service or the trip geofence reached the destination.
    LifecycleResumeEffect(prefs) {
        // A missing key reads as null, so a trip that ended elsewhere clears the tracked state
        // here. onPauseOrDispose is required by LifecycleResumeEffect even when there is nothing
        // to undo.
        activeTrackedTripKey.value = prefs.getString(YbsPrefs.ACTIVE_TRACKED_TRIP_KEY, null)
        onPauseOrDispose { }
    }

    // The prompts close before they launch a request, so the results need no further handling.
    val foregroundLocationPermissionLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { }
    val notificationPermissionLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { }

    // Only the Ready branch composes the shell, the notification effect and the location updates;
    // Loading and Error show just the message.
    when (val state = loadState.value) {
        YbsLoadState.Loading -> YbsLoadMessage(tr("Loading YBS data...", "YBS ဒေတာ ဖွင့်နေသည်..."), loading = true)
        is YbsLoadState.Error -> YbsLoadMessage(
            tr("Could not load YBS data: ${state.message}", "YBS ဒေတာ ဖွင့်၍မရပါ: ${state.message}"),
            loading = false,
        )
        is YbsLoadState.Ready -> {
            val dataset = state.dataset
            // Keyed on the target, so a new target reruns it. A target that arrives while loading
            // waits, because this effect starts only once Ready is reached; a null target does
            // nothing.
            LaunchedEffect(notificationTarget) {
                val target = notificationTarget ?: return@LaunchedEffect
                // Ids no longer in the dataset fall back to the notification centre.
                if (!openNotificationTarget(
                        target, context, dataset, selectedTab, backStack, selectedStopDetailId, selectedRouteId,
                        routeWayStartStopId, routeWayEndStopId, tripMapLegKeys, focusedStopId, focusedYpsId,
                        pendingMapSearchQuery, mapMode, recentRouteIds, stopReminderNotificationsEnabled, watchedStopIds,
                        showNotificationPermissionPrompt, notificationEvents, tripDetailLegKeys, recentTripKeys,
                    )
                ) {
                    navigateTo(selectedTab, backStack, MainTab.Notifications)
                }
                // Events are reloaded from the store after opening, so the list matches what is
                // stored now. onNotificationTargetHandled is called last, for every non-null
                // target.
                notificationEvents.value = YbsNotificationStore.load(context)
                onNotificationTargetHandled()
            }
            // Location updates start only once the dataset is ready. The listener is built on each
            // composition with the same holders, so it writes to the state the screens read.
            NearbyLocationUpdates(
                context,
                NearbyLocationListener(
                    dataset, context, stopReminderNotificationsEnabled, watchedStopIds, showNotificationPermissionPrompt,
                    notificationEvents, activeTrackedTripKey, tripReminderNotificationsEnabled, tripTrackingDistanceMeters,
                ),
            )
            // A key is kept only if every leg resolves: "a|b" with "b" missing gives one leg for
            // two keys and is dropped. The list is recomputed when the dataset or the key list
            // changes.
            val recentTrips = remember(dataset, recentTripKeys.value) {
                recentTripKeys.value.mapNotNull { key ->
                    val legKeys = key.split("|")
                    val legs = legKeys.toTripMapLegs(dataset)
                    if (legs.isEmpty() || legs.size != legKeys.size) null else RecentTripSummary(key, legKeys, legs)
                }
            }
            // Named arguments leave the order free here; the built content is invoked at once by
            // the trailing ().
            YbsAppThemedContent(
                languageTypography = languageTypography(MaterialTheme.typography, appLanguage.value),
                modifier = modifier,
                dataset = dataset,
                showTripAssistant = showTripAssistant,
                context = context,
                locationPromptFeature = locationPromptFeature,
                locationPromptIssue = locationPromptIssue,
                locationPromptStopId = locationPromptStopId,
                locationPromptTripLegKeys = locationPromptTripLegKeys,
                startStopId = startStopId,
                startPlaceId = startPlaceId,
                endStopId = endStopId,
                stopTarget = stopTarget,
                selectedTab = selectedTab,
                backStack = backStack,
                routeWayStartStopId = routeWayStartStopId,
                routeWayEndStopId = routeWayEndStopId,
                tripMapLegKeys = tripMapLegKeys,
                mapMode = mapMode,
                mapLayer = mapLayer,
                focusedYpsId = focusedYpsId,
                focusedStopId = focusedStopId,
                pendingMapSearchQuery = pendingMapSearchQuery,
                pendingTrackingLegKeys = pendingTrackingLegKeys,
                foregroundLocationPermissionLauncher = foregroundLocationPermissionLauncher,
                pendingWatchStopId = pendingWatchStopId,
                showNotificationPermissionPrompt = showNotificationPermissionPrompt,
                showBottomBar = true,
                defaultMapMode = defaultMapMode,
                defaultMapLayer = defaultMapLayer,
                recentTrips = recentTrips,
                endPlaceId = endPlaceId,
                selectedRouteId = selectedRouteId,
                tripDetailLegKeys = tripDetailLegKeys,
                selectedStopDetailId = selectedStopDetailId,
                appearanceMode = appearanceMode,
                onAppearanceModeChange = onAppearanceModeChange,
                favoriteRouteIds = favoriteRouteIds,
                recentRouteIds = recentRouteIds,
                activeTrackedTripKey = activeTrackedTripKey,
                tripTrackingDistanceMeters = tripTrackingDistanceMeters,
                notificationEvents = notificationEvents,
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
                notificationPermissionLauncher = notificationPermissionLauncher,
            )()
        }
    }
}

/**
 * Centred message for the Loading and Error states; the spinner shows only while loading.
 */
@Composable
private fun YbsLoadMessage(text: String, loading: Boolean) {
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        if (loading) CircularProgressIndicator()
        Text(text, textAlign = TextAlign.Center, style = MaterialTheme.typography.bodyLarge)
    }
}

/**
 * The body of YbsAppThemedContent: the shell scaffold with every holder passed through by name.
 */
@Composable
internal fun YbsAppContentBody(
    modifier: Modifier,
    dataset: YbsDataset,
    showTripAssistant: MutableState<Boolean>,
    context: Context,
    locationPromptFeature: MutableState<LocationPromptFeature?>,
    locationPromptIssue: MutableState<LocationAccessIssue?>,
    locationPromptStopId: MutableState<Int?>,
    locationPromptTripLegKeys: MutableState<List<String>>,
    startStopId: MutableState<Int?>,
    startPlaceId: MutableState<String?>,
    endStopId: MutableState<Int?>,
    stopTarget: MutableState<StopTarget>,
    selectedTab: MutableState<MainTab>,
    backStack: MutableState<List<String>>,
    routeWayStartStopId: MutableState<Int?>,
    routeWayEndStopId: MutableState<Int?>,
    tripMapLegKeys: MutableState<List<String>>,
    mapMode: MutableState<MapMode>,
    mapLayer: MutableState<MapLayer>,
    focusedYpsId: MutableState<Int?>,
    focusedStopId: MutableState<Int?>,
    pendingMapSearchQuery: MutableState<String?>,
    pendingTrackingLegKeys: MutableState<List<String>>,
    foregroundLocationPermissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    pendingWatchStopId: MutableState<Int?>,
    showNotificationPermissionPrompt: MutableState<Boolean>,
    showBottomBar: Boolean,
    defaultMapMode: MutableState<MapMode>,
    defaultMapLayer: MutableState<MapLayer>,
    recentTrips: List<RecentTripSummary>,
    endPlaceId: MutableState<String?>,
    selectedRouteId: MutableState<String?>,
    tripDetailLegKeys: MutableState<List<String>>,
    selectedStopDetailId: MutableState<Int?>,
    appearanceMode: AppearanceMode,
    onAppearanceModeChange: (AppearanceMode) -> Unit,
    favoriteRouteIds: MutableState<List<String>>,
    recentRouteIds: MutableState<List<String>>,
    activeTrackedTripKey: MutableState<String?>,
    tripTrackingDistanceMeters: MutableState<Int>,
    notificationEvents: MutableState<List<YbsNotificationEvent>>,
    recentTripKeys: MutableState<List<String>>,
    stopReminderNotificationsEnabled: MutableState<Boolean>,
    watchedStopIds: MutableState<List<Int>>,
    appLanguage: MutableState<AppLanguage>,
    recentStopIds: MutableState<List<Int>>,
    favoritePlaceIds: MutableState<List<String>>,
    tripReminderNotificationsEnabled: MutableState<Boolean>,
    serviceAlertNotificationsEnabled: MutableState<Boolean>,
    fareDataNotificationsEnabled: MutableState<Boolean>,
    quietHoursEnabled: MutableState<Boolean>,
    notificationPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
) {
    // Arguments go positionally, so their order must follow the scaffold's parameters. Many
    // neighbours share a type, such as routeWayStartStopId and routeWayEndStopId, so swapping two
    // of them would still compile.
    YbsAppScaffoldContent(
        modifier, dataset, showTripAssistant, context, locationPromptFeature, locationPromptIssue,
        locationPromptStopId, locationPromptTripLegKeys, startStopId, startPlaceId, endStopId, stopTarget,
        selectedTab, backStack, routeWayStartStopId, routeWayEndStopId, tripMapLegKeys, mapMode, mapLayer,
        focusedYpsId, focusedStopId, pendingMapSearchQuery, pendingTrackingLegKeys,
        foregroundLocationPermissionLauncher, pendingWatchStopId, showNotificationPermissionPrompt,
        showBottomBar, defaultMapMode, defaultMapLayer, recentTrips, endPlaceId, selectedRouteId,
        tripDetailLegKeys, selectedStopDetailId, appearanceMode, onAppearanceModeChange, favoriteRouteIds,
        recentRouteIds, activeTrackedTripKey, tripTrackingDistanceMeters, notificationEvents, recentTripKeys,
        stopReminderNotificationsEnabled, watchedStopIds, appLanguage, recentStopIds, favoritePlaceIds,
        tripReminderNotificationsEnabled, serviceAlertNotificationsEnabled, fareDataNotificationsEnabled,
        quietHoursEnabled, notificationPermissionLauncher,
    )()
}
