/*
 * Exercises trip planning on the dataset loaded from the bundled assets. It covers listing a
 * route's stops by direction or between two stops, finding stops near a place, and planning trips
 * between stop ids. Each planTrip check reads the first plan, then its legs, transfer walk and
 * confidence. Ties between equal routes are shown to fall to favourite and recent route ids. Every
 * expected id depends on the bundled data.
 */
package com.lorrolia.ybsway.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class YbsTripPlanningTest {
    private val dataset = YbsRepository(RuntimeEnvironment.getApplication().assets).load()
    /**
     * The !! makes a missing route 36 fail at construction, before any test body runs.
     */
    private val route36 = dataset.routeById("36")!!

    private fun List<YbsStop>.ids() = map { it.id }

    @Test
    fun routeStopsByDirectionAndSegment() {
        assertEquals(listOf(101, 103, 102, 104, 105, 106, 107), dataset.stopsForDirection(route36, RouteDirection.Going).ids())
        // The returning list starts at 107, where the going list ends, so both directions share
        // that end stop.
        assertEquals(listOf(107, 116, 115, 114, 112, 111), dataset.stopsForDirection(route36, RouteDirection.Returning).ids())
        // Route 21 has no returning stops, and the result is an empty list rather than the going
        // stops.
        assertTrue(dataset.stopsForDirection(dataset.routeById("21")!!, RouteDirection.Returning).isEmpty())

        // The segment keeps the route's own order, 103 before 102, and includes both end stops.
        assertEquals(listOf(103, 102, 104, 105), dataset.stopsForRouteSegment(route36, 103, 105).ids())
        // No forward segment: the whole route.
        assertEquals(route36.stopIds, dataset.stopsForRouteSegment(route36, 105, 103).ids())
        // Stop 114 lies only on the returning side, so the going segment from 105 runs to the end
        // stop 107. The returning segment starts at 107 and runs to 114.
        assertEquals(listOf(105, 106, 107), dataset.stopsForRouteResultDirection(route36, 105, 114, RouteDirection.Going).ids())
        assertEquals(listOf(107, 116, 115, 114), dataset.stopsForRouteResultDirection(route36, 105, 114, RouteDirection.Returning).ids())
    }

    @Test
    fun nearbyStopsOfAPlace() {
        val sule = dataset.placeById("sule-pagoda")!!
        val nearby = dataset.nearbyStopsForPlace(sule)
        // Several stops fall in range of Sule Pagoda and come back in this order.
        assertEquals(listOf(101, 111, 142, 103, 102, 112), nearby.ids())
        assertEquals(listOf(131), dataset.nearbyStopsForPlace(dataset.placeById("thuwunna-stadium")!!).ids())
        // Nothing within range: the eight closest stops.
        val far = sule.copy(point = GeoPoint(16.95, 96.05))
        assertEquals(8, dataset.nearbyStopsForPlace(far).size)
        assertEquals(125, dataset.nearbyStopsForPlace(far).first().id)
        // A range of 2.25 cells reaches a stop 206 m away, three cells up from a point at its cell's top.
        val stop = YbsStop(1, GeoPoint(1870105 / 111320.0, 96.15), "", "", "", "", "", "")
        // Latitudes here are metres divided by 111320. The stop sits at 1870105 m and the point at
        // 1869899 m, 206 m apart on one meridian. With 100 m cells they fall in cells 18701 and
        // 18698, and a 225 m range spans 2.25 cells.
        assertEquals(listOf(stop), StopProximityIndex(listOf(stop), 100.0).nearbyStops(GeoPoint(1869899 / 111320.0, 96.15), 225.0))
    }

    @Test
    fun directTrip() {
        val plan = dataset.planTrip(101, 104).first()
        val leg = plan.legs.single()
        // From 101 to 104 the going order is 101, 103, 102, 104, which is three stops travelled.
        assertEquals(listOf("36", 101, 104, 3), listOf(leg.route.routeId, leg.fromStop.id, leg.toStop.id, leg.stopCount))
        assertEquals(YbsRouteConfidence.High, plan.confidence)
    }

    @Test
    fun tripWithATransfer() {
        val plan = dataset.planTrip(101, 124).first()
        assertEquals(2, plan.legs.size)
        assertEquals("21" to 124, plan.legs[1].route.routeId to plan.legs[1].toStop.id)
        assertEquals(plan.legs[0].toStop.id, plan.legs[1].fromStop.id)
        // The transfer happens at one shared stop, so no walking distance is added.
        assertEquals(0.0, plan.transferWalkMeters, 0.0)
    }

    @Test
    fun tripWithAWalkBetweenStops() {
        val plan = dataset.planTrip(131, 101).first()
        assertEquals(listOf("8", "36"), plan.legs.map { it.route.routeId })
        assertEquals(133 to 107, plan.legs[0].toStop.id to plan.legs[1].fromStop.id)
        // The walk from stop 133 to stop 107 is about 277 m, checked to within 5 m.
        assertEquals(277.0, plan.transferWalkMeters, 5.0)
        assertEquals(YbsRouteConfidence.WalkingTransfer, plan.confidence)
    }

    @Test
    fun noPlanWhereNoneExists() {
        // Route 8 runs one way only, so Thuwunna cannot be reached.
        assertTrue(dataset.planTrip(101, 131).isEmpty())
        // Twin stops on either side of the road are the same place.
        assertTrue(dataset.planTrip(101, 111).isEmpty())
        // A null origin gives an empty list instead of an error.
        assertTrue(dataset.planTrip(null, 104).isEmpty())
    }

    @Test
    fun favouriteAndRecentRoutesBreakTies() {
        // Returns the route of the single leg in the best plan from 101 to 102, under the given
        // favourites and recent routes.
        fun firstRoute(favorites: List<String> = emptyList(), recent: List<String> = emptyList()) =
            dataset.planTrip(101, 102, favorites, recent).first().legs.single().route.routeId
        assertEquals("36", firstRoute())
        assertEquals("43", firstRoute(favorites = listOf("43")))
        // Recent ids count in list order: 43 comes first and wins, even though 36 is also recent.
        assertEquals("43", firstRoute(recent = listOf("43", "36")))
    }
}
