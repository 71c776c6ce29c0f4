/*
 * Orders stops by ascending display name alone, with no tie-breaker.
 */
package com.lorrolia.ybsway.data

class SpecialStopNameComparator : Comparator<YbsStop> {
    override fun compare(a: YbsStop, b: YbsStop): Int = compareValues(a.displayName, b.displayName)
}
