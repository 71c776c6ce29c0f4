/*
 * Pairs a stop with prepared key sets for its names, road and township, and ranks it against a
 * query by giving each key set its own four numeric arguments.
 */
package com.lorrolia.ybsway.data

/**
 * The fields routeCount and nameSortLength take no part in score.
 */
internal data class StopSearchEntry(
    val stop: YbsStop,
    val nameMmKeys: Set<String>,
    val nameEnKeys: Set<String>,
    val roadKeys: Set<String>,
    val townshipKeys: Set<String>,
    val routeCount: Int,
    val nameSortLength: Int,
) {
    // Lowest score across all key groups wins; null when nothing matches.
    fun score(query: SearchQuery): Int? =
        listOfNotNull(
            nameMmKeys.searchScore(query, 0, 0, 40, 85),
            nameEnKeys.searchScore(query, 10, 10, 50, 90),
            roadKeys.searchScore(query, 120, 145, 175, 205),
            townshipKeys.searchScore(query, 150, 175, 210, 240),
        ).minOrNull()
}
