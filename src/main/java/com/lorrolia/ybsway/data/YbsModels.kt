/*
 * Builds search keys and ranks trip plans for a Yangon bus app. Text is normalized to lowercase,
 * separator-free keys with Myanmar digits mapped to ASCII, and each string expands into a key set
 * of its whole form, its tokens and alias spellings. searchScore grades that set against a
 * SearchQuery. Trip plans are scored once into YbsRoutePlanScore and sorted by transfer and travel
 * cost before user preference. preferRouteChainDiversity can then lift the first plan of each
 * distinct route chain ahead of the rest, and distance helpers, seeded places and tuning constants
 * support the planner.
 */
package com.lorrolia.ybsway.data

import java.util.Locale
import kotlin.math.cos
import kotlin.math.hypot

/**
 * Splits on runs of whitespace, hyphen, slash, backslash, underscore, parentheses, brackets,
 * period and comma. Any empty pieces left at the ends are dropped later by addSearchKey as blank.
 */
internal val SEARCH_TOKEN_SPLIT_REGEX = "[\\s\\-/\\\\_()\\[\\].,]+".toRegex()

/**
 * When the normalized text contains a Myanmar word anywhere, even inside a longer word, each
 * romanized or English alias becomes an extra key. This lets a Latin query such as "market" reach
 * a Myanmar-only name.
 */
private val COMMON_WORD_ALIASES: List<Pair<String, List<String>>> = listOf(
    "စျေး" to listOf("zay", "zei", "market"),
    "ဂိတ်" to listOf("gate"),
    "လမ်း" to listOf("lan", "lane", "road"),
    "ကျောင်း" to listOf("kyaung", "kyoung", "school"),
    "ဆေးရုံ" to listOf("hospital", "sayyone", "seyyone"),
    "ဘုရား" to listOf("paya", "phaya", "pagoda"),
    "အဝိုင်း" to listOf("awine", "circle", "roundabout"),
    "တံတား" to listOf("bridge"),
    "အဟောင်း" to listOf("haung", "old"),
    "အသစ်" to listOf("thit", "new"),
    "ကမ်းနား" to listOf("kanna", "strand"),
    "နဝင်း" to listOf("nawin", "nawing"),
    "ကြား" to listOf("gyar", "kyar", "gya", "kya"),
    "သာကေတ" to listOf("thaketa", "tharketa"),
)

/**
 * Phrases are checked against already-normalized text, so they use ASCII digits and no spaces. The
 * aliases are whole-phrase romanizations written without spaces.
 */
private val COMMON_PHRASE_ALIASES: List<Pair<String, List<String>>> = listOf(
    "10စျေး" to listOf("10zay", "10zei", "tenzay"),
    "နဝင်းကြား" to listOf("nawingyar", "nawinggyar", "nawingkyar", "nawingya", "nawinkyar"),
    "တာဆံစျေး" to listOf("tasalzay", "tasanzay", "tarsanzay"),
    "ရန်ကုန်ဘူတာကြီး" to listOf("yangonstation", "centralstation", "yangoncentral"),
)

/**
 * Orders by savedRouteMatch descending, then by recentRouteRank ascending, then by the natural
 * route key. Each later comparator only breaks ties left by the earlier ones.
 */
internal fun routePreferenceComparator(
    preference: RoutePreference
): Comparator<RouteSearchEntry> {
    val savedRouteComparator =
        compareByDescending<RouteSearchEntry> { entry ->
            preference.savedRouteMatch(entry.route.routeId)
        }
    val recentRouteComparator =
        savedRouteComparator.thenComparator { left, right ->
            compareValues(
                preference.recentRouteRank(left.route.routeId),
                preference.recentRouteRank(right.route.routeId),
            )
        }

    return recentRouteComparator.thenComparator { left, right ->
        compareValues(left.route.naturalRouteSortKey(), right.route.naturalRouteSortKey())
    }
}

/**
 * Each plan is scored once, then sorted by transfers, walk bucket, same-stop transfer, minutes,
 * stops and walk meters. Only after those do favourites (more first) and recent rank come into
 * play. `not()` puts same-stop transfers first because false sorts before true. The joined natural
 * route keys make the final order deterministic for otherwise equal plans.
 */
