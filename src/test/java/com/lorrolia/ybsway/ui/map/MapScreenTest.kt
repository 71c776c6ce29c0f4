/*
 * Drives MainActivity under Robolectric on a fixed phone-sized screen to check the map screen, and
 * a second, plain JUnit class tests the tap-picking and spatial-index rules directly. The init
 * block runs when the class is constructed, which is before either rule starts the activity, so
 * the keystore provider and a seeded two-leg recent trip are in place at launch. Rule order 0
 * makes DrainMainLooper the outer rule around the compose rule. The compose rule runs composition
 * effects on a StandardTestDispatcher, which queues coroutines instead of running them at once.
 * The helpers wait for text by substring, then act only on nodes picked by role and action
 * matchers.
 */
package com.lorrolia.ybsway.ui.map

import android.Manifest
import android.app.Application
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.lifecycle.Lifecycle
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.lorrolia.ybsway.MainActivity
import com.lorrolia.ybsway.data.GeoPoint
import com.lorrolia.ybsway.data.YbsStop
import com.lorrolia.ybsway.notifications.YbsNotificationStore
import com.lorrolia.ybsway.stubs.AndroidKeyStoreStandIn
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MapScreenTest {
    /**
     * The application context, used for preferences, permission grants, started activities and
     * system service shadows.
     */
    private val app: Application = ApplicationProvider.getApplicationContext()

    init {
        AndroidKeyStoreStandIn.install()
        // A recent trip with one transfer: Sule to Bogyoke Market on 36, then on 21 to Hledan.
        YbsPrefs.of(app).edit().putString(YbsPrefs.RECENT_TRIP_KEYS, "36:101:102|21:102:121").commit()
    }

    @get:Rule(order = 0)
    val drainMainLooper = DrainMainLooper()

    @OptIn(ExperimentalTestApi::class)
    @get:Rule(order = 1)
    val rule = createAndroidComposeRule(MainActivity::class.java, StandardTestDispatcher())

    /**
     * Polls the merged semantics tree for up to 20 seconds and throws ComposeTimeoutException if
     * the text never appears as a substring of any node.
     */
    private fun waitFor(text: String) =
        rule.waitUntil(20_000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Matches every node whose Role is not Tab, including nodes with no role at all.
     */
    private val notTab = !SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)

    // Clicks the first clickable node with this text that is neither a bottom-bar tab nor a text field.
    private fun click(text: String) {
        waitFor(text)
        // Several nodes can carry the same text, so onFirst takes the first match in tree order.
        // It still fails if nothing matches. Leaving out tabs and text fields keeps a bottom-bar
        // label or a typed query from being clicked.
        rule.onAllNodes(hasText(text) and hasClickAction() and notTab and !hasSetTextAction()).onFirst()
            .performClick()
        rule.waitForIdle()
    }

    private fun tab(label: String) {
        // onNode needs exactly one match, so each label passed here must belong to a single tab.
        rule.onNode(hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()
        rule.waitForIdle()
    }

    private fun search(query: String) {
        // Needs exactly one editable node on screen. Replacement clears the previous query rather
        // than appending to it.
        rule.onNode(hasSetTextAction()).performTextReplacement(query)
        rule.waitForIdle()
    }

    /**
     * Checks once without waiting, so the tests call it only after a waitFor has let the screen
     * settle.
     */
    private fun shown(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    private fun grantLocationAndNotifications() = shadowOf(app).grantPermissions(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_BACKGROUND_LOCATION,
        Manifest.permission.POST_NOTIFICATIONS,
    )

    @Test
    fun showOnMapOpensTheStopDialogAndItsActions() {
        grantLocationAndNotifications()
        waitFor("Where to?")
        tab("Bus Lines")
        click("Sule - Yangon University")
        click("Bogyoke Market")
        click("Show on map")
        // The count shown in the stop dialog confirms it opened for Bogyoke Market.
        waitFor("3 bus lines pass here")

        click("Notify me")
        click("Start reminder")
        waitFor("Watching this stop")
        assertTrue(shown("Stop watching"))

        click("More info")
        waitFor("Lines at this stop")
        click("Show on map")
        click("21")
        waitFor("Bogyoke Market - Hlaing Tharyar")
        assertTrue(shown("7 stops"))

        search("Pansodan")
        click("Pansodan")
        click("Set as start")
        search("Hledan")
        click("Hledan")
        click("Set as destination")
        waitFor("Results")
        // Recent stop ids are kept newest first. Hledan (121) was set last, as the destination.
        // Pansodan (142) was set before it, as the start.
        assertEquals(listOf(121, 142), YbsPrefs.of(app).intList(YbsPrefs.RECENT_STOP_IDS).take(2))
    }

    @Test
    fun tripOnMapListsLegsAndStopsWithTheirRoles() {
        waitFor("Recent trips")
        // The click helper skips tabs, so this taps the recent trip's own Map button, not the
        // bottom-bar Map tab.
        click("Map")
        // The seeded key has two "|"-separated legs (36 from 101 to 102, then 21 from 102 to 121),
        // which show as two rides.
        waitFor("2 rides · 4 stops")
        assertTrue(shown("Sule → Bogyoke Market") && shown("Bogyoke Market → Hledan"))

        // hasText matches whole text by default, so this hits the Stops toggle and not the "4
        // stops" summary.
        rule.onNode(hasText("Stops") and hasClickAction()).performClick()
        waitFor("Change to 21")
        listOf("Start", "End", "Yangon Central Station", "Hanthawaddy").forEach { assertTrue(it, shown(it)) }
    }

    @Test
    fun topUpModeListsStationsAndOpensDirections() {
        click("Top-up map")
        waitFor("YPS Top-up Map")
        assertTrue(shown("4 stations in this view"))

        click("Junction City Top-up")
        click("Open directions")
        // Pops the latest intent from the shadow's started-activity queue. The next line fails
        // with a null pointer if no activity was started.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The assertion message carries the full data string, so a wrong coordinate or query shows
        // up in the failure.
        assertTrue(intent.dataString!!, intent.dataString!!.startsWith("geo:16.7793,96.1557?q="))
    }

    @Test
    fun mapSearchFindsStopsAndPlacesOrSaysNoMatch() {
        waitFor("Where to?")
        tab("Map")
        search("shwedagon")
        // The place row is the one whose second line is the bare township.
        rule.onNode(hasText("Shwedagon Pagoda") and hasText("Dagon") and hasClickAction()).assertExists()
        assertTrue(shown("U Htaung Bo Rd, Dagon"))
        rule.onNode(hasText("Shwedagon Pagoda") and hasText("Dagon") and hasClickAction()).performClick()
        // No count is given, because picking the place opens a stop sheet whose line count this
        // test does not pin down.
        waitFor("bus lines pass here")

        search("zzqx")
        waitFor("No match for \"zzqx\"")
    }

    @Test
    fun searchResultsLieOverAnOpenStopSheet() {
        waitFor("Where to?")
        tab("Map")
        search("Bogyoke")
        click("Bogyoke Market")
        waitFor("3 bus lines pass here")
        search("Sule")
        // One tap on the stop row, which the results card draws over the sheet.
        click("Sule")
        waitFor("3 bus lines pass here")
        // After a single tap the sheet shows Sule and Bogyoke Market has disappeared, so the
        // results card handled the tap rather than the sheet beneath it.
        assertTrue(!shown("Bogyoke Market") && shown("Sule"))
    }

    @Test
    fun layerAndModeSwitchAndTheMapResetsToTheSettingsDefaults() {
        waitFor("Where to?")
        tab("Setting")
        // Sets the settings defaults to top-up mode and the satellite layer. The map opens in
        // both.
        click("Top-up")
        click("Satellite")
        tab("Map")
        waitFor("YPS Top-up Map")
        // This non-tab Map button is the layer toggle. After switching to the plain map it offers
        // Satellite, which the next wait checks.
        click("Map")
        waitFor("Satellite")
        click("Route")
        waitFor("Open a bus line or a trip")

        tab("Home")
        // Leaving the map and coming back drops the Route mode and plain layer chosen above, and
        // restores the settings defaults.
        tab("Map")
        waitFor("YPS Top-up Map")
        // The satellite layer offers the plain map next.
        assertTrue(rule.onAllNodes(hasText("Map") and hasClickAction() and notTab).fetchSemanticsNodes().isNotEmpty())
        assertTrue(!shown("Satellite"))
    }

    @Test
    fun aLocationUpdateNearAWatchedStopPostsItsReminder() {
        grantLocationAndNotifications()
        waitFor("Where to?")
        tab("Map")
        search("Pansodan")
        click("Pansodan")
        click("Notify me")
        click("Start reminder")
        waitFor("Watching this stop")
        // Back in the app after granting: updates start on resume.
        rule.activityRule.scenario.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)

        // A GPS fix close enough to the watched Pansodan stop (id 142) to trigger its reminder.
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 16.7736; longitude = 96.1619; time = 1 }
        shadowOf(app.getSystemService(LocationManager::class.java)!!).simulateLocation(fix)
        rule.waitForIdle()
        // The reminder is read back from the app's notification store, with the watched stop as
        // its target.
        assertTrue(YbsNotificationStore.load(app).any { it.type == "stop_reminder" && it.target.stopId == 142 })
    }
}

