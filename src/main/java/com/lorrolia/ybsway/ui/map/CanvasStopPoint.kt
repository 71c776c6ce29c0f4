/*
 * Pairs a stop with its computed drawing position on the canvas.
 */
package com.lorrolia.ybsway.ui.map

import androidx.compose.ui.geometry.Offset
import com.lorrolia.ybsway.data.YbsStop

internal data class CanvasStopPoint(
    val stop: YbsStop,
    val offset: Offset
)
