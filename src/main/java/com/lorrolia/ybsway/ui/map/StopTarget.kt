package com.lorrolia.ybsway.ui.map

/**
 * Which end of the trip a chosen stop applies to.
 */
private enum class StopTarget {
    Start,
    End,
}