class MapRulesTest {
    /**
     * Builds a stop with the name "S<id>" and every other text field empty. Only the id and the
     * point matter to these rules.
     */
    private fun stop(id: Int, lat: Double, lng: Double) = YbsStop(id, GeoPoint(lat, lng), "S$id", "", "", "", "", "")

    @Test
    fun aTapPicksTheNearestDrawnStopOnScreenThenOnTheGround() {
        val here = stop(1, 16.7752, 96.1583)
        val farther = stop(2, 16.7800, 96.1600)
        val beside = stop(3, 16.7760, 96.1590)
        val points = listOf(
            CanvasStopPoint(farther, Offset(100f, 100f)),
            CanvasStopPoint(here, Offset(100f, 100f)),
            CanvasStopPoint(beside, Offset(110f, 100f)),
        )
        // Two stops drawn on one spot: the one nearer the tapped ground wins.
        assertEquals(1, nearestStopTap(points, Offset(104f, 100f), here.point, 24f)?.stop?.id)
        // Nearer on screen beats nearer on the ground.
        assertEquals(3, nearestStopTap(points, Offset(108f, 100f), here.point, 24f)?.stop?.id)
        // The nearest stop here is stop 3, 30 px away, which is beyond the 24 px radius, so
        // nothing is picked.
        assertNull(nearestStopTap(points, Offset(140f, 100f), here.point, 24f))
        assertNull(nearestStopTap(emptyList(), Offset(100f, 100f), here.point, 24f))
    }

