/*
 * Kinds of stop along a trip: start, transfer, destination or on-trip.
 */
package com.lorrolia.ybsway.ui.map

enum class TripStopContextKind {
    Start,
    Transfer,
    Destination,
    OnTrip,
}
