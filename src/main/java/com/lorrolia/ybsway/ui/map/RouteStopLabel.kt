/*
 * Wraps a single YbsStop as the data behind a route stop label.
 */
package com.lorrolia.ybsway.ui.map

import com.lorrolia.ybsway.data.YbsStop

internal data class RouteStopLabel(
    val stop: YbsStop,
)
