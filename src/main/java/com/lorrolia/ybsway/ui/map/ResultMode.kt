/*
 * Enumerates the five modes for ranking or filtering route results.
 */
package com.lorrolia.ybsway.ui.map

internal enum class ResultMode {
    Best,
    DirectOnly,
    LessWalking,
    FewerStops,
    Fastest,
}
