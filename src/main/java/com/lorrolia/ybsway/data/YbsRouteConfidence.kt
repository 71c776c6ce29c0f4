/*
 * Three levels of confidence a planned route can be labelled with.
 */
package com.lorrolia.ybsway.data

enum class YbsRouteConfidence {
    High,
    WalkingTransfer,
    Approximate,
}
