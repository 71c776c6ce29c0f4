/*
 * Drives MainActivity through Compose UI tests under Robolectric, using the app's sample lines and
 * stops. The tests cover line search, stars, recents, route detail by direction, stop detail with
 * trip ends, and watching a stop. Saved state is checked by reading the "easy_ybs_state" shared
 * preferences directly. DrainMainLooper is the outer rule, so it idles the main looper after the
 * compose rule has torn the activity down. Every test starts from the home screen showing "Bus
 * Lines".
 */
package com.lorrolia.ybsway.ui.map

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.lorrolia.ybsway.MainActivity
import com.lorrolia.ybsway.stubs.AndroidKeyStoreStandIn
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// A tall phone, so every line of the sample data fits on the Bus Lines screen.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h914dp")
class BrowsingTest {
    init {
        AndroidKeyStoreStandIn.install()
    }

    /**
     * Order 0 is the outermost rule, so its after() runs once the compose rule's own teardown has
     * finished.
     */
    @get:Rule(order = 0)
    val drainMainLooper = DrainMainLooper()

    /**
     * The activity's compose rule queues work on a StandardTestDispatcher rather than running it
     * at once. Screens are therefore awaited with waitFor rather than assumed ready after a click.
     */
    @OptIn(ExperimentalTestApi::class)
    @get:Rule(order = 1)
    val rule = createAndroidComposeRule(MainActivity::class.java, StandardTestDispatcher())

    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so each check reads the preferences afresh after the UI has written them.
     */
    private val prefs get() = app.getSharedPreferences("easy_ybs_state", Context.MODE_PRIVATE)

    /**
     * Polls for up to 20,000 ms until any node contains the text as a substring, and fails the
     * test if none appears in time.
     */
    private fun waitFor(text: String) =
        rule.waitUntil(20_000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Requiring the Selected property picks the tab itself, not another node with the same label,
     * such as the screen's title.
     */
    private fun tab(label: String) =
        rule.onNode(hasText(label) and SemanticsMatcher.keyIsDefined(SemanticsProperties.Selected)).performClick()

    private fun text(text: String) = rule.onNodeWithText(text)

    private fun icon(description: String) = rule.onNodeWithContentDescription(description)

    /**
     * The back dispatcher is driven on the UI thread, as the activity expects.
     */
    private fun back() = rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }

    /**
     * Grants through Robolectric's application shadow, so later permission checks in the app pass.
     */
    private fun grant(vararg permissions: String) = shadowOf(app).grantPermissions(*permissions)

    /**
     * Blocks each test until the first screen has composed.
     */
    @Before
    fun loaded() = waitFor("Bus Lines")

    /**
     * Reaches Hledan's stop detail through line "Sule - Yangon University", which the search test
     * shows serves that stop.
     */
    private fun openHledan() {
        tab("Bus Lines")
        text("Sule - Yangon University").performClick()
        waitFor("Route detail")
        text("Hledan").performClick()
        waitFor("Stop detail")
    }

    @Test
    fun searchStarAndRecentLines() {
        tab("Bus Lines")
        val search = rule.onNode(hasSetTextAction())
        // The query matches line numbers: "61" keeps Lanmadaw - Thaketa and hides other lines.
        search.performTextReplacement("61")
        text("Lanmadaw - Thaketa").assertExists()
        text("Sule - Myanmar Plaza").assertDoesNotExist()
        // A stop's name finds the lines that serve it.
        search.performTextReplacement("Hledan")
        text("Bogyoke Market - Hlaing Tharyar").assertExists()
        text("Sule - Yangon University").assertExists()
        text("Lanmadaw - Thaketa").assertDoesNotExist()
        search.performTextReplacement("")
        // Line 61 sorts after 8, 21, 36 and 43 until it is starred.
        icon("Star line 61").performClick()
        val stars = rule.onAllNodes(hasContentDescription("tar line ", substring = true)).fetchSemanticsNodes()
        assertEquals(listOf("Unstar line 61"), stars.first().config[SemanticsProperties.ContentDescription])

        text("Sule - Myanmar Plaza").performClick()
        waitFor("Route detail")
        back()
        text("Lanmadaw - Thaketa").performClick()
        waitFor("Route detail")
        back()
        // Opening 36 and then 61 puts both in recents. Removing 61 leaves only "36" stored.
        icon("Remove 61").performClick()
        icon("Remove 61").assertDoesNotExist()
        icon("Remove 36").assertExists()
        assertEquals("36", prefs.getString("recent_route_ids", null))
        text("Clear recents").performClick()
        icon("Remove 36").assertDoesNotExist()
        // Clearing writes an empty string rather than removing the key.
        assertEquals("", prefs.getString("recent_route_ids", null))

        tab("Saved")
        text("Lanmadaw - Thaketa").assertExists()
        // Recreating the activity shows the star on 61 survives, and unstarring it on the Saved
        // tab empties the stored favourites.
        rule.activityRule.scenario.recreate()
        waitFor("Bus Lines")
        tab("Saved")
        icon("Unstar line 61").performClick()
        text("Lanmadaw - Thaketa").assertDoesNotExist()
        assertEquals("", prefs.getString("favorite_route_ids", null))
    }

