/*
 * Orders graph queue nodes by ascending cost, and it wraps no earlier comparator.
 */
package com.lorrolia.ybsway.data

internal class GraphTripPlansCostComparator : Comparator<YbsDataset.GraphQueueNode> {
    override fun compare(a: YbsDataset.GraphQueueNode, b: YbsDataset.GraphQueueNode): Int = compareValues(a.cost, b.cost)
}
