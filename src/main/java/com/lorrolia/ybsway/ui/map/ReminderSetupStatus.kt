/*
 * Enumerates the four states a reminder setup can report.
 */
package com.lorrolia.ybsway.ui.map

internal enum class ReminderSetupStatus {
    Ready,
    Limited,
    Missing,
    Inactive,
}
