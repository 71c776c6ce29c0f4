/*
 * Breaks ties left by a wrapped stop comparator by ascending display name.
 */
package com.lorrolia.ybsway.data

class NearbyStopsNameComparator(private val previous: Comparator<YbsStop>) : Comparator<YbsStop> {
    override fun compare(a: YbsStop, b: YbsStop): Int {
        val previousComparison = previous.compare(a, b)
        // Display name is compared only when the wrapped comparator reports equality.
        if (previousComparison != 0) return previousComparison
        return compareValues(a.displayName, b.displayName)
    }
}
