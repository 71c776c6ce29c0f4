package com.lorrolia.ybsway.ui.map

import android.content.Context
import android.location.Location

import androidx.compose.runtime.MutableState

import com.lorrolia.ybsway.data.YbsDataset
import com.lorrolia.ybsway.notifications.YbsNotificationEvent

// Location callback that raises stop and trip reminders for the given state.
internal fun NearbyLocationListener(
    dataset: YbsDataset,
    context: Context,
    stopReminderNotificationsEnabled: MutableState<Boolean>,
    watchedStopIds: MutableState<List<Int>>,
    showNotificationPermissionPrompt: MutableState<Boolean>,
    notificationEvents: MutableState<List<YbsNotificationEvent>>,
    activeTrackedTripKey: MutableState<String?>,
    tripReminderNotificationsEnabled: MutableState<Boolean>,
    tripTrackingDistanceMeters: MutableState<Int>,
): (Location) -> Unit = { location ->
    notifyNearbyLocationEvents(
        dataset,
        context,
        stopReminderNotificationsEnabled,
        watchedStopIds,
        showNotificationPermissionPrompt,
        notificationEvents,
        activeTrackedTripKey,
        tripReminderNotificationsEnabled,
        tripTrackingDistanceMeters,
        location,
    )
}
