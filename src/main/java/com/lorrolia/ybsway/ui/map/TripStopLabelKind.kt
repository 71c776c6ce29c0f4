/*
 * Label categories for trip stops: start, transfer, end and ordinary stop.
 */
package com.lorrolia.ybsway.ui.map

enum class TripStopLabelKind {
    Start,
    Transfer,
    End,
    Stop,
}
