/*
 * Holds the outcome of one map search: the query text plus the matching routes, stops, places and
 * YpsLocation entries, each empty by default.
 */
package com.lorrolia.ybsway.ui.map

import com.lorrolia.ybsway.data.YbsPlace
import com.lorrolia.ybsway.data.YbsRoute
import com.lorrolia.ybsway.data.YbsStop
import com.lorrolia.ybsway.data.YpsLocation

internal data class MapSearchResults(
    val query: String = "",
    val routes: List<YbsRoute> = emptyList(),
    val stops: List<YbsStop> = emptyList(),
    val places: List<YbsPlace> = emptyList(),
    val ypsLocations: List<YpsLocation> = emptyList(),
)
