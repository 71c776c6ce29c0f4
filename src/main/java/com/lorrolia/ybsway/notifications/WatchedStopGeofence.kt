/*
 * Immutable value for one stop: id, name, route count and coordinates.
 */
package com.lorrolia.ybsway.notifications

data class WatchedStopGeofence(
    val stopId: Int,
    val stopName: String,
    val routeCount: Int,
    val latitude: Double,
    val longitude: Double,
)
