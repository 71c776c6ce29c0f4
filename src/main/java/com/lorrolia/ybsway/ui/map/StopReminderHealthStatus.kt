/*
 * Enumerates Ready plus five conditions reported for stop reminder health.
 */
package com.lorrolia.ybsway.ui.map

internal enum class StopReminderHealthStatus {
    Ready,
    NotificationsOff,
    LocationOff,
    BackgroundLocationOff,
    BatteryLimited,
    RemindersOff,
}
