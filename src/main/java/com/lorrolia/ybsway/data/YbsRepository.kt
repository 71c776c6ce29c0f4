/*
 * Builds the app's bus dataset from bundled assets: stops from a tab-separated file, routes from
 * one JSON file each in a routes folder, and YPS locations, contacts, ethic rules and service
 * alerts from separate JSON files. load() is the entry point; it reads every source and puts the
 * results together into one YbsDataset, with stops indexed by id. Stops and routes are opened
 * directly, so a missing stops file or an unreadable route file throws. The other four files go
 * through readJsonObject, so an unreadable one becomes an empty list. Small JSON helpers drop zero
 * ids, blank strings and coordinates with a missing number.
 */
package com.lorrolia.ybsway.data

import android.content.res.AssetManager
import org.json.JSONArray
import org.json.JSONObject

class YbsRepository(
    private val assetManager: AssetManager,
) {
    /**
     * Every call reads all assets again, because nothing is cached. If two stops share an id, the
     * later row wins, because associateBy overwrites earlier keys.
     */
    fun load(): YbsDataset {
        val stops = loadStops()
        val routes = loadRoutes()
        return YbsDataset(
            routes = routes,
            stopsById = stops.associateBy { it.id },
            ypsLocations = loadYpsLocations(),
            contacts = loadContacts(),
            ethicCategories = loadEthics(),
            serviceAlerts = loadServiceAlerts(),
        )
    }

    private fun loadStops(): List<YbsStop> =
        assetManager.open(STOPS_FILE).bufferedReader().use { reader ->
            // The first line of the TSV is the header row.
            reader.lineSequence()
                .drop(1)
                .mapNotNull { line -> parseStop(line) }
                .toList()
        }

    /**
     * Returns null for a blank line or a line whose id, latitude or longitude won't parse, and the
     * caller then skips that line. Missing text columns become empty strings. For example,
     * "12\t16.8\t96.1\tSule" gives stop 12 with nameEn "Sule" and empty Burmese, road and township
     * fields.
     */
    internal fun parseStop(line: String): YbsStop? {
        if (line.isBlank()) return null
        val columns = line.split('\t')
        // getOrElse lets rows with fewer than nine columns still parse.
        fun value(index: Int): String = columns.getOrElse(index) { "" }.trim()
        val id = value(0).toIntOrNull() ?: return null
        val lat = value(1).toDoubleOrNull() ?: return null
        val lng = value(2).toDoubleOrNull() ?: return null

        return YbsStop(
            id = id,
            point = GeoPoint(lat, lng),
            nameEn = value(3),
            nameMm = value(4),
            roadEn = value(5),
            roadMm = value(6),
            townshipEn = value(7),
            townshipMm = value(8),
        )
    }

    private fun loadRoutes(): List<YbsRoute> {
        // Only names ending in .json are parsed, and any other file in the folder is ignored.
        val fileNames = assetManager.list(ROUTES_DIR).orEmpty()
            .filter { it.endsWith(".json") }

        // Routes sort by their leading number first and then by lowercased id. For example, "2"
        // comes before "10A", and an id like "Airport" has no leading digits, so it sorts last.
        return fileNames
            .map { fileName -> parseRoute("$ROUTES_DIR/$fileName") }
            .sortedWith(
                compareBy<YbsRoute> { routeNumberPrefix(it.routeId) }
                    .thenBy { it.routeId.lowercase() },
            )
    }

    private fun parseRoute(assetPath: String): YbsRoute {
        val root = assetManager.open(assetPath).bufferedReader().use { it.readText() }
            .let(::JSONObject)

        // If route_id is absent, the file name without ".json" becomes the id, and that id is also
        // the fallback name.
        val routeId = root.optString("route_id", assetPath.substringAfterLast('/').removeSuffix(".json"))

        return YbsRoute(
            routeId = routeId,
            name = root.optString("name", routeId),
            agencyId = root.optString("agency_id"),
            colorArgb = parseRouteColor(root.optString("color")),
            stopIds = root.optJSONArray("stops").toIntList(),
            turnStopIds = root.optJSONArray("turn_stop_ids").toIntList().toSet(),
            shape = root.optJSONObject("shape").toShapePoints(),
            note = root.optString("note"),
        )
    }

    private fun loadYpsLocations(): List<YpsLocation> {
        val root = readJsonObject(YPS_LOCATIONS_FILE) ?: return emptyList()
        val locations = root.optJSONArray("locations") ?: return emptyList()
        val result = mutableListOf<YpsLocation>()

        for (index in 0 until locations.length()) {
            val item = locations.optJSONObject(index) ?: continue
            // NaN defaults mark a missing or non-numeric coordinate, so the entry is skipped
            // rather than placed at 0,0.
            val lat = item.optDouble("lat", Double.NaN)
            val lng = item.optDouble("lng", Double.NaN)
            if (lat.isNaN() || lng.isNaN()) continue

            result += YpsLocation(
                id = item.optInt("id"),
                nameEn = item.optString("name_en"),
                nameMm = item.optString("name_mm"),
                point = GeoPoint(lat, lng),
                address = item.optString("address"),
                services = item.optJSONArray("services").toStringList(),
            )
        }
        return result
    }

    private fun loadContacts(): List<YbsContact> {
        val root = readJsonObject(CONTACTS_FILE) ?: return emptyList()
        val entries = root.optJSONArray("ybs_contacts") ?: return emptyList()
        val contacts = mutableListOf<YbsContact>()

        for (index in 0 until entries.length()) {
            // optJSONObject returns null for entries that aren't objects, so those entries are
            // skipped.
            val item = entries.optJSONObject(index) ?: continue
            contacts += YbsContact(
                line = item.optString("line"),
                company = item.optString("company"),
                phones = item.optJSONArray("phones").toStringList(),
            )
        }
        return contacts
    }

    private fun loadEthics(): List<YbsEthicCategory> {
        val root = readJsonObject(ETHICS_FILE) ?: return emptyList()
        val entries = root.optJSONArray("ybs_ethics") ?: return emptyList()
        val categories = mutableListOf<YbsEthicCategory>()

        for (index in 0 until entries.length()) {
            val item = entries.optJSONObject(index) ?: continue
            val itemsArray = item.optJSONArray("items")
            val rules = mutableListOf<String>()
            if (itemsArray != null) {
                for (ruleIndex in 0 until itemsArray.length()) {
                    // Each rule is an object holding a "rule" string. Non-object items and blank
                    // rules are dropped, and a category without an items array gets an empty rule
                    // list.
                    val rule = itemsArray.optJSONObject(ruleIndex)?.optString("rule").orEmpty()
                    if (rule.isNotBlank()) rules += rule
                }
            }
            categories += YbsEthicCategory(
                category = item.optString("category"),
                rules = rules,
            )
        }
        return categories
    }

    private fun loadServiceAlerts(): List<YbsServiceAlert> {
        val root = readJsonObject(ALERTS_FILE) ?: return emptyList()
        val entries = root.optJSONArray("alerts") ?: return emptyList()
        val alerts = mutableListOf<YbsServiceAlert>()

        for (index in 0 until entries.length()) {
            val item = entries.optJSONObject(index) ?: continue
            alerts += YbsServiceAlert(
                id = item.optString("id", index.toString()),
                routeId = item.optString("route_id"),
                title = item.optString("title_mm").ifBlank { item.optString("title_en") },
                body = item.optString("body_mm").ifBlank { item.optString("body_en") },
                severity = item.optString("severity", "info"),
            )
        }
        return alerts
    }

    private fun readJsonObject(assetPath: String): JSONObject? =
        try {
            // Any exception, such as a missing asset or invalid JSON, yields null, which the
            // optional loaders turn into an empty list.
            assetManager.open(assetPath).bufferedReader().use { it.readText() }.let(::JSONObject)
        } catch (e: Exception) {
            null
        }

    // Forces full opacity on the parsed RGB value.
    private fun parseRouteColor(colorHex: String): Long {
        // Whitespace and a leading "#" are stripped, and empty or non-hex text uses the default
        // colour. Masking keeps only the low 24 bits, so "80112233" loses its own alpha:
        // 0x80112233 masked gives 0x112233, which becomes 0xFF112233.
        val rgb = colorHex.trim().removePrefix("#").toLongOrNull(16) ?: DEFAULT_ROUTE_RGB
        return (OPAQUE_ALPHA or (rgb and RGB_MASK))
    }

    /**
     * "15A" gives 15. An id with no leading digits, or with a digit run too long for an Int, gives
     * Int.MAX_VALUE.
     */
    private fun routeNumberPrefix(routeId: String): Int =
        routeId.takeWhile(Char::isDigit).toIntOrNull() ?: Int.MAX_VALUE

    private fun JSONArray?.toIntList(): List<Int> {
        if (this == null) return emptyList()
        return buildList {
            for (index in 0 until this@toIntList.length()) {
                // optInt yields 0 for missing or non-numeric entries, so 0 counts as "no value"
                // and is dropped, and a literal 0 is dropped as well.
                val value = this@toIntList.optInt(index)
                if (value != 0) add(value)
            }
        }
    }

    private fun JSONArray?.toStringList(): List<String> {
        if (this == null) return emptyList()
        return buildList {
            for (index in 0 until this@toStringList.length()) {
                // Blank or whitespace-only strings are dropped.
                val value = this@toStringList.optString(index)
                if (value.isNotBlank()) add(value)
            }
        }
    }

    private fun JSONObject?.toShapePoints(): List<GeoPoint> {
        // Expects a GeoJSON-style object with geometry.coordinates. If any level is missing, the
        // shape is empty.
        val coordinates = this?.optJSONObject("geometry")?.optJSONArray("coordinates") ?: return emptyList()
        return buildList {
            for (index in 0 until coordinates.length()) {
                // Coordinates are stored as [lng, lat] pairs.
                val pair = coordinates.optJSONArray(index) ?: continue
                // A pair that isn't an array, or that has a missing or non-numeric value, is
                // skipped instead of producing a NaN point.
                val lng = pair.optDouble(0, Double.NaN)
                val lat = pair.optDouble(1, Double.NaN)
                if (!lat.isNaN() && !lng.isNaN()) {
                    add(GeoPoint(lat, lng))
                }
            }
        }
    }

    private companion object {
        /**
         * The stop and route paths sit under a nested data folder, while the other files sit at
         * the asset root.
         */
        const val STOPS_FILE = "ybs-way-data/data/stops.tsv"
        const val ROUTES_DIR = "ybs-way-data/data/routes"
        const val CONTACTS_FILE = "ybs_contacts.json"
        const val ETHICS_FILE = "ybs_ethics.json"
        const val ALERTS_FILE = "service-alerts.json"
        const val YPS_LOCATIONS_FILE = "yps-locations.json"
        /**
         * Used when a route's colour string is empty or not valid hex.
         */
        const val DEFAULT_ROUTE_RGB = 0xD71920L
        const val RGB_MASK = 0x00FFFFFFL
        const val OPAQUE_ALPHA = 0xFF000000L
    }
}
