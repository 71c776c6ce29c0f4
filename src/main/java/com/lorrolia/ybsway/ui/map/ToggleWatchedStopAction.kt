/*
 * Turns the watched-stop toggle into an object usable as a (YbsStop) -> Unit callback. It hands
 * the stop, the context, and the captured watch-list, location-prompt and notification-prompt
 * holders to toggleWatchedStop.
 */
package com.lorrolia.ybsway.ui.map

import com.lorrolia.ybsway.data.YbsStop

/**
 * Keeps MutableState references, so toggleWatchedStop works on the current watched list and prompt
 * flags at each call rather than on a copy taken at construction.
 */
internal class ToggleWatchedStopAction(
    private val context: android.content.Context,
    private val watchedStopIds: androidx.compose.runtime.MutableState<List<Int>>,
    private val locationPromptFeature: androidx.compose.runtime.MutableState<LocationPromptFeature?>,
    private val locationPromptIssue: androidx.compose.runtime.MutableState<LocationAccessIssue?>,
    private val locationPromptStopId: androidx.compose.runtime.MutableState<Int?>,
    private val locationPromptTripLegKeys: androidx.compose.runtime.MutableState<List<String>>,
    private val pendingWatchStopId: androidx.compose.runtime.MutableState<Int?>,
    private val stopReminderNotificationsEnabled: androidx.compose.runtime.MutableState<Boolean>,
    private val showNotificationPermissionPrompt: androidx.compose.runtime.MutableState<Boolean>
) : (YbsStop) -> Unit {
    /**
     * Every call forwards the same set of holders; only the stop argument differs.
     */
    override fun invoke(stop: YbsStop) {
        // The trailing flag is left at its default value.
        toggleWatchedStop(
            context = context,
            watchedStopIds = watchedStopIds,
            locationPromptFeature = locationPromptFeature,
            locationPromptIssue = locationPromptIssue,
            locationPromptStopId = locationPromptStopId,
            locationPromptTripLegKeys = locationPromptTripLegKeys,
            pendingWatchStopId = pendingWatchStopId,
            stopReminderNotificationsEnabled = stopReminderNotificationsEnabled,
            showNotificationPermissionPrompt = showNotificationPermissionPrompt,
            stop = stop
        )
    }
}
