package com.lorrolia.ybsway.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class YbsDatasetSearchTest {
    private val dataset = YbsRepository(RuntimeEnvironment.getApplication().assets).load()

    @Test
    fun stopSearch() {
        assertEquals(dataset.stops, dataset.searchStops(" "))
        // Myanmar digits read as ASCII digits.
        assertEquals(123, dataset.searchStops("8 မိုင်").first().id)
        assertEquals(123, dataset.searchStops("၈မိုင်").first().id)
        // Both spellings of the market word, and its romanized alias.
        assertEquals(124, dataset.searchStops("အင်းစိန်စျေး").first().id)
        // Market names match "zay" through the alias, ahead of the road "Wai Za Yan Tar Rd".
        val zay = dataset.searchStops("zay").map { it.id }
        assertEquals(setOf(102, 112, 124, 125, 145) to 131, zay.take(5).toSet() to zay.last())
        // Name matches rank ahead of road matches; ties go to the stop with more routes.
        assertEquals(listOf(102, 112, 103), dataset.searchStops("bogyoke").map { it.id })
    }

    @Test
    fun routeSearch() {
        assertEquals("36", dataset.searchRoutes("၃၆").first().routeId)
        assertEquals(listOf("8", "21", "36", "43", "61"), dataset.searchRoutes("").map { it.routeId })
        assertEquals(
            listOf("61", "43", "8", "21", "36"),
            dataset.searchRoutes("", favoriteRouteIds = listOf("61"), recentRouteIds = listOf("43")).map { it.routeId },
        )
        // A route also matches through its stops, unless stop matches are turned off.
        assertEquals(listOf("21"), dataset.searchRoutes("Insein").map { it.routeId })
        assertTrue(dataset.searchRoutes("Insein", includeStopMatches = false).isEmpty())
        assertEquals(listOf("36"), dataset.searchRoutes("Myanmar Plaza").map { it.routeId })
    }

    @Test
    fun placeSearch() {
        assertTrue(dataset.searchPlaces("  ").isEmpty())
        assertEquals(listOf("junction-city"), dataset.searchPlaces("Bogyoke Market").map { it.id })
        assertEquals("sule-pagoda", dataset.searchPlaces("ဆူးလေ").first().id)
        assertEquals(listOf("shwedagon-pagoda", "sule-pagoda"), dataset.searchPlaces("pagoda").map { it.id }.sorted())
    }

    @Test
    fun contactRuleAlertAndTopUpSearch() {
        assertEquals(listOf("36"), dataset.searchContacts("၃၆").map { it.line })
        assertEquals(listOf("21"), dataset.searchContacts("01 375").map { it.line })
        assertEquals(dataset.contacts, dataset.searchContacts(""))
        assertEquals(1, dataset.searchEthics("seat").size)
        assertEquals(3, dataset.searchEthics(" ").size)
        assertEquals(listOf("a1"), dataset.searchAlerts("36").map { it.id })
        assertEquals(listOf("a2"), dataset.searchAlerts("info").map { it.id })
        assertEquals(listOf(1, 3), dataset.searchYpsLocations("card_sale").map { it.id })
    }

    @Test
    fun searchKeysNormalize() {
        assertEquals("ybs36a", "YBS-36(A)".normalizedSearchKey())
        assertEquals("10", "၁၀".normalizedSearchKey())
        // Myanmar zero between letters is the letter wa.
        assertEquals("ဝိုင်း", "၀ိုင်း".normalizedSearchKey())
        assertTrue(matchesSearch("ရန်ကုန်ဘူတာကြီး", "central station"))
    }
}