internal fun List<YbsTripPlan>.rankedTripPlans(
    favoriteRouteIds: Set<String>,
    recentRouteRank: Map<String, Int>,
): List<YbsTripPlan> =
    map { plan ->
        plan to plan.score(favoriteRouteIds, recentRouteRank)
    }.sortedWith(
        compareBy<Pair<YbsTripPlan, YbsRoutePlanScore>> { it.second.transferCount }
            .thenBy { it.second.transferWalkBucket }
            .thenBy { it.second.sameStopTransfer.not() }
            .thenBy { it.second.estimatedMinutes }
            .thenBy { it.second.totalStops }
            .thenBy { it.second.transferWalkMeters }
            .thenByDescending { it.second.savedRouteMatches }
            .thenBy { it.second.bestRecentRouteRank }
            .thenBy { plan ->
                plan.first.legs.joinToString(separator = "|") { leg ->
                    leg.route.naturalRouteSortKey()
                }
            },
    ).map { it.first }

/**
 * Set.add returns true only for an unseen chain, so primary keeps the first plan of each route
 * chain in input order. The rest follow in their original order, minus plans sharing an identity
 * key with a primary. Example: A(1->2 via stop x), B(1->2 via stop y), C(3) becomes A, C, B.
 */
internal fun List<YbsTripPlan>.preferRouteChainDiversity(): List<YbsTripPlan> {
    val seenRouteChains = mutableSetOf<String>()
    val primary = filter { plan -> seenRouteChains.add(plan.routeChainKey()) }
    val primaryIds = primary.mapTo(mutableSetOf()) { it.planIdentityKey() }
    return primary + filterNot { plan -> plan.planIdentityKey() in primaryIds }
}

/**
 * A route appearing in two legs counts twice toward savedRouteMatches. A plan with no recently
 * used route gets Int.MAX_VALUE, which sorts it after every ranked plan.
 */
private fun YbsTripPlan.score(
    favoriteRouteIds: Set<String>,
    recentRouteRank: Map<String, Int>,
): YbsRoutePlanScore {
    val routeIds = legs.map { it.route.routeId }
    return YbsRoutePlanScore(
        transferCount = transferCount,
        transferWalkBucket = transferWalkBucket(),
        estimatedMinutes = estimatedMinutes,
        totalStops = totalStops,
        transferWalkMeters = transferWalkMeters,
        sameStopTransfer = sameStopTransfer,
        savedRouteMatches = routeIds.count { it in favoriteRouteIds },
        bestRecentRouteRank = routeIds.mapNotNull { recentRouteRank[it] }.minOrNull() ?: Int.MAX_VALUE,
    )
}

/**
 * Bands: no transfer or zero walk gives 0, up to 150 m gives 1, up to 250 m gives 2, up to 450 m
 * gives 3, and beyond that 4. A 200 m transfer (2) therefore outranks a 300 m one (3) even when
 * the 300 m plan is faster.
 */
private fun YbsTripPlan.transferWalkBucket(): Int =
    when {
        transferCount == 0 || transferWalkMeters <= 0.0 -> 0
        transferWalkMeters <= SAME_STOP_DISTANCE_METERS -> 1
        transferWalkMeters <= COMFORTABLE_TRANSFER_DISTANCE_METERS -> 2
        transferWalkMeters <= WALK_TRANSFER_DISTANCE_METERS -> 3
        else -> 4
    }

/**
 * Ignores stops, so the same routes joined at different transfer stops share one chain key.
 */
private fun YbsTripPlan.routeChainKey(): String =
    legs.joinToString(separator = "->") { it.route.routeId }

/**
 * Includes both stop ids of each leg, so the same routes boarded at different stops stay distinct.
 */
internal fun YbsTripPlan.planIdentityKey(): String =
    legs.joinToString(separator = "|") { leg ->
        "${leg.route.routeId}:${leg.fromStop.id}:${leg.toStop.id}"
    }

/**
 * Duplicates are removed before indexing, so ["a","b","a","c"] maps to a=0, b=1, c=2.
 */
internal fun Collection<String>.toRankMap(): Map<String, Int> =
    distinct().mapIndexed { index, routeId -> routeId to index }.toMap()

/**
 * Zero-pads the leading number to four digits so string order matches numeric order. For example
 * "8" becomes "0008", which sorts before "36" as "0036", and "36A" becomes "0036a". Ids without a
 * parsable leading number fall back to the plain normalized key.
 */