    @Test
    fun routeDetailByDirectionWithAlertsOpensAStop() {
        tab("Bus Lines")
        text("Sule - Myanmar Plaza").performClick()
        waitFor("Route detail")
        text("Route 36 detours via Anawrahta Rd near Sule.").assertExists()
        // Counts for the whole line, then for each half.
        text("12 stops").assertExists()
        text("Going").performClick()
        text("7 stops").assertExists()
        // The turn stop closes the going half and opens the returning one.
        text("Returning").performClick()
        // 7 going plus 6 returning make 13 against 12 in all, because the turn stop is counted in
        // both halves.
        text("6 stops").assertExists()
        // Yangon Central Station lies only on the going half, so it is opened from there.
        text("Yangon Central Station").assertDoesNotExist()
        text("Going").performClick()
        text("Yangon Central Station").performClick()
        waitFor("Stop detail")
        // A stop's detail lists only the lines that serve it.
        text("Sule - Yangon University").assertExists()
        text("Lanmadaw - Thaketa").assertDoesNotExist()
        // A line without a turn stop has no direction chips.
        text("Sule - Yangon University").performClick()
        waitFor("Route detail")
        text("Going").assertDoesNotExist()
    }

    @Test
    fun stopDetailSetsTripEndsAndWatchesTheStop() {
        openHledan()
        text("Bogyoke Market - Hlaing Tharyar").assertExists()
        // With no permissions granted, watching shows an explanation first. "Not now" leaves the
        // key absent (null), not empty.
        text("Watch stop").performClick()
        waitFor("remind you near a watched stop")
        text("Not now").performClick()
        assertEquals(null, prefs.getString("watched_stop_ids", null))

        // Fine and background location plus notifications, which are what watching needs here to
        // go straight to the confirm dialog.
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.POST_NOTIFICATIONS)
        text("Watch stop").performClick()
        waitFor("Watch this stop?")
        text("Start reminder").performClick()
        text("Stop watching").assertExists()
        // Hledan is stop 121: its id is listed, and a per-stop key is written beside the list.
        assertEquals("121", prefs.getString("watched_stop_ids", null))
        assertTrue(prefs.contains("watched_stop_121"))
        tab("Saved")
        // The watched stop shows on the Saved tab, and "Open" returns to its detail.
        text("Open").performClick()
        waitFor("Stop detail")
        text("Stop watching").performClick()
        text("Watch stop").assertExists()
        // Unwatching leaves an empty list string and removes the per-stop key.
        assertEquals("", prefs.getString("watched_stop_ids", null))
        assertFalse(prefs.contains("watched_stop_121"))

        // With no end yet the picker asks for it; with both ends set the results follow.
        text("Set as start").performClick()
        waitFor("Choose stop")
        // Back closes the picker and returns to the stop detail, where "Set as end" completes the
        // trip.
        back()
        text("Set as end").performClick()
        waitFor("Results")
    }

    @Test
    fun watchingAStopAlreadyNearSaysNoAlertThisVisit() {
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.POST_NOTIFICATIONS)
        // A GPS fix near Hledan, stamped with the current time so it reads as fresh.
        val here = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 16.8235
            longitude = 96.1320
            time = System.currentTimeMillis()
        }
        // Fed through the shadow LocationManager before the stop is opened.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(here)
        openHledan()
        text("Watch stop").performClick()
        waitFor("You are already near Hledan")
        text("Dismiss").performClick()
        text("Watch this stop?").assertDoesNotExist()
        text("Watch stop").assertExists()
        // Dismissing saves nothing, so the watched list is never written.
        assertEquals(null, prefs.getString("watched_stop_ids", null))
    }
}
