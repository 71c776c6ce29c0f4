/*
 * Breaks ties left by a wrapped stop comparator by route count from the dataset map, highest
 * first. A stop absent from the map counts as zero, so it sorts after any stop that has routes.
 */
package com.lorrolia.ybsway.data

class NearbyStopsRouteCountComparator(
    private val previous: Comparator<YbsStop>,
    private val dataset: YbsDataset,
) : Comparator<YbsStop> {
    override fun compare(a: YbsStop, b: YbsStop): Int {
        val previousComparison = previous.compare(a, b)
        if (previousComparison != 0) return previousComparison
        // Descending: stops served by more routes come first.
        return compareValues(
            dataset.routeCountByStopId[b.id] ?: 0,
            dataset.routeCountByStopId[a.id] ?: 0,
        )
    }
}
