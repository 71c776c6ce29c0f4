/*
 * Breaks ties left by a wrapped comparator on graph queue nodes by ascending sequence value.
 */
package com.lorrolia.ybsway.data

internal class GraphTripPlansSequenceComparator(private val previous: Comparator<YbsDataset.GraphQueueNode>) : Comparator<YbsDataset.GraphQueueNode> {
    override fun compare(a: YbsDataset.GraphQueueNode, b: YbsDataset.GraphQueueNode): Int {
        val previousComparison = previous.compare(a, b)
        if (previousComparison != 0) return previousComparison
        // When all earlier keys are equal, the smaller sequence sorts first.
        return compareValues(a.sequence, b.sequence)
    }
}
