/*
 * Holds a line's company and phone numbers and tests them against search text.
 */
package com.lorrolia.ybsway.data

data class YbsContact(
    val line: String,
    val company: String,
    val phones: List<String>,
) {
    /**
     * A blank query matches every contact; otherwise one match in any field or phone is enough.
     */
    fun matches(query: String): Boolean =
        query.isBlank() ||
            matchesSearch(line, query) ||
            matchesSearch(company, query) ||
            phones.any { matchesSearch(it, query) }
}
