/*
 * Bundles a stop with its label text, an optional tag, a label kind and a Compose accent color.
 */
package com.lorrolia.ybsway.ui.map

import androidx.compose.ui.graphics.Color
import com.lorrolia.ybsway.data.YbsStop

data class TripStopMapLabel(
    val stop: YbsStop,
    val text: String,
    val tag: String?,
    val kind: TripStopLabelKind,
    val accentColor: Color,
)
