/*
 * A no-argument callback that calls clearTrackedTrip with its Context, activeTrackedTripKey and
 * tripTrackingDistanceMeters holders; it needs no trip argument.
 */
package com.lorrolia.ybsway.ui.map

import android.content.Context
import androidx.compose.runtime.MutableState

internal class StopTrackingAction(
    private val context: Context,
    private val activeTrackedTripKey: MutableState<String?>,
    private val tripTrackingDistanceMeters: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        clearTrackedTrip(context, activeTrackedTripKey, tripTrackingDistanceMeters)
    }
}
