/*
 * Wraps clearing of the tracked trip as a no-argument callback that passes its captured context
 * and both Compose states to clearTrackedTrip.
 */
package com.lorrolia.ybsway.ui.map

import android.content.Context

internal class ClearActiveTrackedTripAction(
    private val context: Context,
    private val activeTrackedTripKey: androidx.compose.runtime.MutableState<String?>,
    private val tripTrackingDistanceMeters: androidx.compose.runtime.MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        clearTrackedTrip(context, activeTrackedTripKey, tripTrackingDistanceMeters)
    }
}
