/*
 * Decides which notification events each filter tab shows by checking the event type string for
 * case-insensitive substrings.
 */
package com.lorrolia.ybsway.ui.map

import com.lorrolia.ybsway.notifications.YbsNotificationEvent

internal enum class NotificationFilter {
    All,
    Stops,
    Trips,
    Alerts,
    Setup;

    fun matches(event: YbsNotificationEvent): Boolean {
        return when (this) {
            All -> true
            Stops -> event.type.contains("stop", ignoreCase = true)
            Trips -> event.type.contains("trip", ignoreCase = true)
            // Route events count as alerts too, so a type containing both "stop" and "route"
            // passes both Stops and Alerts.
            Alerts -> event.type.contains("alert", ignoreCase = true) ||
                event.type.contains("route", ignoreCase = true)

            // Setup never matches any event.
            Setup -> false
        }
    }
}
