/*
 * Wraps Android permission checks, the device location switch, and settings or dialer intents in
 * small functions that take a Context. It also keeps the location prompt's four state holders in
 * step. The permission checks compare the API level with the release in which each runtime
 * permission began, so callers can ask the same question on any version. Every intent goes through
 * startSafely, which adds FLAG_ACTIVITY_NEW_TASK so a non-activity Context can start it, and which
 * ignores any failure.
 */
package com.lorrolia.ybsway.ui.map

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat

private fun Context.isGranted(permission: String): Boolean =
    ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

// Before Android 13 notifications need no runtime permission.
internal fun hasNotificationPermission(context: Context): Boolean =
    Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || context.isGranted(Manifest.permission.POST_NOTIFICATIONS)

internal fun shouldRequestNotificationPermission(context: Context): Boolean =
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !hasNotificationPermission(context)

/**
 * Either fine or coarse location is enough.
 */
internal fun hasForegroundLocationPermission(context: Context): Boolean =
    context.isGranted(Manifest.permission.ACCESS_FINE_LOCATION) ||
        context.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)

// Before Android 10 foreground permission also covers the background.
internal fun hasBackgroundLocationPermission(context: Context): Boolean =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        context.isGranted(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
    } else {
        hasForegroundLocationPermission(context)
    }

internal fun isDeviceLocationEnabled(context: Context): Boolean {
    // Without a LocationManager, location counts as off.
    val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
    return LocationManagerCompat.isLocationEnabled(manager)
}

// A missing settings screen is ignored, as openUpdateDownload does.
private fun Context.startSafely(intent: Intent) {
    // runCatching also covers ActivityNotFoundException when no app handles the intent.
    runCatching { startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
}

internal fun openDeviceLocationSettings(context: Context) =
    context.startSafely(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))

// Android offers "Allow all the time" only on the app's own settings page.
internal fun openBackgroundLocationSettings(context: Context) = openAppSettings(context)

internal fun openAppSettings(context: Context) =
    context.startSafely(
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null)),
    )

internal fun Context.openNfcSettings() = startSafely(Intent(Settings.ACTION_NFC_SETTINGS))

internal fun dialPhone(context: Context, phone: String) =
    context.startSafely(Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone.filter { it.isDigit() || it == '+' }, null)))

// The pending leg keys are copied so a later retry can resume the same trip.
internal fun showLocationPrompt(
    featureState: MutableState<LocationPromptFeature?>,
    issueState: MutableState<LocationAccessIssue?>,
    stopIdState: MutableState<Int?>,
    tripLegKeysState: MutableState<List<String>>,
    feature: LocationPromptFeature,
    issue: LocationAccessIssue,
    stopId: Int? = null,
    pendingLegKeys: List<String> = emptyList(),
) {
    // All four holders are written together; clearLocationPrompt resets the same four.
    featureState.value = feature
    issueState.value = issue
    stopIdState.value = stopId
    tripLegKeysState.value = pendingLegKeys
}

internal fun clearLocationPrompt(
    featureState: MutableState<LocationPromptFeature?>,
    issueState: MutableState<LocationAccessIssue?>,
    stopIdState: MutableState<Int?>,
    tripLegKeysState: MutableState<List<String>>,
) {
    featureState.value = null
    issueState.value = null
    stopIdState.value = null
    tripLegKeysState.value = emptyList()
}
