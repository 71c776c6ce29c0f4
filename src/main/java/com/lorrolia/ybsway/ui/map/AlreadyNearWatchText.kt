/*
 * Shows the prompt for watching a stop the user is already near, warning that no arrival alert
 * will be sent for the current visit.
 */
package com.lorrolia.ybsway.ui.map

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.lorrolia.ybsway.data.YbsStop

@Composable
internal fun AlreadyNearWatchText(stop: YbsStop) {
    // Both strings given to tr embed stop.mapLabel as it is, so the stop label shows unchanged
    // whichever string is used.
    Text(
        tr(
            "You are already near ${stop.mapLabel}. Watch it anyway? " +
                "YBS Way will not send an arrival alert for this current visit.",
            "${stop.mapLabel} \u1021\u1014\u102e\u1038 \u101b\u1031\u102c\u1000\u103a\u1014\u1031\u1015\u102b\u101e\u100a\u103a\u104b " +
                "\u1005\u1031\u102c\u1004\u1037\u103a\u1000\u103c\u100a\u1037\u103a\u1019\u100a\u103a\u101c\u102c\u1038\u104b " +
                "\u101a\u1001\u102f\u1021\u1000\u103c\u102d\u1019\u103a\u1021\u1010\u103d\u1000\u103a " +
                "\u101b\u1031\u102c\u1000\u103a\u101b\u103e\u102d\u1021\u101e\u102d\u1015\u1031\u1038\u1001\u103b\u1000\u103a " +
                "\u1019\u1015\u102d\u102f\u1037\u1015\u102b\u104b",
        ),
    )
}
