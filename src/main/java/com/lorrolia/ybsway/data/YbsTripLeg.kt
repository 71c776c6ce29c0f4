/*
 * One ride on a route between two stops, with its stop count.
 */
package com.lorrolia.ybsway.data

data class YbsTripLeg(
    val route: YbsRoute,
    val fromStop: YbsStop,
    val toStop: YbsStop,
    val stopCount: Int
)
