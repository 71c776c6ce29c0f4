/*
 * Orders stop search entries by their stop's display name in ascending order, without
 * tie-breakers.
 */
package com.lorrolia.ybsway.data

internal class StopSearchEntryNameComparator : Comparator<StopSearchEntry> {
    override fun compare(a: StopSearchEntry, b: StopSearchEntry): Int = compareValues(a.stop.displayName, b.stop.displayName)
}