internal fun YbsRoute.naturalRouteSortKey(): String {
    val numericPrefix = routeId.takeWhile(Char::isDigit).toIntOrNull()
    if (numericPrefix != null) {
        return "${numericPrefix.toString().padStart(4, '0')}${routeId.dropWhile(Char::isDigit).normalizedSearchKey()}"
    }
    return routeId.normalizedSearchKey()
}

/**
 * Returns null for non-digit queries. It returns 0 when the whole normalized id equals the query,
 * and 6 when the query equals only the numeric prefix of a longer id. Query "36" gives 6 for "36A"
 * but null for "360", whose prefix is "360".
 */
internal fun YbsRoute.numericRouteIdScore(
    query: SearchQuery,
): Int? {
    if (!query.isDigits) return null

    val routeIdKey = routeId.normalizedSearchKey()
    if (routeIdKey == query.normalized) return 0

    val routeNumber = routeIdKey.takeWhile(Char::isDigit)
    return if (routeNumber == query.normalized && routeIdKey.length > routeNumber.length) {
        6
    } else {
        null
    }
}

/**
 * Without the JvmName, this and the String.matchesSearch extension would compile to the same
 * static (String, String) signature.
 */
@JvmName("matchesSearchOf")
internal fun matchesSearch(value: String, query: String): Boolean = value.matchesSearch(query)

/**
 * All tier scores are 0, so only null versus non-null matters. A token-tier hit returns the token
 * count, which is still non-null.
 */
internal fun String.matchesSearch(query: String): Boolean {
    val searchQuery = SearchQuery.from(query)
    return searchKeysWithAliases().searchScore(searchQuery, 0, 0, 0, 0) !=null
}

/**
 * Rewrites the "ဈေး" spelling to "စျေး" so both market spellings compare equal, then maps digits
 * with their neighbours in view and drops separators. For example, "Insein Zay" becomes
 * "inseinzay".
 */
internal fun String.normalizedSearchKey(): String =
    lowercase()
        .replace("ဈေး", "စျေး")
        .let { text -> text.mapIndexed { index, char -> char.normalizeSearchCharacter(text, index) } }
        .filterNot(Char::isSearchSeparator)
        .joinToString(separator = "")

internal fun searchKeysOf(vararg values: String): Set<String> =
    values.flatMap { it.searchKeysWithAliases() }.toSet()

/**
 * Collects keys for the whole string, for each token, and for aliases of any contained phrase or
 * word. For example, "အင်းစိန်စျေး" also gains "zay", "zei" and "market".
 */
private fun String.searchKeysWithAliases(): Set<String> =
    buildSet {
        addSearchKey(this@searchKeysWithAliases)
        split(SEARCH_TOKEN_SPLIT_REGEX).forEach { addSearchKey(it) }

        val normalized = normalizedSearchKey()
        COMMON_PHRASE_ALIASES.forEach { (phrase, aliases) ->
            if (phrase in normalized) aliases.forEach { addSearchKey(it) }
        }
        COMMON_WORD_ALIASES.forEach { (word, aliases) ->
            if (word in normalized) aliases.forEach { addSearchKey(it) }
        }
    }

private fun MutableSet<String>.addSearchKey(value: String) {
    value.normalizedSearchKey().takeIf(String::isNotBlank)?.let { add(it) }
}

/**
 * The first satisfied tier wins, and the caller supplies each tier's score. A blank query or an
 * empty key set gives null. The token tier needs every query token to appear inside some key,
 * though not always the same key, and returns token plus the number of tokens.
 */
internal fun Set<String>.searchScore(
    query: SearchQuery,
    exact: Int,
    prefix: Int,
    contains: Int,
    token: Int,
): Int? {
    if (query.normalized.isBlank() || isEmpty()) return null
    return when {
        any { it == query.normalized } -> exact
        any { it.startsWith(query.normalized) } -> prefix
        any { it.contains(query.normalized) } -> contains
        query.tokenKeys.isNotEmpty() && query.tokenKeys.all { token -> any { value -> token in value } } ->
            token + query.tokenKeys.size
        else -> null
    }
}

