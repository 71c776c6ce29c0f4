/*
 * Binds a recent trip to the custom-reminder callback, so callers supply only the trigger time in
 * milliseconds.
 */
package com.lorrolia.ybsway.ui.map

internal class TripReminderAction(
    private val onScheduleCustomTripReminder: (RecentTripSummary, Long) -> Unit,
    private val trip: RecentTripSummary,
) : (Long) -> Unit {
    override fun invoke(triggerAtMillis: Long) {
        onScheduleCustomTripReminder(trip, triggerAtMillis)
    }
}
