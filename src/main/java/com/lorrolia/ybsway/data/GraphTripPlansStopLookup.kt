/*
 * Looks up a stop by id in the given map and returns null if the id is absent.
 */
package com.lorrolia.ybsway.data

internal class GraphTripPlansStopLookup(
    private val stops: Map<Int, YbsStop>,
) : (Int) -> YbsStop? {
    override fun invoke(stopId: Int): YbsStop? = stops[stopId]
}