private fun Char.normalizeSearchCharacter(source: String, index: Int): Char =
    when (this) {
        // Myanmar digit zero doubles as the letter wa when it stands among letters rather than digits.
        '၀' -> {
            // Neighbours come from the lowercased source, not from already-mapped characters. A
            // lone "၀" with no neighbours therefore becomes '0'.
            val previous = source.getOrNull(index - 1)
            val next = source.getOrNull(index + 1)
            val besideDigit =
                previous?.isAsciiOrMyanmarDigit() == true || next?.isAsciiOrMyanmarDigit() == true
            val besideWord =
                previous?.isMyanmarWordCharacter() == true || next?.isMyanmarWordCharacter() == true
            // In "၁၀" the digit neighbour keeps '0', while a "၀" between Myanmar letters with no
            // digit beside it becomes the letter wa.
            if (!besideDigit && besideWord) 'ဝ' else '0'
        }
        '၁' -> '1'
        '၂' -> '2'
        '၃' -> '3'
        '၄' -> '4'
        '၅' -> '5'
        '၆' -> '6'
        '၇' -> '7'
        '၈' -> '8'
        '၉' -> '9'
        else -> this
    }

private fun Char.isAsciiOrMyanmarDigit(): Boolean =
    this in '0'..'9' || this in '၀'..'၉'

/**
 * Covers the Myanmar block U+1000–U+109F except the ten Myanmar digits.
 */
private fun Char.isMyanmarWordCharacter(): Boolean =
    this in '\u1000'..'\u109F' && !isAsciiOrMyanmarDigit()

/**
 * Uses the same characters as SEARCH_TOKEN_SPLIT_REGEX, so splitting and key normalization break
 * text at the same places.
 */
private fun Char.isSearchSeparator(): Boolean =
    isWhitespace() || this in "-,.()[]/\\_"

// Flat approximation, good enough for the short distances between stops.
internal fun GeoPoint.distanceMetersTo(other: GeoPoint): Double {
    // Longitude is scaled by the cosine of the mean latitude. Near 16.8° that is about 0.957, so
    // 0.01° of longitude is about 1,066 m versus 1,113 m for 0.01° of latitude.
    val latitudeMeters = (latitude - other.latitude) * METERS_PER_DEGREE
    val longitudeMeters =
        (longitude - other.longitude) * METERS_PER_DEGREE *
            cos(Math.toRadians((latitude + other.latitude) / 2.0))
    return hypot(latitudeMeters, longitudeMeters)
}

@JvmName("distanceMetersBetween")
internal fun distanceMetersTo(from: GeoPoint, to: GeoPoint): Double = from.distanceMetersTo(to)

/**
 * Exactly (0.0, 0.0) is treated as missing coordinates, and a point with either value non-zero
 * passes.
 */
internal fun GeoPoint.hasUsableCoordinates(): Boolean =
    latitude != 0.0 || longitude != 0.0

/**
 * Each place lists English and Myanmar aliases, sometimes with both market spellings, so name
 * searches can match any of them.
 */
