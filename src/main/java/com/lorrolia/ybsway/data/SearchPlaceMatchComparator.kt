/*
 * Ranks places by how their text matches the normalized query: a name match comes before an alias
 * match, which comes before no match. Places with equal ranks compare as equal.
 */
package com.lorrolia.ybsway.data

class SearchPlaceMatchComparator(
    private val normalized: String,
) : Comparator<YbsPlace> {
    // 0 = name match, 1 = alias match, 2 = no match.
    private fun rank(place: YbsPlace): Int {
        if (place.nameEn.matchesSearch(normalized) || place.nameMm.matchesSearch(normalized)) return 0
        // Aliases are checked only when neither name matches.
        if (place.aliases.any { it.matchesSearch(normalized) }) return 1
        return 2
    }

    override fun compare(a: YbsPlace, b: YbsPlace): Int {
        return compareValues(rank(a), rank(b))
    }
}
