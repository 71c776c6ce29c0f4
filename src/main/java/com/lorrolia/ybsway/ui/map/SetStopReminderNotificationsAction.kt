/*
 * Wraps the stop-reminder switch as a function of one Boolean, forwarding it with the captured
 * Context and the enabled-flag holder on every call.
 */
package com.lorrolia.ybsway.ui.map

import android.content.Context
import androidx.compose.runtime.MutableState

internal class SetStopReminderNotificationsAction(
    private val context: Context,
    private val stopReminderNotificationsEnabled: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        setStopReminderNotifications(
            context,
            stopReminderNotificationsEnabled,
            enabled,
        )
    }
}
