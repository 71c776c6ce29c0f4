package com.lorrolia.ybsway.ui.map

import android.content.Context
import androidx.compose.runtime.MutableState

/**
 * Keeps references to the tracking state so clearing a tracked trip can be passed around as a
 * plain no-argument callback.
 */
private class ClearTrackedTripAction(
    private val context: Context,
    private val activeTrackedTripKey: MutableState<String?>,
    private val tripTrackingDistanceMeters: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        clearTrackedTrip(context, activeTrackedTripKey, tripTrackingDistanceMeters)
    }
}
