/*
 * Holds the bus network's routes and stops, plus side lists of places, contacts, ethics
 * categories, alerts and YPS locations, and answers searches and trip plans over them. Lazy
 * indexes are each built once on first use from the constructor lists: the routes at each stop,
 * each stop's positions within each route, next-stop edges, stops that count as the same stop, and
 * nearby stops for walking transfers. planTrip merges three kinds of plan: single-route segments,
 * two-leg transfers found by trying every alighting stop on routes from the start, and an optional
 * bounded best-first graph search. The merged plans are deduplicated, passed through
 * rankedTripPlans and trimmed. warmUpIndexes can force the indexes before the first query.
 */
package com.lorrolia.ybsway.data

import java.util.PriorityQueue
import kotlin.math.roundToInt

/**
 * Only the constructor properties take part in data-class equality and copy, so a copied dataset
 * rebuilds every lazy index from scratch on first use.
 */
data class YbsDataset(
    val routes: List<YbsRoute>,
    val stopsById: Map<Int, YbsStop>,
    val ypsLocations: List<YpsLocation>,
    val contacts: List<YbsContact>,
    val ethicCategories: List<YbsEthicCategory>,
    val serviceAlerts: List<YbsServiceAlert>,
    val places: List<YbsPlace> = defaultYangonPlaces(),
) {
    /**
     * Re-sorted on every read, with no caching, so callers that read it in a loop pay for a sort
     * each time.
     */
    val stops: List<YbsStop>
        get() = stopsById.values.sortedBy { stop -> stop.displayName }
    /**
     * Each route is listed at most once per stop, because stop ids are deduplicated per route
     * first; routes keep their order from the routes list. Ids missing from stopsById still get
     * entries.
     */
    private val routesByStopId: Map<Int, List<YbsRoute>> by lazy(LazyThreadSafetyMode.PUBLICATION) {
        buildMap<Int, MutableList<YbsRoute>> {
            routes.forEach { route ->
                route.stopIds.distinct().forEach { stopId ->
                    getOrPut(stopId) { mutableListOf() }.add(route)
                }
            }
        }
    }
    /**
     * A stop that no route serves has no key here, and readers default it to 0. Used as a
     * tie-breaker when ranking stop searches and nearby stops.
     */
    internal val routeCountByStopId: Map<Int, Int> by lazy(LazyThreadSafetyMode.PUBLICATION) {
        routesByStopId.mapValues { (_, routesAtStop) -> routesAtStop.size }
    }
    /**
     * An empty normalized display name gets Int.MAX_VALUE as its sort length, so unnamed stops
     * fall behind named ones with an equal score and route count. The list is pre-sorted by
     * display name.
     */
    private val stopSearchEntries: List<StopSearchEntry> by lazy(LazyThreadSafetyMode.PUBLICATION) {
        stopsById.values.map { stop ->
            StopSearchEntry(
                stop = stop,
                nameMmKeys = searchKeysOf(stop.nameMm),
                nameEnKeys = searchKeysOf(stop.nameEn),
                roadKeys = searchKeysOf(stop.roadEn, stop.roadMm),
                townshipKeys = searchKeysOf(stop.townshipEn, stop.townshipMm),
                routeCount = routeCountByStopId[stop.id] ?: 0,
                nameSortLength = stop.displayName.normalizedSearchKey().length.takeIf { it > 0 } ?: Int.MAX_VALUE,
            )
        }.sortedBy { entry -> entry.stop.displayName }
    }
    /**
     * Reading this forces stopSearchEntries to be built first.
     */
    private val stopSearchEntryById: Map<Int, StopSearchEntry> by lazy(LazyThreadSafetyMode.PUBLICATION) {
        stopSearchEntries.associateBy { entry -> entry.stop.id }
    }
    /**
     * Each route keeps its known stops' search entries in first-visit order; ids missing from
     * stopsById are dropped.
     */
    private val routeSearchEntries: List<RouteSearchEntry> by lazy(LazyThreadSafetyMode.PUBLICATION) {
        routes.map { route ->
            RouteSearchEntry(
                route = route,
                routeIdKeys = searchKeysOf(route.routeId),
                nameKeys = searchKeysOf(route.name),
                agencyKeys = searchKeysOf(route.agencyId),
                noteKeys = searchKeysOf(route.note),
                stopEntries = route.stopIds
                    .distinct()
                    .mapNotNull { stopId -> stopSearchEntryById[stopId] },
            )
        }
    }
    private val equivalentStopIdsByStopId: Map<Int, Set<Int>> by lazy(LazyThreadSafetyMode.PUBLICATION) {
        buildEquivalentStopIdsByStopId()
    }
    /**
     * Spatial index over all stops, shared by place lookups and the extended transfer lists.
     */
    private val stopProximityIndex: StopProximityIndex by lazy(LazyThreadSafetyMode.PUBLICATION) {
        StopProximityIndex(stopsById.values.toList(), 450.0)
    }
    /**
     * For each route, maps a stop id to every position where it appears, since a looping route can
     * visit a stop twice. For example, stopIds [5, 7, 9, 7] gives 7 -> [1, 3]. associate keeps the
     * last route when two routes share a routeId.
     */
    private val routeStopIndicesByRouteId: Map<String, Map<Int, List<Int>>> by lazy(LazyThreadSafetyMode.PUBLICATION) {
        routes.associate { route ->
            route.routeId to buildMap<Int, MutableList<Int>> {
                route.stopIds.forEachIndexed { index, stopId ->
                    getOrPut(stopId) { mutableListOf() }.add(index)
                }
            }
        }
    }
    /**
     * One directed edge per consecutive pair of stops. Self-repeats and ids missing from stopsById
     * are skipped, so [1, 2, 2, 3] yields 1->2 and 2->3. These are the only bus moves the graph
     * search can make.
     */
    private val routeNextEdgesByStopId: Map<Int, List<RouteNextEdge>> by lazy(LazyThreadSafetyMode.PUBLICATION) {
        buildMap<Int, MutableList<RouteNextEdge>> {
            routes.forEach { route ->
                route.stopIds.zipWithNext().forEach { (fromStopId, toStopId) ->
                    if (
                        fromStopId != toStopId &&
                        stopsById.containsKey(fromStopId) &&
                        stopsById.containsKey(toStopId)
                    ) {
                        getOrPut(fromStopId) { mutableListOf() }.add(
                            RouteNextEdge(
                                route = route,
                                fromStopId = fromStopId,
                                toStopId = toStopId,
                            ),
                        )
                    }
                }
            }
        }
    }
    /**
     * For each stop, the ids of stops the proximity index returns within the extended walk
     * distance. The graph search filters the stop itself out of this list.
     */
    private val extendedTransferStopIdsByStopId: Map<Int, List<Int>> by lazy(LazyThreadSafetyMode.PUBLICATION) {
        stopsById.values.associate { stop ->
            stop.id to stopProximityIndex.nearbyStops(stop.point, maxDistanceMeters = EXTENDED_WALK_TRANSFER_DISTANCE_METERS)
                .map { nearbyStop -> nearbyStop.id }
        }
    }

    val routeCount: Int
        get() = routes.size
    /**
     * Counts every stop in stopsById, including stops that no route serves.
     */
    val stopCount: Int
        get() = stopsById.size

    /**
     * Keeps the route's order and any repeated visits, and silently drops ids not in stopsById.
     */
    fun stopsFor(route: YbsRoute): List<YbsStop> =
        route.stopIds.mapNotNull { id -> stopsById[id] }

    fun stopsForDirection(route: YbsRoute, direction: RouteDirection): List<YbsStop> =
        route.stopIdsForDirection(direction).mapNotNull { id -> stopsById[id] }

    /**
     * Falls back to the whole route when either id is null or no forward segment exists. The
     * segment is inclusive at both ends, hence the +1.
     */
    fun stopsForRouteSegment(route: YbsRoute, startStopId: Int?, endStopId: Int?): List<YbsStop> {
        if (startStopId == null || endStopId == null) return stopsFor(route)
        val segment = indexSegmentBetween(route, startStopId, endStopId) ?: return stopsFor(route)
        return route.stopIds
            .subList(segment.startIndex, segment.endIndex + 1)
            .mapNotNull { id -> stopsById[id] }
    }

    /**
     * Unlike stopsForRouteSegment, returns empty when there is no segment. On a route with a turn
     * point, clips the segment to one half. Going covers indices 0..turnIndex and Returning covers
     * turnIndex..last, so the turn stop belongs to both. Example: 10 stops, turnIndex 4, segment
     * 2..7 gives 2..4 for Going and 4..7 for Returning.
     */
    fun stopsForRouteResultDirection(
        route: YbsRoute,
        startStopId: Int?,
        endStopId: Int?,
        direction: RouteDirection,
    ): List<YbsStop> {
        if (startStopId == null || endStopId == null) return emptyList()
        val segment = indexSegmentBetween(route, startStopId, endStopId) ?: return emptyList()
        if (direction == RouteDirection.All || !route.hasTurnPoint) {
            return route.stopIds.subList(segment.startIndex, segment.endIndex + 1).mapNotNull { id -> stopsById[id] }
        }
        val directionStart = when (direction) {
            RouteDirection.Returning -> route.turnIndex
            else -> 0
        }
        val directionEnd = when (direction) {
            RouteDirection.Going -> route.turnIndex
            else -> route.stopIds.lastIndex
        }
        val clippedStart = maxOf(segment.startIndex, directionStart)
        val clippedEnd = minOf(segment.endIndex, directionEnd)
        // The segment lies wholly in the other half. For example, segment 6..8 with Going and
        // turnIndex 4 clips to 6..4 and yields no stops.
        if (clippedStart > clippedEnd) return emptyList()
        return route.stopIds.subList(clippedStart, clippedEnd + 1).mapNotNull { id -> stopsById[id] }
    }

    /**
     * Linear scan that returns the first route whose id matches.
     */
    fun routeById(routeId: String?): YbsRoute? = routes.firstOrNull { route -> route.routeId == routeId }

    /**
     * Ranks routes by their entry score, where lower is better; entries that score null are left
     * out.
     */
    fun searchRoutes(
        query: String,
        favoriteRouteIds: Collection<String> = emptyList(),
        recentRouteIds: List<String> = emptyList(),
        includeStopMatches: Boolean = true,
    ): List<YbsRoute> {
        val searchQuery = SearchQuery.from(query)
        val preference = RoutePreference(
            favoriteRouteIds = favoriteRouteIds.toSet(),
            recentRouteRank = recentRouteIds.toRankMap(),
        )
        // A blank query returns every route, ordered only by favorites and recent use.
        if (searchQuery.isBlank) {
            return routeSearchEntries.sortedWith(routePreferenceComparator(preference)).map { entry -> entry.route }
        }

        // Ties on score go to favorites first (true sorts before false under thenByDescending),
        // then to the lower rank from toRankMap with unranked routes last, then to routeId for a
        // stable order.
        return routeSearchEntries
            .mapNotNull { entry ->
                entry.score(searchQuery, includeStopMatches)?.let { score -> entry to score }
            }
            .sortedWith(
                compareBy<Pair<RouteSearchEntry, Int>> { (_, score) ->
                    score
                }.thenByDescending { (entry) ->
                    entry.route.routeId in preference.favoriteRouteIds
                }.thenBy { (entry) ->
                    preference.recentRouteRank[entry.route.routeId] ?: Int.MAX_VALUE
                }.thenBy { (entry) ->
                    entry.route.routeId
                },
            )
            .map { (entry) -> entry.route }
    }

    /**
     * Lower score wins. Ties go to stops served by more routes, then to shorter normalized names,
     * then to alphabetical order. A blank query returns all stops sorted by name.
     */
    fun searchStops(query: String): List<YbsStop> {
        val searchQuery = SearchQuery.from(query)
        if (searchQuery.isBlank) return stops

        return stopSearchEntries
            .mapNotNull { entry -> entry.score(searchQuery)?.let { score -> entry to score } }
            .sortedWith(
                compareBy<Pair<StopSearchEntry, Int>> { (_, score) ->
                    score
                }.thenByDescending { (entry) ->
                    entry.routeCount
                }.thenBy { (entry) ->
                    entry.nameSortLength
                }.thenBy { (entry) ->
                    entry.stop.displayName
                },
            )
            .map { (entry) -> entry.stop }
    }

    /**
     * Only trims the query; whether a blank query matches anything is left to each item's matches.
     */
    fun searchYpsLocations(query: String): List<YpsLocation> {
        val normalized = query.trim()
        return ypsLocations.filter { location -> location.matches(normalized) }
    }

    /**
     * Unlike the other plain searches, a blank query returns nothing here.
     */
    fun searchPlaces(query: String): List<YbsPlace> {
        val normalized = query.trim()
        if (normalized.isBlank()) return emptyList()
        return places
            .filter { place -> place.matches(normalized) }
            .sortedWith(
                compareBy<YbsPlace> { place ->
                    !place.displayName.startsWith(normalized, ignoreCase = true)
                }.thenBy { place ->
                    place.displayName
                },
            )
    }

    fun placeById(placeId: String?): YbsPlace? =
        places.firstOrNull { place -> place.id == placeId }

    /**
     * The fallback applies only when the index returns nothing within maxDistanceMeters. Results
     * are ordered by distance, then by more serving routes, then by lowercase name.
     */
    fun nearbyStopsForPlace(place: YbsPlace, maxDistanceMeters: Double = PLACE_NEARBY_STOP_DISTANCE_METERS): List<YbsStop> =
        stopProximityIndex.nearbyStops(place.point, maxDistanceMeters)
            .ifEmpty {
                // Nothing within range: fall back to the closest stops that have coordinates.
                stopsById.values
                    .filter { stop -> stop.point.hasUsableCoordinates() }
                    .sortedBy { stop -> place.point.distanceMetersTo(stop.point) }
                    .take(8)
            }
            .sortedWith(
                compareBy<YbsStop> { stop ->
                    place.point.distanceMetersTo(stop.point)
                }.thenByDescending { stop ->
                    routeCountByStopId[stop.id] ?: 0
                }.thenBy { stop ->
                    stop.displayName.lowercase(MyanmarLocale)
                },
            )

    /**
     * Same trim-and-filter pattern as searchYpsLocations, applied to contacts, ethics categories
     * and alerts in the methods below.
     */
    fun searchContacts(query: String): List<YbsContact> {
        val normalized = query.trim()
        return contacts.filter { contact -> contact.matches(normalized) }
    }

    fun searchEthics(query: String): List<YbsEthicCategory> {
        val normalized = query.trim()
        return ethicCategories.filter { category -> category.matches(normalized) }
    }

    fun searchAlerts(query: String): List<YbsServiceAlert> {
        val normalized = query.trim()
        return serviceAlerts.filter { alert -> alert.matches(normalized) }
    }

    /**
     * An unknown stop gives an empty list, and each route appears at most once.
     */
    fun routesServingStop(stopId: Int): List<YbsRoute> = routesByStopId[stopId].orEmpty()

    /**
     * Each bare property read forces that lazy index to be built now rather than during the first
     * search or plan.
     */
    fun warmUpIndexes() {
        routeCountByStopId
        stopSearchEntries
        routeSearchEntries
        equivalentStopIdsByStopId
        val proximityIndex = stopProximityIndex
        // With no stops the method returns here, so the last three indexes stay unbuilt until
        // first use.
        val point = stopsById.values.firstOrNull()?.point ?: return
        // Runs one near-empty query so the proximity index handles a real lookup before the user's
        // first one.
        proximityIndex.nearbyStops(point, maxDistanceMeters = 1.0)
        routeStopIndicesByRouteId
        routeNextEdgesByStopId
        extendedTransferStopIdsByStopId
    }

    fun planTrip(
        startStopId: Int?,
        endStopId: Int?,
        favoriteRouteIds: Collection<String> = emptyList(),
        recentRouteIds: List<String> = emptyList(),
        includeGraphSearch: Boolean = true,
    ): List<YbsTripPlan> {
        // No plan is made for a missing endpoint or a trip to the same stop.
        if (startStopId == null || endStopId == null || startStopId == endStopId) return emptyList()

        // Smallest id among equivalent stops, so transfers at twin stops collapse to one key.
        fun canonicalStopId(stopId: Int): Int = equivalentStopIds(stopId).minOrNull() ?: stopId

        val favoriteRouteIdSet = favoriteRouteIds.toSet()
        val recentRouteRank = recentRouteIds.toRankMap()
        val startIds = equivalentStopIds(startStopId)
        val endIds = equivalentStopIds(endStopId)
        // Start and end that are twin stops are treated as the same stop, which yields no trip.
        if (startIds.any { stopId -> stopId in endIds }) return emptyList()

        // One plan per route that reaches any end-equivalent stop after any start-equivalent stop,
        // using that route's shortest such segment. A plan whose stops are missing from stopsById
        // is dropped.
        val directPlans = routes
            .mapNotNull { route ->
                segmentBetween(route, startIds, endIds)?.let { segment ->
                    YbsTripPlan(
                        listOf(
                            YbsTripLeg(
                                route = route,
                                fromStop = stopsById[segment.startStopId] ?: return@mapNotNull null,
                                toStop = stopsById[segment.endStopId] ?: return@mapNotNull null,
                                stopCount = segment.stopCount,
                            ),
                        ),
                        null,
                    )
                }
            }
            .rankedTripPlans(favoriteRouteIdSet, recentRouteRank)

        val fromRoutes = routesServingAny(startIds)
        // For each route from the start, every stop reachable forward from the start becomes an
        // alighting option. Twin stops collapse to the first one met in route order, so each
        // physical place is tried once per route.
        val firstTransferOptionsByRoute = fromRoutes.associateWith { route ->
            route.stopIds
                .distinct()
                .mapNotNull { stopId ->
                    val equivalentTransferStopIds = equivalentStopIds(stopId)
                    val segment = segmentBetween(route, startIds, equivalentTransferStopIds) ?: return@mapNotNull null
                    val alightStop = stopsById[segment.endStopId] ?: return@mapNotNull null
                    FirstTransferOption(
                        segment = segment,
                        alightStop = alightStop,
                        equivalentStopIds = equivalentStopIds(alightStop.id),
                    )
                }
                .distinctBy { option -> canonicalStopId(option.alightStop.id) }
        }
        // For each first route, only the best TRANSFER_CANDIDATES_PER_FIRST_ROUTE second legs are
        // kept. They are ordered by transfer quality (same stop, then twin stop, then walk), then
        // by total stops, then by walk length.
        val transferPlans = fromRoutes
            .flatMap { firstRoute ->
                firstTransferOptionsByRoute[firstRoute]
                    .orEmpty()
                    .flatMap { firstOption ->
                        transferCandidatesFrom(
                            firstRoute = firstRoute,
                            firstOption = firstOption,
                            endIds = endIds,
                        )
                    }
                    .sortedWith(
                        compareBy<TransferCandidate> { candidate ->
                            candidate.transferQuality
                        }.thenBy { candidate ->
                            candidate.totalStops
                        }.thenBy { candidate ->
                            candidate.walkMeters
                        },
                    )
                    .take(TRANSFER_CANDIDATES_PER_FIRST_ROUTE)
                    .mapNotNull { candidate -> candidate.toTripPlan(firstRoute) }
            }
            .distinctBy { plan ->
                val firstLeg = plan.legs.getOrNull(0)
                val secondLeg = plan.legs.getOrNull(1)
                // Two transfer plans are duplicates when they share both routes, the same
                // canonical alight and board stops, and a walk in the same 25 m bucket.
                // roundToInt()/25 maps 237 m and 249 m to 9 and 251 m to 10.
                listOf(
                    firstLeg?.route?.routeId,
                    secondLeg?.route?.routeId,
                    firstLeg?.toStop?.let { stop -> canonicalStopId(stop.id) },
                    secondLeg?.fromStop?.let { stop -> canonicalStopId(stop.id) },
                    plan.transferWalkMeters.roundToInt() / 25,
                ).joinToString("|")
            }
            .rankedTripPlans(favoriteRouteIdSet, recentRouteRank)
            .preferRouteChainDiversity()
            .take(TRANSFER_PLAN_LIMIT)
        // quickPlans come before graphPlans, and distinctBy keeps the first occurrence, so a graph
        // plan identical to a quick plan is dropped in favor of the quick one.
        val quickPlans = directPlans.take(DIRECT_PLAN_LIMIT) + transferPlans
        val graphPlans = if (includeGraphSearch) {
            graphTripPlans(startIds, endIds).rankedTripPlans(favoriteRouteIdSet, recentRouteRank).take(GRAPH_PLAN_LIMIT)
        } else {
            emptyList()
        }

        return (quickPlans + graphPlans)
            .distinctBy { plan -> plan.planIdentityKey() }
            .rankedTripPlans(favoriteRouteIdSet, recentRouteRank)
            .preferRouteChainDiversity()
            .take(TRIP_PLAN_LIMIT)
    }

    // Best-first search over single bus hops and short walks, limited in states, plans and route legs.
    private fun graphTripPlans(startIds: Set<Int>, endIds: Set<Int>): List<YbsTripPlan> {
        // Lowest cost pops first; ties go to fewer route legs, then less walking, then insertion
        // order. The sequence tie-break makes equal nodes pop first-in first-out, so results are
        // repeatable.
        val queue = PriorityQueue<GraphQueueNode>(
            compareBy<GraphQueueNode> { node ->
                node.cost
            }.thenBy { node ->
                node.routeLegCount
            }.thenBy { node ->
                node.walkMeters
            }.thenBy { node ->
                node.sequence
            },
        )
        var sequence = 0L
        // One seed per start-equivalent stop that exists, with no route boarded yet.
        startIds.forEach { stopId ->
            if (stopsById.containsKey(stopId)) {
                queue += GraphQueueNode(
                    state = GraphSearchState(stopId = stopId, currentRouteId = null, routeLegCount = 0),
                    cost = 0.0,
                    walkMeters = 0.0,
                    path = emptyList(),
                    sequence = sequence++,
                )
            }
        }

        // A state includes the current route and the leg count, so reaching the same stop on a
        // different route, or with more legs, is tracked separately.
        val bestCostByState = mutableMapOf<GraphSearchState, Double>()
        val plans = mutableListOf<YbsTripPlan>()
        var expandedStates = 0
        while (queue.isNotEmpty() && expandedStates < GRAPH_SEARCH_EXPANSION_LIMIT && plans.size < GRAPH_SEARCH_RESULT_LIMIT) {
            val node = queue.poll() ?: break
            val previousBest = bestCostByState[node.state]
            // Because the queue pops in cost order, the first pop of a state is its cheapest.
            // Later copies of that state are skipped, so each state is expanded once.
            if (previousBest != null && previousBest <= node.cost) continue
            bestCostByState[node.state] = node.cost
            expandedStates++

            if (node.state.stopId in endIds && node.path.lastOrNull() is GraphPathMove.Bus) {
                node.path.toTripPlan()?.let { plan ->
                    val identity = plan.planIdentityKey()
                    // Linear identity check, kept small by the result limit on plans.
                    if (plans.none { existing -> existing.planIdentityKey() == identity }) {
                        plans += plan
                    }
                }
                continue
            }

            // Staying on the current route keeps the leg count. Any other edge starts a new leg,
            // including re-boarding the same route after a walk, because a walk sets
            // currentRouteId to null.
            routeNextEdgesByStopId[node.state.stopId].orEmpty().forEach { edge ->
                val nextRouteLegCount = if (node.state.currentRouteId == edge.route.routeId) {
                    node.state.routeLegCount
                } else {
                    node.state.routeLegCount + 1
                }
                if (nextRouteLegCount <= GRAPH_MAX_ROUTE_LEGS) {
                    // The first boarding is free. Every later change of route, including boarding
                    // after a walk, adds TRANSFER_WAIT_MINUTES on top of the per-hop cost.
                    val transferPenalty = if (
                        node.state.currentRouteId != edge.route.routeId &&
                        node.state.routeLegCount > 0
                    ) {
                        TRANSFER_WAIT_MINUTES
                    } else {
                        0.0
                    }
                    queue += GraphQueueNode(
                        state = GraphSearchState(
                            stopId = edge.toStopId,
                            currentRouteId = edge.route.routeId,
                            routeLegCount = nextRouteLegCount,
                        ),
                        cost = node.cost + BUS_MINUTES_PER_STOP + transferPenalty,
                        walkMeters = node.walkMeters,
                        path = node.path + GraphPathMove.Bus(edge.route, edge.fromStopId, edge.toStopId),
                        sequence = sequence++,
                    )
                }
            }

            // Walking is allowed only after at least one bus leg and while total walking stays
            // within budget. Walks can chain, since a walk node keeps its leg count.
            if (node.state.routeLegCount > 0 && node.walkMeters < GRAPH_MAX_TOTAL_WALK_METERS) {
                extendedTransferStopIdsByStopId[node.state.stopId].orEmpty()
                    .asSequence()
                    .filter { stopId -> stopId != node.state.stopId }
                    .mapNotNull { stopId -> stopsById[stopId] }
                    .map { stop -> stop to stopsById.getValue(node.state.stopId).point.distanceMetersTo(stop.point) }
                    .filter { (_, walkMeters) -> node.walkMeters + walkMeters <= GRAPH_MAX_TOTAL_WALK_METERS }
                    .forEach { (stop, walkMeters) ->
                        queue += GraphQueueNode(
                            state = GraphSearchState(
                                stopId = stop.id,
                                currentRouteId = null,
                                routeLegCount = node.state.routeLegCount,
                            ),
                            cost = node.cost + (walkMeters / WALKING_METERS_PER_MINUTE),
                            walkMeters = node.walkMeters + walkMeters,
                            path = node.path + GraphPathMove.Walk(
                                fromStopId = node.state.stopId,
                                toStopId = stop.id,
                                meters = walkMeters,
                            ),
                            sequence = sequence++,
                        )
                    }
            }
        }

        // Plans appear in the order they were reached, which follows queue cost.
        return plans
    }

    /**
     * Possible boarding stops are the alight stop's twins plus its extended neighbors. For each
     * boarding stop, every other route that reaches an end stop forward becomes a candidate. The
     * walk is measured from the alight stop to where the second segment actually starts, which can
     * be a twin of the boarding stop.
     */
    private fun transferCandidatesFrom(
        firstRoute: YbsRoute,
        firstOption: FirstTransferOption,
        endIds: Set<Int>,
    ): List<TransferCandidate> {
        val nearbyStopIds = (
            firstOption.equivalentStopIds +
                extendedTransferStopIdsByStopId[firstOption.alightStop.id].orEmpty()
            ).distinct()

        return nearbyStopIds
            .asSequence()
            .mapNotNull { stopId -> stopsById[stopId] }
            .flatMap { boardingStop ->
                routesByStopId[boardingStop.id]
                    .orEmpty()
                    .asSequence()
                    .filter { route -> route.routeId != firstRoute.routeId }
                    .mapNotNull { secondRoute ->
                        val segment = segmentBetween(secondRoute, equivalentStopIds(boardingStop.id), endIds)
                            ?: return@mapNotNull null
                        val secondBoardingStop = stopsById[segment.startStopId] ?: return@mapNotNull null
                        val walkMeters = firstOption.alightStop.point.distanceMetersTo(secondBoardingStop.point)
                        if (walkMeters > EXTENDED_WALK_TRANSFER_DISTANCE_METERS) return@mapNotNull null
                        TransferCandidate(
                            firstSegment = firstOption.segment,
                            secondRoute = secondRoute,
                            secondSegment = segment,
                            transferStop = firstOption.alightStop,
                            walkMeters = walkMeters,
                            equivalentTransfer = firstOption.equivalentStopIds.contains(secondBoardingStop.id),
                        )
                    }
            }
            .distinctBy { candidate ->
                listOf(
                    candidate.secondSegment.startStopId,
                    candidate.secondSegment.endStopId,
                    candidate.walkMeters.roundToInt() / 25,
                ).joinToString("|")
            }
            .toList()
    }

    /**
     * Returns null if any leg stop is missing from stopsById. A twin-stop transfer is recorded
     * with zero walking.
     */
    private fun TransferCandidate.toTripPlan(firstRoute: YbsRoute): YbsTripPlan? {
        return YbsTripPlan(
            listOf(
                YbsTripLeg(
                    route = firstRoute,
                    fromStop = stopsById[firstSegment.startStopId] ?: return null,
                    toStop = stopsById[firstSegment.endStopId] ?: return null,
                    stopCount = firstSegment.stopCount,
                ),
                YbsTripLeg(
                    route = secondRoute,
                    fromStop = stopsById[secondSegment.startStopId] ?: return null,
                    toStop = stopsById[secondSegment.endStopId] ?: return null,
                    stopCount = secondSegment.stopCount,
                ),
            ),
            transferStop,
            if (equivalentTransfer) 0.0 else walkMeters,
        )
    }

    /**
     * Routes are deduplicated by routeId; their order follows the set's iteration.
     */
    private fun routesServingAny(stopIds: Set<Int>): List<YbsRoute> =
        stopIds
            .flatMap { stopId -> routesByStopId[stopId].orEmpty() }
            .distinctBy { route -> route.routeId }

    // Merges consecutive bus hops on the same route into one leg each.
    private fun List<GraphPathMove>.toTripPlan(): YbsTripPlan? {
        val legs = mutableListOf<YbsTripLeg>()
        var activeRoute: YbsRoute? = null
        var activeFromStopId: Int? = null
        var activeToStopId: Int? = null
        var activeStopCount = 0
        var transferWalkMeters = 0.0

        // Appends the pending leg only when it covers at least one hop and all its stops are
        // known, then always clears the pending state.
        fun flushActiveLeg() {
            val route = activeRoute ?: return
            val fromId = activeFromStopId ?: return
            val toId = activeToStopId ?: return
            val fromStop = stopsById[fromId] ?: return
            val toStop = stopsById[toId] ?: return
            if (activeStopCount > 0) {
                legs += YbsTripLeg(
                    route = route,
                    fromStop = fromStop,
                    toStop = toStop,
                    stopCount = activeStopCount,
                )
            }
            activeRoute = null
            activeFromStopId = null
            activeToStopId = null
            activeStopCount = 0
        }

        forEach { move ->
            when (move) {
                is GraphPathMove.Bus -> {
                    // A hop continues the pending leg only on the same route and from the stop
                    // where that leg ended; otherwise the pending leg is closed and a new one
                    // starts.
                    if (activeRoute?.routeId == move.route.routeId && activeToStopId == move.fromStopId) {
                        activeToStopId = move.toStopId
                        activeStopCount += 1
                    } else {
                        flushActiveLeg()
                        activeRoute = move.route
                        activeFromStopId = move.fromStopId
                        activeToStopId = move.toStopId
                        activeStopCount = 1
                    }
                }

                is GraphPathMove.Walk -> {
                    flushActiveLeg()
                    // A walk between twin stops adds no walking distance.
                    if (move.toStopId !in equivalentStopIds(move.fromStopId)) {
                        transferWalkMeters += move.meters
                    }
                }
            }
        }
        flushActiveLeg()
        if (legs.isEmpty()) return null

        // The transfer stop is where the first leg ends, and it is set only when there are several
        // legs. Example: Bus(A,1,2), Bus(A,2,3), Walk(3,8,120), Bus(B,8,9) gives A 1→3 with 2
        // stops, then B 8→9 with 1 stop, transfer stop 3 and 120 m of walking.
        val transferStop = if (legs.size > 1) legs.getOrNull(0)?.toStop else null
        return YbsTripPlan(
            legs,
            transferStop,
            transferWalkMeters,
        )
    }

    /**
     * stopCount is the number of hops, not stops visited: indices 2..5 give 3.
     */
    private fun segmentBetween(
        route: YbsRoute,
        startStopIds: Set<Int>,
        endStopIds: Set<Int>,
    ): RouteSegment? =
        indexSegmentBetween(route, startStopIds, endStopIds)?.let { indexSegment ->
            RouteSegment(
                startStopId = route.stopIds[indexSegment.startIndex],
                endStopId = route.stopIds[indexSegment.endIndex],
                stopCount = indexSegment.endIndex - indexSegment.startIndex,
            )
        }

    private fun indexSegmentBetween(
        route: YbsRoute,
        startStopId: Int,
        endStopId: Int,
    ): RouteIndexSegment? =
        indexSegmentBetween(route, setOf(startStopId), setOf(endStopId))

    /**
     * Tries every occurrence of every start and end id and keeps the tightest pair whose end comes
     * strictly after its start; minByOrNull keeps the first pair on a tie. Example: start at [1,
     * 6] and end at [4, 9] give pairs of width 3, 8 and 3, and (1, 4) wins. Only forward travel
     * along the stop list counts, and an unknown routeId yields null.
     */
    private fun indexSegmentBetween(
        route: YbsRoute,
        startStopIds: Set<Int>,
        endStopIds: Set<Int>,
    ): RouteIndexSegment? {
        val stopIndices = routeStopIndicesByRouteId[route.routeId].orEmpty()
        val startIndices = startStopIds.flatMap { stopId -> stopIndices[stopId].orEmpty() }
        val endIndices = endStopIds.flatMap { stopId -> stopIndices[stopId].orEmpty() }
        return startIndices
            .flatMap { startIndex ->
                endIndices
                    .filter { endIndex -> endIndex > startIndex }
                    .map { endIndex -> RouteIndexSegment(startIndex = startIndex, endIndex = endIndex) }
            }
            .minByOrNull { segment -> segment.endIndex - segment.startIndex }
    }

    /**
     * A stop with no entry is equivalent only to itself.
     */
    private fun equivalentStopIds(stopId: Int): Set<Int> =
        equivalentStopIdsByStopId[stopId] ?: setOf(stopId)

    // Stops sharing a normalized name and lying within 150 m of each other count as the same stop.
    private fun buildEquivalentStopIdsByStopId(): Map<Int, Set<Int>> {
        // Every stop starts in its own set. Links are added pairwise only, so the relation is not
        // transitive: if A and C are each close to B but not to each other, A and C stay unlinked.
        val result = stopsById.keys.associateWithTo(mutableMapOf()) { stopId -> linkedSetOf(stopId) }
        stopsById.values
            .groupBy { stop ->
                StopNameKey(
                    nameEn = stop.nameEn.normalizedSearchKey(),
                    nameMm = stop.nameMm.normalizedSearchKey(),
                )
            }
            .filterKeys { key -> key.nameEn.isNotBlank() || key.nameMm.isNotBlank() }
            .values
            .forEach { sameNamedStops ->
                sameNamedStops.forEachIndexed { index, sourceStop ->
                    sameNamedStops.drop(index + 1).forEach { targetStop ->
                        val distanceMeters = sourceStop.point.distanceMetersTo(targetStop.point)
                        if (distanceMeters <= SAME_STOP_DISTANCE_METERS) {
                            result.getValue(sourceStop.id).add(targetStop.id)
                            result.getValue(targetStop.id).add(sourceStop.id)
                        }
                    }
                }
            }
        return result
    }

    /**
     * Built only with endIndex > startIndex.
     */
    private data class RouteIndexSegment(
        val startIndex: Int,
        val endIndex: Int,
    )

    private data class RouteNextEdge(
        val route: YbsRoute,
        val fromStopId: Int,
        val toStopId: Int,
    )

    private data class StopNameKey(
        val nameEn: String,
        val nameMm: String,
    )

    private data class SecondTransferOption(
        val segment: RouteSegment,
        val boardingStop: YbsStop,
        val equivalentStopIds: Set<Int>,
    )

    /**
     * An alighting choice on the first route, with the alight stop's twins kept for matching
     * boarding stops.
     */
    private data class FirstTransferOption(
        val segment: RouteSegment,
        val alightStop: YbsStop,
        val equivalentStopIds: Set<Int>,
    )

    /**
     * Stop ids on a route plus the number of hops between them.
     */
    internal data class RouteSegment(
        val startStopId: Int,
        val endStopId: Int,
        val stopCount: Int,
    )

    internal data class TransferCandidate(
        val firstSegment: RouteSegment,
        val secondRoute: YbsRoute,
        val secondSegment: RouteSegment,
        val transferStop: YbsStop,
        val walkMeters: Double,
        val equivalentTransfer: Boolean,
    ) {
        val totalStops: Int
            get() = firstSegment.stopCount + secondSegment.stopCount
        /**
         * True when the second leg boards at the exact stop where the first leg ends.
         */
        val sameStopTransfer: Boolean
            get() = firstSegment.endStopId == secondSegment.startStopId
        /**
         * Lower is better: 0 for the same stop, 1 for a twin stop, 2 for a walk to a neighbor.
         * Used as the primary sort key for candidates.
         */
        val transferQuality: Int
            get() = when {
                sameStopTransfer -> 0
                equivalentTransfer -> 1
                else -> 2
            }
    }

    /**
     * Key for best-cost tracking. currentRouteId is null at the start and after any walk.
     */
    internal data class GraphSearchState(
        val stopId: Int,
        val currentRouteId: String?,
        val routeLegCount: Int,
    )

    /**
     * Each push builds a new path list with one more move, so the nodes never share mutable path
     * state.
     */
    internal data class GraphQueueNode(
        val state: GraphSearchState,
        val cost: Double,
        val walkMeters: Double,
        val path: List<GraphPathMove>,
        val sequence: Long,
    ) {
        val routeLegCount: Int
            get() = state.routeLegCount
    }

    internal sealed interface GraphPathMove {
        /**
         * A single hop between consecutive stops of one route; consecutive hops on the same route
         * are merged into one leg later.
         */
        data class Bus(
            val route: YbsRoute,
            val fromStopId: Int,
            val toStopId: Int,
        ) : GraphPathMove

        /**
         * A walking move between nearby stops, carrying the straight-line distance.
         */
        data class Walk(
            val fromStopId: Int,
            val toStopId: Int,
            val meters: Double,
        ) : GraphPathMove
    }
}
