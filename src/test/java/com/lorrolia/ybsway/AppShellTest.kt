/*
 * Runs MainActivity end to end under Robolectric with the Compose test APIs, covering the loading
 * and error states, tab navigation and back handling, saved settings, the update screen, the trip
 * sheet, location and notification prompts, and notification launch intents. Each test starts the
 * activity through launch and then waits for text with waitForText before it acts, because loading
 * and the update check finish asynchronously. setUp resets the GatedRepository switches and the
 * ybs.update.url property, and tearDown closes the scenario and stops any server, so no state
 * passes from one test to the next. Update tests start a local HttpServer with serveUpdate before
 * launching. GatedRepository takes the place of YbsRepository.load only in tests whose Config
 * names it.
 */
package com.lorrolia.ybsway

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.lorrolia.ybsway.data.YbsDataset
import com.lorrolia.ybsway.data.YbsRepository
import com.lorrolia.ybsway.notifications.YbsNotificationTarget
import com.lorrolia.ybsway.stubs.AndroidKeyStoreStandIn
import com.lorrolia.ybsway.ui.map.YbsDatasetLoader
import com.sun.net.httpserver.HttpServer
import java.io.IOException
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

@RunWith(RobolectricTestRunner::class)
class AppShellTest {
    // Effects run on a standard test dispatcher, so work resumed from Dispatchers.IO comes back to
    // the main thread (the default unconfined one would run the next frame on the IO thread).
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val rule = createEmptyComposeRule(StandardTestDispatcher())

    /**
     * Used to build intents, to grant permissions through its shadow and to read the
     * easy_ybs_state preferences.
     */
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Set by launch, so any test that uses it with !! must call launch first.
     */
    private var scenario: ActivityScenario<MainActivity>? = null
    /**
     * Set only by serveUpdate; the safe call in tearDown covers tests that never serve an update.
     */
    private var server: HttpServer? = null
    /**
     * Each serveUpdate call replaces this latch, and it is counted down once a response has been
     * written, so a test can wait until the update file has really been fetched.
     */
    private var served = CountDownLatch(1)

    @Before
    fun setUp() {
        AndroidKeyStoreStandIn.install()
        // Clears any URL left by an earlier test's serveUpdate.
        System.clearProperty("ybs.update.url")
        // An open gate (count 0) and no failure make the shadowed load act like the real one
        // unless a test changes them.
        GatedRepository.gate = CountDownLatch(0)
        GatedRepository.failure = null
    }

    @After
    fun tearDown() {
        scenario?.close()
        server?.stop(0)
        System.clearProperty("ybs.update.url")
    }

    /**
     * Defaults to a plain MainActivity intent; the notification tests pass one that carries a
     * YbsNotificationTarget.
     */
    private fun launch(intent: Intent = Intent(app, MainActivity::class.java)) {
        scenario = ActivityScenario.launch(intent)
    }

    /**
     * Matches substrings and waits up to 20 seconds, since the text depends on work that finishes
     * asynchronously.
     */
    private fun waitForText(text: String) =
        rule.waitUntil(20_000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Only nodes that define Selected match, so plain text or buttons with the same label are not
     * picked.
     */
    private fun tab(label: String) =
        rule.onNode(hasText(label) and SemanticsMatcher.keyIsDefined(SemanticsProperties.Selected))

    // The top bar's back arrow and home icon are the first buttons without a label.
    private fun iconButton(index: Int) = rule.onAllNodes(
        hasClickAction() and SemanticsMatcher("no label") {
            // A node counts as unlabelled only when both Text and ContentDescription are null or
            // empty; the index then picks among these nodes in semantics tree order.
            it.config.getOrNull(SemanticsProperties.Text).isNullOrEmpty() &&
                it.config.getOrNull(SemanticsProperties.ContentDescription).isNullOrEmpty()
        },
    )[index]

    private fun startedActivity(): Intent? {
        var intent: Intent? = null
        // nextStartedActivity removes the intent it returns, so a second call sees the next one,
        // or null once none are left.
        scenario!!.onActivity { intent = shadowOf(it).nextStartedActivity }
        return intent
    }

    private fun serveUpdate(status: Int, body: String) {
        served = CountDownLatch(1)
        // Port 0 lets the system pick a free port, which is read back below to build the URL;
        // every request to the path gets the given status and body.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/app-update.json") { exchange ->
                val bytes = body.toByteArray()
                // The length is the byte count, so bodies that are not ASCII are framed correctly.
                exchange.sendResponseHeaders(status, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
                served.countDown()
            }
            start()
        }
        // Set after start, so the activity launched next reads the port that was really bound.
        System.setProperty("ybs.update.url", "http://127.0.0.1:${server!!.address.port}/app-update.json")
    }

