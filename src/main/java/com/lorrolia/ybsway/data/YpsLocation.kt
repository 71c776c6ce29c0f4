/*
 * Holds a top-up station's place, bilingual name, address and service list, with a label that
 * falls back from Myanmar to English to the id, and a search that also checks each service.
 */
package com.lorrolia.ybsway.data

data class YpsLocation(
    val id: Int,
    val nameEn: String,
    val nameMm: String,
    val point: GeoPoint,
    val address: String,
    val services: List<String>
) {
    val displayName: String
        get() = nameMm.ifBlank { nameEn.ifBlank { "Top-up station $id" } }

    fun matches(query: String): Boolean {
        if (query.isBlank()) return true
        return matchesSearch(nameEn, query) ||
            matchesSearch(nameMm, query) ||
            matchesSearch(address, query) ||
            services.any { matchesSearch(it, query) }
    }
}
