/*
 * Scores one route against a search query using precomputed key sets for id, name, agency, notes
 * and stops. The smallest score found across all fields is returned, and null means nothing
 * matched.
 */
package com.lorrolia.ybsway.data

internal data class RouteSearchEntry(
    val route: YbsRoute,
    val routeIdKeys: Set<String>,
    val nameKeys: Set<String>,
    val agencyKeys: Set<String>,
    val noteKeys: Set<String>,
    val stopEntries: List<StopSearchEntry>,
) {
    fun score(query: SearchQuery, includeStopMatches: Boolean): Int? {
        // Digit-only queries also try the numeric route id and push key matches into the 20–120
        // band; other queries use the 0–70 band.
        val routeIdScore = if (query.isDigits) {
            listOfNotNull(
                route.numericRouteIdScore(query),
                routeIdKeys.searchScore(query, 20, 60, 95, 120),
            ).minOrNull()
        } else {
            routeIdKeys.searchScore(query, 0, 15, 45, 70)
        }
        val routeScore = listOfNotNull(
            routeIdScore,
            nameKeys.searchScore(query, 55, 80, 110, 135),
            agencyKeys.searchScore(query, 140, 165, 195, 220),
            noteKeys.searchScore(query, 180, 205, 235, 260),
        ).minOrNull()
        val stopScore = if (includeStopMatches) {
            // Each stop score is shifted up by 280, placing stop matches after the route-field
            // bands passed above.
            stopEntries.mapNotNull { stopEntry -> stopEntry.score(query)?.plus(280) }.minOrNull()
        } else {
            null
        }
        // Null when no route field matched and stop matching was off or found nothing.
        return listOfNotNull(routeScore, stopScore).minOrNull()
    }
}
