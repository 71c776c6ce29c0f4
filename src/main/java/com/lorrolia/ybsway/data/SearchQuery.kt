/*
 * Normalizes a raw query once into a whole-string key and a list of per-token keys, so every
 * scorer reuses the same keys.
 */
package com.lorrolia.ybsway.data

internal data class SearchQuery(
    val normalized: String,
    val tokenKeys: List<String>,
) {
    val isBlank: Boolean
        get() = normalized.isBlank()

    val isDigits: Boolean
        get() = normalized.isNotBlank() && normalized.all { character -> character.isDigit() }

    companion object {
        fun from(query: String): SearchQuery {
            val normalized = query.normalizedSearchKey()
            // Each token is normalized after splitting; blank and repeated tokens are dropped, and
            // first-seen order is kept.
            val tokens = query.split(SEARCH_TOKEN_SPLIT_REGEX)
                .map { token -> token.normalizedSearchKey() }
                .filter { token -> token.isNotBlank() }
                .distinct()
            return SearchQuery(
                normalized = normalized,
                tokenKeys = tokens,
            )
        }
    }
}
