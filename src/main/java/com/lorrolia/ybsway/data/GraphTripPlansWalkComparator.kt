/*
 * Breaks ties left by a wrapped comparator on graph queue nodes by ascending walk distance in
 * meters.
 */
package com.lorrolia.ybsway.data

internal class GraphTripPlansWalkComparator(private val previous: Comparator<YbsDataset.GraphQueueNode>) : Comparator<YbsDataset.GraphQueueNode> {
    override fun compare(a: YbsDataset.GraphQueueNode, b: YbsDataset.GraphQueueNode): Int {
        val previousComparison = previous.compare(a, b)
        if (previousComparison != 0) return previousComparison
        // This is reached only when the wrapped comparator returns zero.
        return compareValues(a.walkMeters, b.walkMeters)
    }
}
