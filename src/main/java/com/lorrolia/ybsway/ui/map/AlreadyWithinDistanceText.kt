/*
 * Shows a confirmation asking whether to start trip tracking when the user is already within the
 * configured tracking distance of the destination.
 */
package com.lorrolia.ybsway.ui.map

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun AlreadyWithinDistanceText(destination: String, tripTrackingDistanceMeters: MutableState<Int>) {
    // The distance is read from tripTrackingDistanceMeters.value while composing, so a changed
    // setting redraws the text with the new number, e.g. 300 gives "within 300 m".
    Text(
        tr(
            "You are already within ${tripTrackingDistanceMeters.value} m of $destination. Start tracking anyway?",
            "$destination \u1019\u103e ${tripTrackingDistanceMeters.value} m " +
                "\u1021\u1010\u103d\u1004\u103a\u1038 \u101b\u1031\u102c\u1000\u103a\u1014\u1031\u1015\u102b\u101e\u100a\u103a\u104b " +
                "Tracking \u1000\u102d\u102f \u1006\u1000\u103a\u1005\u1010\u1004\u103a\u1019\u101c\u102c\u1038\u104b",
        ),
    )
}
