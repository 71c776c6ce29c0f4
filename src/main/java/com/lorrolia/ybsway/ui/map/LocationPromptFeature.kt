/*
 * Names the features that can trigger a location-access prompt.
 */
package com.lorrolia.ybsway.ui.map

internal enum class LocationPromptFeature {
    MapLocation,
    NearbyStop,
    StopReminder,
    DestinationTracking
}
