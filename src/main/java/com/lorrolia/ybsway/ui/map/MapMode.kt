/*
 * Names the map display modes with their labels.
 */
package com.lorrolia.ybsway.ui.map

internal enum class MapMode(val label: String) {
    Route("Route"),
    AllStops("All stops"),
    TopUp("Top-up")
}
