/*
 * Names the reasons location features can be unavailable.
 */
package com.lorrolia.ybsway.ui.map

internal enum class LocationAccessIssue {
    PermissionMissing,
    DeviceLocationOff,
    BackgroundLocationOff
}
