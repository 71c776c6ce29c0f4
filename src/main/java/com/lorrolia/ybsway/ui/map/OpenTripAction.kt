/*
 * Binds a recent trip to its open callback as a no-argument handler.
 */
package com.lorrolia.ybsway.ui.map

internal class OpenTripAction(
    private val onOpenTrip: (RecentTripSummary) -> Unit,
    private val trip: RecentTripSummary,
) : () -> Unit {
    override fun invoke() {
        onOpenTrip(trip)
    }
}
