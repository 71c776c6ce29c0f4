/*
 * Two panel tabs: a summary and a stop list.
 */
package com.lorrolia.ybsway.ui.map

internal enum class TripMapPanelTab {
    Summary,
    Stops,
}
