/*
 * Drives MainActivity from Home through trip planning. The tests pick a start and an end by stop
 * name (one search uses a Burmese query), by place or by nearest stop, then swap and clear them.
 * They also filter plans, save a trip, schedule a reminder alarm, and track a destination through
 * YbsTripTrackingService. Results are checked in the "easy_ybs_state" shared preferences and in
 * Robolectric's shadows of AlarmManager, toasts and started or stopped services, as well as in
 * YbsNotificationStore. Most tests start with pickHledanToInseinMarket, and openTripDetail builds
 * on it. locationAt grants location and feeds a GPS fix so the app's location requests are
 * answered. The trip key asserted throughout is "21:121:124".
 */
package com.lorrolia.ybsway.ui.map

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import com.lorrolia.ybsway.MainActivity
import com.lorrolia.ybsway.notifications.YbsNotificationStore
import com.lorrolia.ybsway.notifications.YbsTripReminderReceiver
import com.lorrolia.ybsway.notifications.YbsTripTrackingService
import com.lorrolia.ybsway.stubs.AndroidKeyStoreStandIn
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

// Hledan -> Insein Market rides line 21 (and 43 with a change); line 21 never runs back.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class TripPlanningTest {
    /**
     * Runs at construction, before the activity rule launches MainActivity.
     */
    init {
        AndroidKeyStoreStandIn.install()
    }

    @get:Rule(order = 0)
    val drainMainLooper = DrainMainLooper()

    @OptIn(ExperimentalTestApi::class)
    @get:Rule(order = 1)
    val rule = createAndroidComposeRule(MainActivity::class.java, StandardTestDispatcher())

    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Opens the preferences file on each read. The tests read raw keys from it: the
     * newline-separated "recent_stop_ids", "recent_trip_keys" and "active_tracked_trip_key".
     */
    private val prefs get() = app.getSharedPreferences("easy_ybs_state", Context.MODE_PRIVATE)

    private fun waitForText(text: String) =
        rule.waitUntil(20_000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    private fun click(text: String) {
        waitForText(text)
        // Unlike the map tests' helper, this one neither skips tab nodes nor waits for idle
        // afterwards. The next waitForText or waitUntil does the waiting.
        rule.onAllNodes(hasText(text) and hasClickAction() and !hasSetTextAction()).onFirst().performClick()
    }

    // A stop row tells how many buses serve the stop; a place row does not.
    private fun pickStop(name: String) {
        waitForText(name)
        // Both texts must sit in one merged row, so a place row without a bus count is never
        // picked.
        rule.onAllNodes(hasText(name) and hasText("buses", substring = true)).onFirst().performClick()
    }

    /**
     * Typing alone does not wait. The pickStop or waitForText that follows waits for the results.
     */
    private fun search(query: String) = rule.onNode(hasSetTextAction()).performTextReplacement(query)

    /**
     * Counts exact, whole-text matches right away without waiting. Callers wrap it in waitUntil
     * where the count is about to change.
     */
    private fun count(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().size

    /**
     * Returns the node instead of acting on it, so callers can chain performClick or
     * assertIsSelected. A tab is recognised by having the Selected key defined.
     */
    private fun tab(label: String) =
        rule.onNode(hasText(label) and SemanticsMatcher.keyIsDefined(SemanticsProperties.Selected))

    private fun pickHledanToInseinMarket() {
        click("Choose start")
        // Searching the Burmese name still finds the Hledan stop row.
        search("လှည်းတန်း")
        pickStop("Hledan")
        search("Insein Market")
        pickStop("Insein Market")
        // Each plan row carries a Details button, so its presence shows that plans are listed.
        waitForText("Details")
    }

    private fun openTripDetail() {
        pickHledanToInseinMarket()
        click("Details")
        waitForText("View on map")
    }

    private fun locationAt(latitude: Double, longitude: Double) {
        // Only fine location is granted. It is enough for the nearest-stop lookup and for tracking
        // in these tests.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val manager = shadowOf(app.getSystemService(LocationManager::class.java))
        // Enabling location and the GPS provider lets the shadow deliver the simulated fix to the
        // app's listeners.
        manager.setLocationEnabled(true)
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        manager.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            this.longitude = longitude
            time = System.currentTimeMillis()
        })
    }

    @Test
    fun searchStartAndEndByNameAndPlaceThenSwapAndClear() {
        click("Choose start")
        search("zzzz")
        waitForText("No stop, place or line matches \"zzzz\"")
        search("လှည်းတန်း")
        pickStop("Hledan")
        search("Insein Market")
        pickStop("Insein Market")
        waitForText("Details")
        rule.onNodeWithText("From: Hledan").assertExists()
        // Back to the picker, where the end now becomes the place Junction City (its nearest stop).
        rule.activity.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        search("Junction")
        click("Junction City")
        // Picking a place asks for confirmation before the trip uses it.
        click("Use this place")
        waitForText("To: Junction City")
        click("Swap")
        waitForText("From: Junction City")
        rule.onNodeWithText("To: Hledan").assertExists()
        tab("Home").performClick()
        waitForText("From: Junction City")
        click("Clear")
        waitForText("Choose start")
        rule.onNodeWithText("Choose destination").assertExists()
    }

    @Test
    fun nearestStopAsStartAsksForLocationFirst() {
        click("Choose start")
        click("Use nearest stop")
        waitForText("Allow location?")
        // Declining leaves the start unset. locationAt then grants the permission, so the next tap
        // picks the stop without asking.
        click("Not now")
        // Beside 8 Mile on Pyay Road.
        locationAt(16.8642, 96.1252)
        click("Use nearest stop")
        waitForText("From: 8 Mile")
        // Recent stop ids are stored one per line, newest first. 8 Mile's id, 123, heads the list.
        assertEquals(123, prefs.getString("recent_stop_ids", null)!!.lines().first().toInt())
    }

    @Test
    fun resultModesFilterPlansThatOpenDetailAndMapOrTellThereIsNone() {
        pickHledanToInseinMarket()
        // The number of Details buttons equals the number of plans listed.
        val best = count("Details")
        click("Direct only")
        rule.waitUntil(5_000) { count("Details") == 1 }
        assertTrue(best > 1)
        click("Fastest")
        // Fastest lists every plan again, so the count returns to the unfiltered number.
        rule.waitUntil(5_000) { count("Details") == best }
        click("Details")
        waitForText("View on map")
        rule.activity.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        click("Map")
        // Opening the trip on the map also switches the bottom bar to the Map tab.
        tab("Map").assertIsSelected()
        rule.activity.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        click("Swap")
        waitForText("No bus trip found between these stops.")
    }

    @Test
    fun savedTripShowsOnHomeAndOpensAgain() {
        openTripDetail()
        // Removing earlier recent trips makes the saved key the whole stored value.
        prefs.edit().remove("recent_trip_keys").commit()
        click("Save trip")
        assertEquals("Trip saved to recent trips", ShadowToast.getTextOfLatestToast())
        assertEquals("21:121:124", prefs.getString("recent_trip_keys", null))
        tab("Home").performClick()
        waitForText("Recent trips")
        click("Hledan -> Insein Market")
        waitForText("View on map")
    }

    @Test
    fun remindMeSchedulesTheTripReminderAlarm() {
        openTripDetail()
        click("Remind me")
        // Taken just before the choice, so the trigger time can be measured as an offset from it.
        val before = System.currentTimeMillis()
        click("In 30 minutes")
        // single() fails unless exactly one alarm is scheduled.
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.single()
        // A one-minute margin either side allows for the time spent between reading the clock and
        // scheduling the alarm.
        assertTrue(alarm.triggerAtTime - before in 29 * 60_000L..31 * 60_000L)
        // The intent saved in the alarm's PendingIntent carries the trip and destination extras.
        val intent = shadowOf(alarm.operation).savedIntent
        assertEquals("21:121:124", intent.getStringExtra(YbsTripReminderReceiver.EXTRA_TRIP_KEY))
        assertEquals("Insein Market", intent.getStringExtra(YbsTripReminderReceiver.EXTRA_DESTINATION))
    }

    @Test
    fun trackingStartsAfterConfirmingAsksFirstWhenAlreadyNearAndStops() {
        // Far from Insein Market: the usual "Track this trip?".
        locationAt(16.7752, 96.1583)
        openTripDetail()
        click("Track destination")
        waitForText("Track this trip?")
        click("Start")
        waitForText("Stop tracking")
        // Starting tracking stores the active trip key and starts the service.
        assertEquals("21:121:124", prefs.getString("active_tracked_trip_key", null))
        assertTrue(shadowOf(app).nextStartedService.component!!.className.endsWith("YbsTripTrackingService"))
        click("Stop tracking")
        // The button disappears once tracking has stopped, and only then is the stored key
        // checked.
        rule.waitUntil(5_000) { count("Stop tracking") == 0 }
        assertNull(prefs.getString("active_tracked_trip_key", null))
        // At Insein Market already: the "already within" confirmation instead.
        locationAt(16.8885, 96.1003)
        click("Track destination")
        // With the fix at Insein Market, the app shows the 300 m notice in place of the usual
        // prompt.
        waitForText("You are already within 300 m of Insein Market")
        rule.onNodeWithText("Track this trip?").assertDoesNotExist()
        click("Start tracking")
        waitForText("Stop tracking")
        assertEquals("21:121:124", prefs.getString("active_tracked_trip_key", null))
    }

    @Test
    fun trackingEndsOnceTheServicePostsTheDestinationAlert() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        locationAt(16.7752, 96.1583)
        openTripDetail()
        click("Track destination")
        click("Start")
        waitForText("Stop tracking")
        // In the background the service, started as Android starts it, gets a fix at Insein Market.
        rule.activityRule.scenario.moveToState(Lifecycle.State.CREATED)
        // Builds the service from the very intent the app started and runs its onCreate and
        // onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(YbsTripTrackingService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        // This fix comes after the service is created, so the service's location updates receive
        // it.
        locationAt(16.8885, 96.1003)
        // Runs the queued main-looper work, including the location callback and whatever the
        // service posts.
        shadowOf(Looper.getMainLooper()).idle()
        // Asserts exactly one stored notification with this title. markAllRead also marks it read,
        // which the last check relies on.
        assertEquals("Insein Market is near", YbsNotificationStore.markAllRead(app).single().title)
        assertNull(prefs.getString("active_tracked_trip_key", null))
        // The service stops itself once the alert is posted.
        assertTrue(shadowOf(app).nextStoppedService.component!!.className.endsWith("YbsTripTrackingService"))
        rule.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        waitForText("Track destination")
        rule.onNodeWithText("Stop tracking").assertDoesNotExist()
        // Neither the service nor the app posts the alert again.
        locationAt(16.8886, 96.1003)
        rule.waitForIdle()
        // Still a single, read entry: the second fix added no new alert.
        assertTrue(YbsNotificationStore.load(app).single().read)
    }
}
