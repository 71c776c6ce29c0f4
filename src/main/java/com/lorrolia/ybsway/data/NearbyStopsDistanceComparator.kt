/*
 * Orders stops nearest first by distance to the place's point, and it computes both distances anew
 * on each comparison.
 */
package com.lorrolia.ybsway.data

class NearbyStopsDistanceComparator(private val place: YbsPlace) : Comparator<YbsStop> {
    override fun compare(a: YbsStop, b: YbsStop): Int {
        return compareValues(
            distanceMetersTo(a.point, place.point),
            distanceMetersTo(b.point, place.point),
        )
    }
}
