/*
 * Breaks ties left by a wrapped transfer candidate comparator by ascending walk distance in
 * meters.
 */
package com.lorrolia.ybsway.data

internal class TransferWalkComparator(private val previous: Comparator<YbsDataset.TransferCandidate>) : Comparator<YbsDataset.TransferCandidate> {
    override fun compare(a: YbsDataset.TransferCandidate, b: YbsDataset.TransferCandidate): Int {
        val previousComparison = previous.compare(a, b)
        // For example, 120 versus 300 meters puts the 120-meter candidate first.
        if (previousComparison != 0) return previousComparison
        return compareValues(a.walkMeters, b.walkMeters)
    }
}
