/*
 * Enumerates preset reminder times plus a choice to pick date and time.
 */
package com.lorrolia.ybsway.ui.map

internal enum class ReminderQuickOption {
    In30Minutes,
    Tomorrow730,
    Weekday730,
    PickDateTime,
}
