/*
 * Pairs a category name with its rule texts and checks a search query against the name and every
 * rule.
 */
package com.lorrolia.ybsway.data

data class YbsEthicCategory(
    val category: String,
    val rules: List<String>,
) {
    fun matches(query: String): Boolean {
        // A blank query matches every category, so an empty search filters nothing out.
        if (query.isBlank()) return true
        return matchesSearch(category, query) || rules.any { matchesSearch(it, query) }
    }
}
