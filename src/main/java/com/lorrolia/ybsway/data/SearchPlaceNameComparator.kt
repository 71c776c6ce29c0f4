/*
 * Breaks ties left by a wrapped place comparator by ascending display name.
 */
package com.lorrolia.ybsway.data

class SearchPlaceNameComparator(private val previous: Comparator<YbsPlace>) : Comparator<YbsPlace> {
    override fun compare(a: YbsPlace, b: YbsPlace): Int {
        val previousComparison = previous.compare(a, b)
        // Display name decides only when the wrapped comparator returns zero.
        if (previousComparison != 0) return previousComparison
        return compareValues(a.displayName, b.displayName)
    }
}
