/*
 * Holds one bus stop's position and its English and Myanmar name, road and township, with a
 * display label and a search that passes when the query is blank or any of the six text fields
 * matches it.
 */
package com.lorrolia.ybsway.data

data class YbsStop(
    val id: Int,
    val point: GeoPoint,
    val nameEn: String,
    val nameMm: String,
    val roadEn: String,
    val roadMm: String,
    val townshipEn: String,
    val townshipMm: String
) {
    /**
     * Falls back from the Myanmar name to the English name, then to "Stop <id>".
     */
    val displayName: String
        get() = nameMm.ifBlank { nameEn.ifBlank { "Stop $id" } }

    val detail: String
        get() = listOf(roadMm, townshipMm, roadEn, townshipEn).firstOrNull { it.isNotBlank() }.orEmpty()

    fun matches(query: String): Boolean {
        if (query.isBlank()) return true
        return matchesSearch(nameEn, query) ||
            matchesSearch(nameMm, query) ||
            matchesSearch(roadEn, query) ||
            matchesSearch(roadMm, query) ||
            matchesSearch(townshipEn, query) ||
            matchesSearch(townshipMm, query)
    }
}
