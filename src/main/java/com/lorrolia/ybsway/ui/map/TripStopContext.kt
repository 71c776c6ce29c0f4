/*
 * Pairs a stop's kind within the trip with a list of route label strings.
 */
package com.lorrolia.ybsway.ui.map

data class TripStopContext(
    val kind: TripStopContextKind,
    val routeLabels: List<String>,
)
