/*
 * Turns stops, top-up locations, routes and camera bounds into the labels, colors, geo URIs and
 * padded bounds that the map screens use, choosing English or Myanmar text through tr. It also
 * converts trip legs to and from "routeId:fromStopId:toStopId" strings, so a trip can be stored as
 * plain text and later rebuilt against the dataset by toTripMapLegs. TripTrackingState holds such
 * leg keys together with a destination label, a distance and a start time.
 */
package com.lorrolia.ybsway.ui.map

import androidx.compose.ui.graphics.Color
import com.google.android.gms.maps.model.LatLngBounds
import com.lorrolia.ybsway.data.YbsDataset
import com.lorrolia.ybsway.data.YbsRoute
import com.lorrolia.ybsway.data.YbsStop
import com.lorrolia.ybsway.data.YbsTripLeg
import com.lorrolia.ybsway.data.YbsTripPlan
import com.lorrolia.ybsway.data.YpsLocation

internal const val DefaultTripTrackingDistanceMeters = 300

// Reads AppLanguageRuntime.current, so a composable calling it recomposes when the language changes.
internal fun tr(default: String, my: String): String =
    if (AppLanguageRuntime.current == AppLanguage.Myanmar) my else default

/**
 * In English a blank nameEn falls back to displayName; in Myanmar displayName is used as it is.
 */
internal fun getMapLabel(stop: YbsStop): String =
    tr(stop.nameEn.ifBlank { stop.displayName }, stop.displayName)

internal fun getMapLabel(location: YpsLocation): String =
    tr(location.nameEn.ifBlank { location.displayName }, location.displayName)

/**
 * The extension, the property getter and the top-level getMapLabel(YbsStop) would otherwise share
 * one JVM signature, so the extension and the getter each get their own JvmName.
 */
@JvmName("mapLabelOf")
internal fun YbsStop.getMapLabel(): String = getMapLabel(this)

@get:JvmName("mapLabelProperty")
internal val YbsStop.mapLabel: String get() = getMapLabel(this)

// Road and township in the current language; blank when the stop has neither.
internal fun getRouteDetailLabel(stop: YbsStop): String =
    tr(
        listOf(stop.roadEn, stop.townshipEn).filter { it.isNotBlank() }.joinToString(", "),
        listOf(stop.roadMm.ifBlank { stop.roadEn }, stop.townshipMm.ifBlank { stop.townshipEn })
            .filter { it.isNotBlank() }.joinToString(", "),
    )

@JvmName("routeDetailLabelOf")
internal fun YbsStop.getRouteDetailLabel(): String = getRouteDetailLabel(this)

@get:JvmName("routeDetailLabelProperty")
internal val YbsStop.routeDetailLabel: String get() = getRouteDetailLabel(this)

/**
 * Unknown service codes are not translated, only made readable: "bus_pass" becomes "bus pass" in
 * either language.
 */
internal fun getYpsServiceLabel(service: String): String = when (service) {
    "top_up" -> tr("Top-up", "ငွေဖြည့်")
    "card_sale" -> tr("Card sale", "ကတ်ရောင်း")
    else -> service.replace('_', ' ')
}

internal fun toGeoUri(location: YpsLocation): String {
    val point = "${location.point.latitude},${location.point.longitude}"
    // The label is URI-encoded so that spaces or parentheses in a name cannot break the q
    // parameter. A point at 16.8, 96.1 gives "geo:16.8,96.1?q=16.8,96.1(label)".
    return "geo:$point?q=$point(${android.net.Uri.encode(getMapLabel(location))})"
}

/**
 * Color(Int) reads colorArgb as 0xAARRGGBB, so an alpha byte of zero gives a fully transparent
 * line.
 */
internal fun toColor(route: YbsRoute): Color = Color(route.colorArgb)

// Widens each side by fraction of the span, so stops just outside the camera are drawn too.
internal fun LatLngBounds.toExpandedGeoBounds(fraction: Double): GeoBounds {
    // Example: latitudes from 16.8 to 17.0 with fraction 0.25 give a pad of 0.05, so the bounds
    // become south 16.75 and north 17.05.
    val latPad = (northeast.latitude - southwest.latitude) * fraction
    val lngPad = (northeast.longitude - southwest.longitude) * fraction
    return GeoBounds(
        south = southwest.latitude - latPad,
        north = northeast.latitude + latPad,
        west = southwest.longitude - lngPad,
        east = northeast.longitude + lngPad,
    )
}

// A leg key is "routeId:fromStopId:toStopId", as planIdentityKey builds it.
internal fun YbsTripLeg.legKey(): String = "${route.routeId}:${fromStop.id}:${toStop.id}"

/**
 * Uses the same format as YbsTripLeg.legKey, so a key built from a plan matches the key of the map
 * leg rebuilt from it.
 */
internal fun TripMapLeg.legKey(): String = "${route.routeId}:${fromStop.id}:${toStop.id}"

internal fun YbsTripPlan.legKeys(): List<String> = legs.map { it.legKey() }

// Keys whose route or stops are not in the dataset are dropped.
internal fun List<String>.toTripMapLegs(dataset: YbsDataset): List<TripMapLeg> = mapNotNull { key ->
    val parts = key.split(":")
    if (parts.size != 3) return@mapNotNull null
    val route = dataset.routeById(parts[0]) ?: return@mapNotNull null
    val fromStop = parts[1].toIntOrNull()?.let(dataset.stopsById::get) ?: return@mapNotNull null
    val toStop = parts[2].toIntOrNull()?.let(dataset.stopsById::get) ?: return@mapNotNull null
    // The drawn polyline is the stop points of the segment between the two stops, in the order
    // stopsForRouteSegment returns them.
    val stops = dataset.stopsForRouteSegment(route, fromStop.id, toStop.id)
    TripMapLeg(
        route = route,
        fromStop = fromStop,
        toStop = toStop,
        stops = stops,
        routePoints = stops.map { it.point },
    )
}

internal data class TripTrackingState(
    val tripKey: String,
    val legKeys: List<String>,
    val destinationLabel: String,
    val distanceMeters: Int,
    val startedAtEpochMs: Long,
)
