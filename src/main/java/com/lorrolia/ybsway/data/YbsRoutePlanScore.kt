/*
 * Groups the measures of one route plan: transfers and walking, estimated minutes, stop count, and
 * saved or recent route matches.
 */
package com.lorrolia.ybsway.data

data class YbsRoutePlanScore(
    val transferCount: Int,
    val transferWalkBucket: Int,
    val estimatedMinutes: Int,
    val totalStops: Int,
    val transferWalkMeters: Double,
    val sameStopTransfer: Boolean,
    val savedRouteMatches: Int,
    val bestRecentRouteRank: Int,
)
