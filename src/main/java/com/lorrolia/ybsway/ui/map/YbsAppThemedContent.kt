/*
 * Wraps the main app content in a MaterialTheme whose typography is swapped for a
 * language-specific one. The class is built once with every state holder and callback the content
 * needs, then called as a composable function. Every constructor property except
 * languageTypography is forwarded unchanged, under the same name, to YbsAppContentBody. The
 * MutableState holders are passed as the same objects, so writes made inside the body are seen by
 * whoever created them. The plain values (showBottomBar, recentTrips, appearanceMode) are fixed at
 * construction; to change them, build a new instance.
 */
package com.lorrolia.ybsway.ui.map

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.lorrolia.ybsway.data.YbsDataset
import com.lorrolia.ybsway.notifications.YbsNotificationEvent
import com.lorrolia.ybsway.ui.theme.AppearanceMode

/**
 * Holds the shared UI state in two kinds. MutableState holders cover selections, navigation, map
 * settings, tracking, notification toggles, and favourites or recents. Read-only inputs cover the
 * dataset, context, modifier, launchers and the appearance callback. List-valued states hold
 * read-only List values, so an update has to assign a new list. Nullable states can be null. The
 * two launchers differ in shape: foregroundLocationPermissionLauncher takes an array of strings
 * and yields a Boolean per string, while notificationPermissionLauncher takes one string and
 * yields one Boolean.
 */
internal class YbsAppThemedContent(
    private val languageTypography: Typography,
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
) {
    // Marked @Composable, so it can only be called from inside a composition. The operator form
    // lets an instance be called directly as content() wherever a composable lambda is expected.
    @Composable
    operator fun invoke() {
        // Only typography is overridden here. Material3 takes the colour scheme and shapes from
        // the enclosing MaterialTheme, so anything inside that reads MaterialTheme.typography gets
        // languageTypography.
        MaterialTheme(
            typography = languageTypography,
        ) {
            // Arguments are passed by name, so their order does not matter. Adding a piece of
            // state means changing the constructor, this call and YbsAppContentBody's parameters
            // together; a mismatch fails at compile time.
            YbsAppContentBody(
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
                showBottomBar = showBottomBar,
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
            )
        }
    }
}
