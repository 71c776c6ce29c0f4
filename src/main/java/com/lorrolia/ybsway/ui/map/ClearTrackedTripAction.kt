/*
 * Same delegation as ClearActiveTrackedTripAction: a no-argument callback handing its stored
 * context and two state holders to clearTrackedTrip.
 */
package com.lorrolia.ybsway.ui.map

import android.content.Context

internal class ClearTrackedTripAction(
    private val context: Context,
    private val activeTrackedTripKey: androidx.compose.runtime.MutableState<String?>,
    private val tripTrackingDistanceMeters: androidx.compose.runtime.MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        clearTrackedTrip(context, activeTrackedTripKey, tripTrackingDistanceMeters)
    }
}