    @Test
    @Config(shadows = [GatedRepository::class], instrumentedPackages = ["com.lorrolia.ybsway.data"])
    fun startShowsLoadingThenHomeWithTheBundledDataset() {
        // A closed gate holds load so the loading text can be checked before any data arrives.
        GatedRepository.gate = CountDownLatch(1)
        launch()
        rule.onNodeWithText("Loading YBS data...").assertExists()
        GatedRepository.gate.countDown()
        rule.waitUntil(20_000) { rule.onAllNodesWithText("Loading YBS data...").fetchSemanticsNodes().isEmpty() }
        tab("Home").assertIsSelected()
        // Stop 101 is looked up in the dataset the loader kept, to show the data really loaded.
        assertEquals("Sule", YbsDatasetLoader.loaded!!.stopsById.getValue(101).nameEn)
    }

    @Test
    @Config(shadows = [GatedRepository::class], instrumentedPackages = ["com.lorrolia.ybsway.data"])
    fun aDatasetThatCannotLoadShowsItsError() {
        // The gate is already open from setUp, so load throws at once, and this message must
        // appear in the error text.
        GatedRepository.failure = IOException("stops.tsv is missing")
        launch()
        waitForText("Could not load YBS data: stops.tsv is missing")
        // No Home node means the tab bar is not shown next to the error.
        assertTrue(rule.onAllNodesWithText("Home").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun bottomBarBackAndHomeMoveBetweenTabs() {
        launch()
        waitForText("Bus Lines")
        tab("Bus Lines").performClick()
        tab("Saved").performClick()
        tab("Setting").performClick()
        // After Bus Lines, Saved and Setting were visited in that order, system back returns to
        // Saved.
        scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        tab("Saved").assertIsSelected()
        // Index 0 is the back arrow, which goes from Saved back to Bus Lines.
        iconButton(0).performClick()
        tab("Bus Lines").assertIsSelected()
        tab("Saved").performClick()
        // Index 1 is the home icon, which selects Home from Saved.
        iconButton(1).performClick()
        tab("Home").assertIsSelected()
        // Home's back stack is empty, so system back now leaves the app.
        scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        scenario!!.onActivity { assertTrue(it.isFinishing) }
    }

    @Test
    fun languageAndAppearanceAreKeptAcrossARestart() {
        launch()
        waitForText("Setting")
        tab("Setting").performClick()
        waitForText("Dark")
        // Dark is picked in Setting, then MY on Home switches the language; the awaited text
        // confirms the switch took effect.
        rule.onNodeWithText("Dark").performClick()
        tab("Home").performClick()
        rule.onNodeWithText("MY").performClick()
        waitForText("ယာဉ်လိုင်း")
        // recreate rebuilds the activity, so finding the same text again shows that the language
        // choice survived.
        scenario!!.recreate()
        waitForText("ယာဉ်လိုင်း")
        // The Setting tab now has its label in the new language, and the Dark option, under its
        // translated label, must still be selected.
        tab("ဆက်တင်").performClick()
        rule.onNodeWithText("အမှောင်").assertIsSelected()
        val prefs = app.getSharedPreferences("easy_ybs_state", Context.MODE_PRIVATE)
        assertEquals("my", prefs.getString("app_language", null))
        assertEquals("Dark", prefs.getString("appearance_mode", null))
    }

    @Test
    fun newerVersionShowsTheUpdateScreenUntilLater() {
        // Version code 7 is newer than 6, which a later test treats as the running version, and
        // with no minimumSupportedVersionCode the update is optional, so Later is offered.
        serveUpdate(200, """{"latestVersionCode": 7, "latestVersionName": "1.1", "title": "YBS Way 1.1"}""")
        launch()
        waitForText("YBS Way 1.1")
        rule.onNodeWithText("New version 1.1").assertExists()
        rule.onNodeWithText("Later").performClick()
        waitForText("Bus Lines")
        rule.onNodeWithText("YBS Way 1.1").assertDoesNotExist()
    }

    @Test
    fun requiredUpdateHasNoLaterAndUpdateOpensTheDownload() {
        // minimumSupportedVersionCode 7 is above the running version, so the update is required
        // and has no Later; the relative apkUrl is resolved against the server address, as the
        // assertion below checks.
        serveUpdate(200, """{"latestVersionCode": 9, "minimumSupportedVersionCode": 7, "apkUrl": "/apk/ybs.apk"}""")
        launch()
        waitForText("Application Update")
        rule.onNodeWithText("Later").assertDoesNotExist()
        rule.onNodeWithText("Update").performClick()
        val download = startedActivity()!!
        assertEquals(Intent.ACTION_VIEW, download.action)
        assertEquals("http://127.0.0.1:${server!!.address.port}/apk/ybs.apk", download.dataString)
    }

    @Test
    fun noUpdateScreenForTheSameVersionOrAFailingServer() {
        // Two cases: a version code equal to the running one, and an HTTP 500; no update screen
        // may appear in either.
        for ((status, body) in listOf(200 to """{"latestVersionCode": 6, "minimumSupportedVersionCode": 6}""", 500 to "{}")) {
            serveUpdate(status, body)
            launch()
            waitForText("Bus Lines")
            // Waiting for the request to be served ensures that a missing Update button does not
            // just mean the check has not run yet.
            served.await()
            // The answer is parsed right after it arrives; give it a moment to reach the screen.
            Thread.sleep(300)
            rule.waitForIdle()
            rule.onNodeWithText("Update").assertDoesNotExist()
            // Closed inside the loop so the next case launches a new activity against a new
            // server.
            scenario!!.close()
            server!!.stop(0)
        }
    }

    @Test
    fun tripAssistantActionsCloseTheSheetAndNavigate() {
        launch()
        waitForText("Trip")
        tab("Bus Lines").performClick()
        rule.onNodeWithText("Trip").performClick()
        waitForText("Trip assistant")
        // The sheet's own buttons come after the bottom bar's tabs.
        rule.onAllNodes(hasText("Saved") and hasClickAction()).onLast().performClick()
        tab("Saved").assertIsSelected()
        rule.onNodeWithText("Trip assistant").assertDoesNotExist()
        rule.onNodeWithText("Trip").performClick()
        waitForText("Trip assistant")
        // Home in the sheet also closes it, and because Home's back stack is empty, back then
        // finishes the activity.
        rule.onAllNodes(hasText("Home") and hasClickAction()).onLast().performClick()
        tab("Home").assertIsSelected()
        scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        scenario!!.onActivity { assertTrue(it.isFinishing) }
    }

    @Test
    fun locationPromptRequestsPermissionOrOpensLocationSettings() {
        launch()
        waitForText("Trip")
        rule.onNodeWithText("Trip").performClick()
        waitForText("Use nearest stop")
        rule.onNodeWithText("Use nearest stop").performClick()
        waitForText("Allow location?")
        // Allow must request ACCESS_FINE_LOCATION through the activity.
        rule.onNodeWithText("Allow").performClick()
        scenario!!.onActivity {
            assertTrue(Manifest.permission.ACCESS_FINE_LOCATION in shadowOf(it).lastRequestedPermission.requestedPermissions)
        }
        // With permission granted but location turned off, the same action shows the turn-on
        // prompt instead of the permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(false)
        rule.onNodeWithText("Trip").performClick()
        waitForText("Use nearest stop")
        rule.onNodeWithText("Use nearest stop").performClick()
        waitForText("Turn on location")
        rule.onNodeWithText("Open settings").performClick()
        // Open settings must start the location source settings screen and close the prompt.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, startedActivity()!!.action)
        rule.onNodeWithText("Turn on location").assertDoesNotExist()
    }

    @Test
    fun backgroundLocationRetryWatchesTheStopThenAsksForNotifications() {
        // Fine location is granted up front, so watching the stop asks only for background
        // location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The launch intent targets stop 105 and opens its screen, which has the Watch stop
        // action.
        launch(YbsNotificationTarget.stop(105).applyTo(Intent(app, MainActivity::class.java)))
        waitForText("Watch stop")
        rule.onNodeWithText("Watch stop").performClick()
        waitForText("Allow location all the time")
        // Once background location is granted, Retry lets the watch go ahead, and stop 105 is
        // saved under watched_stop_ids.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        rule.onNodeWithText("Retry").performClick()
        waitForText("Stop watching")
        assertEquals("105", app.getSharedPreferences("easy_ybs_state", Context.MODE_PRIVATE).getString("watched_stop_ids", null))
        waitForText("Turn on notifications?")
        // Continue must request POST_NOTIFICATIONS alone and then close the prompt.
        rule.onNodeWithText("Continue").performClick()
        scenario!!.onActivity {
            assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(it).lastRequestedPermission.requestedPermissions.toList())
        }
        rule.onNodeWithText("Turn on notifications?").assertDoesNotExist()
    }

    @Test
    fun notificationTargetInTheLaunchIntentOpensItsScreen() {
        // The target for route 36 opens its detail screen, found by its stop pair and its heading.
        launch(YbsNotificationTarget.route("36").applyTo(Intent(app, MainActivity::class.java)))
        waitForText("Sule - Myanmar Plaza")
        rule.onNodeWithText("Route detail").assertExists()
        // A stop the dataset lacks opens the notification centre instead.
        scenario!!.close()
        launch(YbsNotificationTarget.stop(9999).applyTo(Intent(app, MainActivity::class.java)))
        waitForText("Notification Center")
    }
}

/** Holds the dataset load until the gate opens, or fails it, so the start states can be seen. */
@Implements(value = YbsRepository::class, isInAndroidSdk = false)
class GatedRepository {
    /**
     * The repository instance this shadow replaces, needed to reach its real load.
     */
    @RealObject
    private lateinit var real: YbsRepository

    /**
     * Runs in place of YbsRepository.load: it blocks on gate, throws failure if one is set, and
     * otherwise calls the real load through a direct reflector so this shadow is not entered
     * again.
     */
    @Implementation
    fun load(): YbsDataset {
        gate.await()
        failure?.let { throw it }
        return reflector(RepositoryReflector::class.java, real).load()
    }

    @ForType(YbsRepository::class)
    interface RepositoryReflector {
        @Direct
        fun load(): YbsDataset
    }

    /**
     * Static so tests can set the switches before the repository is created; Volatile because load
     * may run on another thread and must see the values the test wrote.
     */
    companion object {
        @Volatile
        var gate = CountDownLatch(0)

        @Volatile
        var failure: Exception? = null
    }
}
