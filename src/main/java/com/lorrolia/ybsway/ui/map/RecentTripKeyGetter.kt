/*
 * Returns a recent trip's key through one shared, stateless function object.
 */
package com.lorrolia.ybsway.ui.map

internal object RecentTripKeyGetter : (RecentTripSummary) -> String {
    override fun invoke(trip: RecentTripSummary): String = trip.key
}
