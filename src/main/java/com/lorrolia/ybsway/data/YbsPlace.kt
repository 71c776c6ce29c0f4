/*
 * Describes a place by id, point, two name and township variants and optional aliases, and checks
 * a search query against each of those text fields in turn, stopping at the first hit.
 */
package com.lorrolia.ybsway.data

data class YbsPlace(
    val id: String,
    val nameEn: String,
    val nameMm: String,
    val point: GeoPoint,
    val townshipEn: String,
    val townshipMm: String,
    val aliases: List<String> = emptyList(),
) {
    /**
     * Falls back to nameEn when nameMm is empty or only whitespace.
     */
    val displayName: String
        get() = nameMm.ifBlank { nameEn }

    fun matches(query: String): Boolean {
        if (query.isBlank()) return true
        return matchesSearch(nameEn, query) ||
            matchesSearch(nameMm, query) ||
            matchesSearch(townshipEn, query) ||
            matchesSearch(townshipMm, query) ||
            aliases.any { matchesSearch(it, query) }
    }
}
