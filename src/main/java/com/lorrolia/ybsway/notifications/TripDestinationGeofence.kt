/*
 * Immutable value grouping a trip key with its route chain and destination.
 */
package com.lorrolia.ybsway.notifications

data class TripDestinationGeofence(
    val tripKey: String,
    val routeChain: String,
    val destination: String,
)