    @Test
    fun theSpatialIndexReturnsTheStopsInsideTheView() {
        val stops = listOf(
            stop(1, 16.7752, 96.1583),
            stop(2, 16.7799, 96.1550), // on the north edge
            stop(3, 16.7755, 96.1680), // in a cell the view touches, east of the view
            stop(4, 16.8236, 96.1322),
            stop(5, -0.004, 96.1560), // south of the equator: cell -1
        )
        val index = StopSpatialIndex(stops)
        val view = GeoBounds(south = 16.77, north = 16.7799, west = 96.15, east = 96.165)
        // The bounds are inclusive, so stop 2, with latitude equal to north, is kept. Stop 3 is
        // dropped by its longitude, 96.168 > east 96.165, even though its cell is scanned. Stop 4
        // lies outside the view.
        assertEquals(listOf(1, 2), index.query(view).map { it.id }.sorted())
        // Bounds are given positionally as south, north, west, east. Stop 5 at -0.004, 96.156
        // falls inside.
        assertEquals(listOf(5), index.query(GeoBounds(-0.005, -0.001, 96.15, 96.16)).map { it.id })
        // With south above north, no latitude can satisfy both bounds, so the query gives an empty
        // result.
        assertTrue(index.query(GeoBounds(south = 16.78, north = 16.77, west = 96.15, east = 96.16)).isEmpty())
    }
}
