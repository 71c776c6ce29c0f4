/*
 * Callback form of setTripTrackingDistance: holds the context and distance state, and forwards
 * each chosen distance in meters unchanged.
 */
package com.lorrolia.ybsway.ui.map

import android.content.Context

internal class TripTrackingDistanceSetter(
    private val context: Context,
    private val tripTrackingDistanceMeters: androidx.compose.runtime.MutableState<Int>,
) : (Int) -> Unit {
    override fun invoke(distanceMeters: Int) {
        setTripTrackingDistance(context, tripTrackingDistanceMeters, distanceMeters)
    }
}