internal fun defaultYangonPlaces(): List<YbsPlace> =
    listOf(
        YbsPlace(
            id = "sule-pagoda",
            nameEn = "Sule Pagoda",
            nameMm = "ဆူးလေဘုရား",
            point = GeoPoint(16.7748, 96.1588),
            townshipEn = "Kyauktada",
            townshipMm = "ကျောက်တံတား",
            aliases = listOf("Sule", "City Hall", "မြို့တော်ခန်းမ", "ဆူးလေ"),
        ),
        YbsPlace(
            id = "junction-city",
            nameEn = "Junction City",
            nameMm = "Junction City",
            point = GeoPoint(16.7794, 96.1555),
            townshipEn = "Pabedan",
            townshipMm = "ပန်းဘဲတန်း",
            aliases = listOf("Bogyoke Market", "ဗိုလ်ချုပ်ဈေး", "ဂျန်းရှင်းစီးတီး"),
        ),
        YbsPlace(
            id = "shwedagon-pagoda",
            nameEn = "Shwedagon Pagoda",
            nameMm = "ရွှေတိဂုံဘုရား",
            point = GeoPoint(16.7984, 96.1496),
            townshipEn = "Dagon",
            townshipMm = "ဒဂုံ",
            aliases = listOf("Shwedagon", "ရွှေတိဂုံ"),
        ),
        YbsPlace(
            id = "yangon-central-railway-station",
            nameEn = "Yangon Central Railway Station",
            nameMm = "ရန်ကုန်ဘူတာကြီး",
            point = GeoPoint(16.7817, 96.1610),
            townshipEn = "Mingala Taungnyunt",
            townshipMm = "မင်္ဂလာတောင်ညွန့်",
            aliases = listOf("Central Station", "Railway Station", "ဘူတာကြီး"),
        ),
        YbsPlace(
            id = "myanmar-plaza",
            nameEn = "Myanmar Plaza",
            nameMm = "မြန်မာပလာဇာ",
            point = GeoPoint(16.8278, 96.1561),
            townshipEn = "Bahan",
            townshipMm = "ဗဟန်း",
            aliases = listOf("Myanmar Center", "HAGL", "မြန်မာစင်တာ"),
        ),
        YbsPlace(
            id = "insein-market",
            nameEn = "Insein Market",
            nameMm = "အင်းစိန်ဈေး",
            point = GeoPoint(16.8892, 96.0993),
            townshipEn = "Insein",
            townshipMm = "အင်းစိန်",
            aliases = listOf("Insein Zay", "အင်းစိန်စျေး"),
        ),
        YbsPlace(
            id = "hlaing-tharyar-market",
            nameEn = "Hlaing Tharyar Market",
            nameMm = "လှိုင်သာယာဈေး",
            point = GeoPoint(16.8750, 96.0627),
            townshipEn = "Hlaing Tharyar",
            townshipMm = "လှိုင်သာယာ",
            aliases = listOf("Hlaing Tharyar Zay", "လှိုင်သာယာစျေး"),
        ),
        YbsPlace(
            id = "thuwunna-stadium",
            nameEn = "Thuwunna Stadium",
            nameMm = "သုဝဏ္ဏအားကစားကွင်း",
            point = GeoPoint(16.8213, 96.1865),
            townshipEn = "Thingangyun",
            townshipMm = "သင်္ဃန်းကျွန်း",
            aliases = listOf("Thuwunna", "Stadium", "သုဝဏ္ဏ"),
        ),
    )

internal const val MIN_DIRECT_TRIP_MINUTES = 5.0

internal const val MIN_TRANSFER_TRIP_MINUTES = 8.0

/**
 * Upper edge of walk bucket 2 in transferWalkBucket.
 */
internal const val COMFORTABLE_TRANSFER_DISTANCE_METERS = 250.0

internal const val EXTENDED_WALK_TRANSFER_DISTANCE_METERS = 900.0

/**
 * Upper edge of walk bucket 1 in transferWalkBucket.
 */
internal const val SAME_STOP_DISTANCE_METERS = 150.0

internal const val TRANSFER_WAIT_MINUTES = 6.0

/**
 * At 80 m per minute, a 400 m walk takes 5 minutes.
 */
internal const val WALKING_METERS_PER_MINUTE = 80.0

/**
 * At 2.5 minutes per stop, a ten-stop ride is estimated at 25 minutes.
 */
internal const val BUS_MINUTES_PER_STOP = 2.5

/**
 * Upper edge of walk bucket 3, and any longer transfer walk falls in bucket 4.
 */
private const val WALK_TRANSFER_DISTANCE_METERS = 450.0

internal const val TRIP_PLAN_LIMIT = 48

internal const val DIRECT_PLAN_LIMIT = 12

internal const val TRANSFER_PLAN_LIMIT = 48

internal const val TRANSFER_CANDIDATES_PER_FIRST_ROUTE = 36

private const val TRANSFER_CANDIDATES_PER_ROUTE_PAIR = 3

internal const val GRAPH_PLAN_LIMIT = 8

internal const val GRAPH_MAX_ROUTE_LEGS = 3

internal const val GRAPH_MAX_TOTAL_WALK_METERS = 900.0

internal const val GRAPH_SEARCH_RESULT_LIMIT = 8

internal const val GRAPH_SEARCH_EXPANSION_LIMIT = 12_000

internal const val PLACE_NEARBY_STOP_DISTANCE_METERS = 800.0

/**
 * Metres in one degree of latitude, used by distanceMetersTo for both axes before the longitude
 * cosine scaling.
 */
internal const val METERS_PER_DEGREE = 111_320.0

internal val MyanmarLocale: Locale = Locale.forLanguageTag("my-MM")
