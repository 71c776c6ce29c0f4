package com.lorrolia.ybsway.ui.map

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import com.lorrolia.ybsway.MainActivity
import com.lorrolia.ybsway.nfc.NfcCardScanBus
import com.lorrolia.ybsway.notifications.YbsNotificationEvent
import com.lorrolia.ybsway.notifications.YbsNotificationManager
import com.lorrolia.ybsway.notifications.YbsNotificationStore
import com.lorrolia.ybsway.notifications.YbsNotificationTarget
import com.lorrolia.ybsway.stubs.AndroidKeyStoreStandIn
import com.lorrolia.ybsway.stubs.YpsCardIsoDepShadow
import com.lorrolia.ybsway.stubs.YpsCardStandIn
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
import org.robolectric.shadows.ShadowNfcAdapter

// A tall screen keeps every row of these screens composed.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class InfoScreensTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    // Set before the rule starts MainActivity: Android caches a missing NFC adapter per process.
    init {
        AndroidKeyStoreStandIn.install()
        NfcCardScanBus.prepareForScan()
        // Declares the NFC feature on the shadow package manager, so the app treats the phone as
        // NFC-capable unless a test says otherwise.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
    }

    @get:Rule(order = 0)
    val drainMainLooper = DrainMainLooper()

    @OptIn(ExperimentalTestApi::class)
    @get:Rule(order = 1)
    val rule = createAndroidComposeRule(MainActivity::class.java, StandardTestDispatcher())

    private val prefs get() = app.getSharedPreferences("easy_ybs_state", Context.MODE_PRIVATE)

    /**
     * Waits up to 20,000 ms for a substring match, and fails the test if none appears.
     */
    private fun waitForText(text: String) =
        rule.waitUntil(20_000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Checks at once with no waiting, so it belongs only after a wait or a click that has already
     * settled.
     */
    private fun gone(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isEmpty()

    /**
     * "Find route" marks the home screen as loaded before the list is scrolled to the link.
     */
    private fun open(link: String) {
        waitForText("Find route")
        clickInList(link)
    }

    /**
     * performScrollTo suits rows that are already composed. Rows of lazy lists go through
     * clickInList instead.
     */
    private fun click(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    // Brings a row of a lazy list into the composition first.
    private fun clickInList(text: String) {
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))
        rule.onNodeWithText(text).performClick()
    }

    /**
     * Takes the next recorded started intent from the shadow, or null when there is none.
     */
    private fun startedActivity(): Intent? = shadowOf(rule.activity).nextStartedActivity

    @Test
    fun contactsSearchByLineCompanyAndPhoneAndDial() {
        open("Contacts")
        // All five entries show before filtering.
        waitForText("5 contact entries")
        val search = rule.onNode(hasText("Search line, company, or phone"))
        for ((query, line) in listOf("43" to "Line 43", "Shwe Pyi" to "Line 21", "55805" to "Line 61")) {
            search.performTextReplacement(query)
            rule.onNodeWithText(line).assertExists()
            assertTrue(gone("Line 8"))
        }
        search.performTextReplacement("Betel")
        rule.onNodeWithText("No betel chewing", substring = true).assertExists()
        search.performTextReplacement("zzzz")
        rule.onNodeWithText("No matches.").assertExists()
        search.performTextReplacement("Thingangyun")
        // Clicking the number opens the dialer with the spaces stripped: "09 4210 55801" becomes
        // "tel:09421055801".
        click("09 4210 55801")
        val dial = startedActivity()!!
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:09421055801", dial.dataString)
    }

    @Test
    fun notificationCentreFiltersOpensMarksReadDeletesAndClears() {
        // The times now, now - 1 and now - 2 fix the order as s, a, t. Only t is read, so the
        // count shows 2 unread.
        val now = System.currentTimeMillis()
        listOf(
            YbsNotificationEvent("s", "stop_reminder", "Near Sule", "Get ready", now, target = YbsNotificationTarget.stop(101)),
            YbsNotificationEvent("a", "route_alert", "Line 36 detour", "Via Anawrahta Rd", now - 1, target = YbsNotificationTarget.route("36")),
            YbsNotificationEvent("t", "trip_nearby", "Almost there", "Shwedagon Pagoda", now - 2, read = true),
        ).forEach { YbsNotificationStore.add(app, it) }
        open("Notifications")
        waitForText("2 unread.")
        // The Stops filter keeps only the stop reminder.
        click("Stops")
        assertTrue(gone("Line 36 detour") && gone("Almost there"))
        // Opening a notification goes to its target, stop 101, and marks it read, so one unread
        // remains after going back.
        click("Near Sule")
        waitForText("Stop detail")
        rule.activity.onBackPressedDispatcher.onBackPressed()
        waitForText("1 unread.")
        assertTrue(YbsNotificationStore.load(app).single { it.id == "s" }.read)
        click("All")
        rule.onNodeWithText("Almost there").assertExists()
        click("Mark all read")
        waitForText("0 unread.")
        // The list is newest first, so the third Delete button belongs to t, the oldest.
        rule.onAllNodes(hasContentDescription("Delete"))[2].performClick()
        assertTrue(gone("Almost there"))
        assertEquals(listOf("s", "a"), YbsNotificationStore.load(app).map { it.id })
        click("Clear all")
        waitForText("No notifications.")
        assertTrue(YbsNotificationStore.load(app).isEmpty())
    }

    @Test
    fun setupFilterShowsReadinessAndAsksForNotificationPermission() {
        open("Notifications")
        click("Setup")
        // On a fresh install, one feature needs the notification permission and two are unused.
        rule.onAllNodesWithText("Needs permission").fetchSemanticsNodes().let { assertEquals(1, it.size) }
        rule.onAllNodesWithText("Not in use").fetchSemanticsNodes().let { assertEquals(2, it.size) }
        click("Allow")
        // "Allow" asks for exactly one permission: POST_NOTIFICATIONS.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(rule.activity).lastRequestedPermission.requestedPermissions.single())
    }

    @Test
    @Config(shadows = [YpsCardIsoDepShadow::class])
    fun nfcCheckerShowsMissingAndOffThenACardItsHistoryFilteredAndCleared() {
        // Each NFC state is set and the activity recreated, so the checker reads the new adapter
        // state on its next start.
        ShadowNfcAdapter.setNfcHardwareExists(false)
        rule.activityRule.scenario.recreate()
        open("NFC checker")
        waitForText("This phone has no NFC.")
        ShadowNfcAdapter.setNfcHardwareExists(true)
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(false)
        rule.activityRule.scenario.recreate()
        open("NFC checker")
        waitForText("NFC is off.")
        // The settings button starts the system NFC settings screen.
        click("Open NFC settings")
        assertEquals(Settings.ACTION_NFC_SETTINGS, startedActivity()!!.action)
        click("Where to tap")
        waitForText("NFC antenna")
        rule.onNodeWithText("OK").performClick()

        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true)
        // Moving to STARTED and back to RESUMED pauses and resumes the activity, so it sees NFC
        // now on without being recreated.
        rule.activityRule.scenario.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
        waitForText("Hold your YPS card")
        val nowSeconds = System.currentTimeMillis() / 1000
        // Amounts are in hundredths of MMK. The 500,000 top-up shows as +5,000 MMK and the 30,000
        // payment as -300 MMK. The balance is 500,000 - 30,000 = 470,000, shown as 4,700 MMK.
        val card = YpsCardStandIn("1234567890123456")
        card.topUp(500_000, nowSeconds - 40 * 86_400)
        card.pay(30_000, nowSeconds - 86_400)
        val launchIntent = rule.activity.intent
        // The tap is delivered the way the system delivers one to a running activity, through
        // onNewIntent on the UI thread.
        rule.runOnUiThread { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(rule.activity, card.tapIntent()) }
        waitForText("4,700 MMK")
        // ActivityScenario knows its activity by the launch intent, which onNewIntent replaced.
        rule.activity.intent = launchIntent
        // The 16-digit card number is shown in groups of four.
        rule.onNodeWithText("1234 5678 9012 3456").assertExists()
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("+5,000 MMK"))
        // The payment from one day ago falls in the 7-day range. The top-up from 40 days ago does
        // not.
        clickInList("7 days")
        rule.onNodeWithText("-300 MMK").assertExists()
        assertTrue(gone("+5,000 MMK"))
        // Clearing empties every range, as "All" then shows, and leaves the card history
        // preferences empty.
        clickInList("Clear history")
        waitForText("No transactions in this range.")
        clickInList("All")
        assertTrue(gone("-300 MMK"))
        assertTrue(app.getSharedPreferences("yps_card_history", Context.MODE_PRIVATE).all.isEmpty())
    }

    @Test
    fun settingsChangeWhatTheyGovernAndAreKeptAcrossARestart() {
        // Seeds two recent routes and a tracked trip before the recreate, so the settings screen
        // starts from them.
        prefs.edit().putString("recent_route_ids", "36\n21").putString("active_tracked_trip_key", "36:101:104").apply()
        rule.activityRule.scenario.recreate()
        open("Settings")
        click("Dark")
        click("Top-up")
        click("Satellite")
        click("500 m")
        click("Quiet hours 10 PM-6 AM")
        click("Service alerts")
        // The seeded tracked trip is listed by its start and end stops until tracking is stopped.
        rule.onNodeWithText("Sule -> Shwedagon Pagoda").assertExists()
        click("Stop tracking")
        assertTrue(gone("Tracking active"))
        assertNull(prefs.getString("active_tracked_trip_key", null))
        // The two seeded recent routes count here, and there are no recent trips.
        waitForText("2 routes and 0 trips.")
        click("Clear recents")
        waitForText("0 routes and 0 trips.")

        // A second recreate checks that every choice made above was kept.
        rule.activityRule.scenario.recreate()
        open("Settings")
        rule.onNodeWithText("Dark").performScrollTo().assertIsSelected()
        rule.onNodeWithText("Top-up").performScrollTo().assertIsSelected()
        rule.onNodeWithText("Satellite").performScrollTo().assertIsSelected()
        rule.onNodeWithText("500 m").performScrollTo().assertIsSelected()
        rule.onNodeWithText("Quiet hours 10 PM-6 AM").performScrollTo().assertIsOn()
        // Service alerts were on by default, and the single toggle above stored false.
        assertEquals(false, prefs.getBoolean("service_alert_notifications", true))
        assertEquals(0, prefs.getString("recent_route_ids", "")!!.length)
        // The geofence radius and the tracking service read the distance from here.
        assertEquals(500, YbsNotificationManager.trackingDistanceMeters(app))

        // Without notification permission the test alert sends the user to the app's settings.
        click("Test alert")
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, startedActivity()!!.action)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        click("Test alert")
        // Once allowed, the test alert posts exactly one notification, titled "Test alert".
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Test alert", posted.extras.getString("android.title"))
        click("Open notification center")
        waitForText("This is how YBS Way reminders sound.")
    }

    @Test
    fun serviceAlertsTurnedOnAreListedUnderAlertsOnceAndOpenTheirLine() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        open("Settings")
        // On by default: off, on, and off and on again.
        repeat(4) { click("Service alerts") }
        // Each time alerts are turned on, one service_alert event is stored and one notification
        // posted. Two turns on give 2 of each.
        assertEquals(2, YbsNotificationStore.load(app).count { it.type == "service_alert" })
        assertEquals(2, shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.size)
        click("Open notification center")
        click("Alerts")
        rule.onNodeWithText("Strand Rd works").assertExists()
        // The alert's line chip opens route detail for its line.
        click("လမ်းကြောင်းပြောင်း")
        waitForText("Route detail")
        rule.onNodeWithText("Sule - Myanmar Plaza").assertExists()
    }

    @Test
    fun defaultMapChipsFollowTheLanguage() {
        open("Settings")
        // The first "MY" node switches the app language, which the Burmese heading then confirms.
        rule.onAllNodesWithText("MY")[0].performClick()
        waitForText("ဘာသာစကား")
        // Gathers the text of every selectable node. The list is printed as the failure message if
        // any default chip is missing.
        val chips = rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Selected)).fetchSemanticsNodes()
            .mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() }
        assertTrue(chips.toString(), chips.containsAll(listOf("လမ်းကြောင်း", "မှတ်တိုင်အားလုံး", "ငွေဖြည့်", "မြေပုံ", "ဂြိုဟ်တုပုံ")))
    }
}
