/*
 * Holds the stops, places and routes found by a stop picker search, each an empty list by default.
 */
package com.lorrolia.ybsway.ui.map

import com.lorrolia.ybsway.data.YbsPlace
import com.lorrolia.ybsway.data.YbsRoute
import com.lorrolia.ybsway.data.YbsStop

internal data class StopPickerSearchResults(
    val stops: List<YbsStop> = emptyList(),
    val places: List<YbsPlace> = emptyList(),
    val routes: List<YbsRoute> = emptyList(),
)
