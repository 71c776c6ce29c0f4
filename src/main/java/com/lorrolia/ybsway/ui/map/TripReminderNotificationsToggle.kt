/*
 * Adapts setTripReminderNotifications into a (Boolean) -> Unit callback, keeping the context and
 * state so each call needs just the new value.
 */
package com.lorrolia.ybsway.ui.map

import android.content.Context

internal class TripReminderNotificationsToggle(
    private val context: Context,
    private val tripReminderNotificationsEnabled: androidx.compose.runtime.MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        setTripReminderNotifications(context, tripReminderNotificationsEnabled, enabled)
    }
}
