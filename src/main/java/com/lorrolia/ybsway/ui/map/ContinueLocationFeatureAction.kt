/*
 * Captures the dataset, the Android context and the map's prompt, watch, tracking and notification
 * states when it is constructed, and exposes them as a no-argument callback. Each call forwards
 * all fourteen of them by name to continueLocationFeatureWithLimitedBackground. The callback does
 * no work of its own, so whatever happens to the pending prompt feature is decided in that
 * function.
 */
package com.lorrolia.ybsway.ui.map

import android.content.Context
import androidx.compose.runtime.MutableState
import com.lorrolia.ybsway.data.YbsDataset
import com.lorrolia.ybsway.notifications.YbsNotificationEvent

internal class ContinueLocationFeatureAction(
    private val dataset: YbsDataset?,
    private val locationPromptFeature: MutableState<LocationPromptFeature?>,
    private val locationPromptStopId: MutableState<Int?>,
    private val locationPromptTripLegKeys: MutableState<List<String>>,
    private val locationPromptIssue: MutableState<LocationAccessIssue?>,
    private val context: Context,
    private val watchedStopIds: MutableState<List<Int>>,
    private val pendingWatchStopId: MutableState<Int?>,
    private val stopReminderNotificationsEnabled: MutableState<Boolean>,
    private val showNotificationPermissionPrompt: MutableState<Boolean>,
    private val tripTrackingDistanceMeters: MutableState<Int>,
    private val pendingTrackingLegKeys: MutableState<List<String>>,
    private val activeTrackedTripKey: MutableState<String?>,
    private val notificationEvents: MutableState<List<YbsNotificationEvent>>,
) : () -> Unit {
    override fun invoke() {
        // Named arguments stop same-typed parameters from being swapped by position, such as the
        // two List<String> states or the two Int? states.
        continueLocationFeatureWithLimitedBackground(
            dataset = dataset,
            locationPromptFeature = locationPromptFeature,
            locationPromptStopId = locationPromptStopId,
            locationPromptTripLegKeys = locationPromptTripLegKeys,
            locationPromptIssue = locationPromptIssue,
            context = context,
            watchedStopIds = watchedStopIds,
            pendingWatchStopId = pendingWatchStopId,
            stopReminderNotificationsEnabled = stopReminderNotificationsEnabled,
            showNotificationPermissionPrompt = showNotificationPermissionPrompt,
            tripTrackingDistanceMeters = tripTrackingDistanceMeters,
            pendingTrackingLegKeys = pendingTrackingLegKeys,
            activeTrackedTripKey = activeTrackedTripKey,
            notificationEvents = notificationEvents,
        )
    }
}
