/*
 * Describes one service alert tied to a route, with a text search over its fields.
 */
package com.lorrolia.ybsway.data

data class YbsServiceAlert(
    val id: String,
    val routeId: String,
    val title: String,
    val body: String,
    val severity: String,
) {
    fun matches(query: String): Boolean {
        // A blank query matches every alert; otherwise a match in any of the five fields is
        // enough.
        if (query.isBlank()) return true
        return matchesSearch(id, query) ||
            matchesSearch(routeId, query) ||
            matchesSearch(title, query) ||
            matchesSearch(body, query) ||
            matchesSearch(severity, query)
    }
}
