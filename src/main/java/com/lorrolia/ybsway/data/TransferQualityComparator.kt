/*
 * Orders transfer candidates by ascending transfer quality value, and it wraps no earlier
 * comparator.
 */
package com.lorrolia.ybsway.data

internal class TransferQualityComparator : Comparator<YbsDataset.TransferCandidate> {
    override fun compare(a: YbsDataset.TransferCandidate, b: YbsDataset.TransferCandidate): Int = compareValues(a.transferQuality, b.transferQuality)
}
