/*
 * Turns setFareDataNotifications into a (Boolean) -> Unit callback, binding context and state so
 * callers supply only the switch value.
 */
package com.lorrolia.ybsway.ui.map

import android.content.Context

internal class FareDataNotificationsToggle(
    private val context: Context,
    private val fareDataNotificationsEnabled: androidx.compose.runtime.MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        setFareDataNotifications(context, fareDataNotificationsEnabled, enabled)
    }
}
