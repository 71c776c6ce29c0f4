/*
 * Exercises YbsNotificationManager with its geofence receiver, trip tracking service and reminder
 * alarms under Robolectric. Geofence events are built as broadcasts carrying the extras Play
 * services would add, then sent to YbsStopGeofenceReceiver. The main looper is idled after each
 * send, so the receiver runs before the assertions. Results are read from the shadow
 * NotificationManager and from YbsNotificationStore. Settings are switched in the "easy_ybs_state"
 * preferences, and the default time zone is moved so the local hour is known, then restored after
 * each test.
 */
package com.lorrolia.ybsway.notifications

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.location.Geofence
import com.lorrolia.ybsway.MainActivity
import com.lorrolia.ybsway.stubs.AndroidKeyStoreStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class YbsNotificationManagerTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use fetches the preferences afresh after any commit.
     */
    private val prefs get() = app.getSharedPreferences("easy_ybs_state", Context.MODE_PRIVATE)
    /**
     * Captured when the test instance is created, so tearDown can put the zone back after
     * setLocalHour changes it.
     */
    private val defaultZone = TimeZone.getDefault()
    /**
     * The stop's coordinates match the region centre geofencingIntent writes into every event.
     */
    private val sule = WatchedStopGeofence(12, "Sule", 5, 16.7745, 96.1586)
    /**
     * The trip key is what follows "ybs_trip:" in this trip's geofence request id.
     */
    private val trip = TripDestinationGeofence("36:4:12", "36", "Sule")

    @Before
    fun setUp() {
        AndroidKeyStoreStandIn.install()
        // Both permissions start granted, so the normal path can post; one test revokes
        // notification permission itself.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_FINE_LOCATION)
        // Noon: outside quiet hours.
        setLocalHour(12)
    }

    @After
    fun tearDown() = TimeZone.setDefault(defaultZone)

    @Test
    fun watchedStopEnteredPostsAndRecords() {
        YbsNotificationManager.registerWatchedStop(app, sule)
        // 16.7754 − 16.7745 = 0.0009° of latitude, about 100 m, which the text reports.
        val near = Location("gps").apply { latitude = 16.7754; longitude = 96.1586 }
        broadcast(geofencingIntent(Geofence.GEOFENCE_TRANSITION_ENTER, "ybs_stop:12").putExtra(LOCATION, near))

        val posted = notifications().single()
        assertEquals("Arriving at Sule", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("About 100 m away. 5 bus lines stop here.", posted.extras.getString(Notification.EXTRA_TEXT))
        // The store records the posted alert with a target pointing at stop 12.
        assertEquals(YbsNotificationTarget.stop(12), YbsNotificationStore.load(app).single().target)
    }

    @Test
    fun watchedStopNotPostedWhenNotAllowed() {
        YbsNotificationManager.registerWatchedStop(app, sule)
        prefs.edit().putBoolean("stop_reminder_notifications", false).commit()
        // Four broadcasts each meet a different block: the setting is off, the transition is an
        // exit, the event carries an error code, then notification permission is denied.
        broadcast(geofencingIntent(Geofence.GEOFENCE_TRANSITION_ENTER, "ybs_stop:12"))
        prefs.edit().putBoolean("stop_reminder_notifications", true).commit()
        broadcast(geofencingIntent(Geofence.GEOFENCE_TRANSITION_EXIT, "ybs_stop:12"))
        broadcast(geofencingIntent(Geofence.GEOFENCE_TRANSITION_ENTER, "ybs_stop:12").putExtra("gms_error_code", 1000))
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        broadcast(geofencingIntent(Geofence.GEOFENCE_TRANSITION_ENTER, "ybs_stop:12"))

        assertTrue(notifications().isEmpty())
        assertTrue(YbsNotificationStore.load(app).isEmpty())
    }

    @Test
    fun tripGeofenceEnteredPostsAndStopsTracking() {
        YbsNotificationManager.startTripTracking(app, trip, 16.7745, 96.1586)
        // Starting tracking starts the tracking service.
        assertEquals(YbsTripTrackingService::class.java.name, shadowOf(app).nextStartedService.component?.className)

        broadcast(geofencingIntent(Geofence.GEOFENCE_TRANSITION_ENTER, "ybs_trip:36:4:12"))

        assertEquals("Sule is near", notifications().single().extras.getString(Notification.EXTRA_TITLE))
        assertEquals(YbsNotificationTarget.trip("36:4:12"), YbsNotificationStore.load(app).single().target)
        // Entering the trip geofence stops the service and clears the tracked trip.
        assertEquals(YbsTripTrackingService::class.java.name, shadowOf(app).nextStoppedService.component?.className)
        assertNull(YbsNotificationManager.trackedTrip(app))
    }

    @Test
    fun trackingServicePostsWithinDistanceAndStops() {
        // Sets the tracking alert distance to 300 m.
        prefs.edit().putInt("trip_tracking_distance_meters", 300).commit()
        YbsNotificationManager.startTripTracking(app, trip, 16.7745, 96.1586)
        // Creating and starting the service makes it listen to the shadow LocationManager, so
        // simulated locations reach it.
        Robolectric.buildService(YbsTripTrackingService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        val locationManager = shadowOf(app.getSystemService(LocationManager::class.java))

        // About 500 m away, then about 280 m away a minute later.
        locationManager.simulateLocation(fix(16.7790, 0L))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(notifications().isEmpty())
        locationManager.simulateLocation(fix(16.7770, 60_000L))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Sule is near", notifications().single().extras.getString(Notification.EXTRA_TITLE))
        // markAllRead returns the stored entries, here only the trip_nearby one, and marks them
        // read.
        assertEquals("trip_nearby", YbsNotificationStore.markAllRead(app).single().type)
        assertEquals(YbsTripTrackingService::class.java.name, shadowOf(app).nextStoppedService.component?.className)
        // Tracking has ended: the saved trip is gone and a later fix posts nothing.
        assertNull(prefs.getString("active_tracked_trip_key", null))
        locationManager.simulateLocation(fix(16.7746, 120_000L))
        shadowOf(Looper.getMainLooper()).idle()
        // Still a single entry, and it is read, so the location after tracking ended added
        // nothing.
        assertTrue(YbsNotificationStore.load(app).single().read)
    }

    @Test
    fun tripReminderAlarmPostsUnlessTripKeyBlank() {
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        // The reminder for a blank trip key is scheduled; sending its PendingIntent fires it at
        // once, yet nothing posts.
        YbsNotificationManager.scheduleTripReminder(app, trip.copy(tripKey = " "), 1_000L)
        alarms.nextScheduledAlarm!!.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(notifications().isEmpty())

        YbsNotificationManager.scheduleTripReminder(app, trip, 2_000L)
        alarms.nextScheduledAlarm!!.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Time for your trip to Sule", notifications().single().extras.getString(Notification.EXTRA_TITLE))
        assertEquals("trip_reminder", YbsNotificationStore.load(app).single().type)
    }

    @Test
    fun quietHoursHoldBackStopAlertsAndTripSound() {
        prefs.edit().putBoolean("quiet_hours", true).commit()
        YbsNotificationManager.registerWatchedStop(app, sule)
        setLocalHour(23)
        // At 23:00 with quiet hours on, the stop alert is refused, while the trip notice still
        // posts on the quiet channel.
        assertEquals(false, YbsNotificationManager.notifyWatchedStopIfAllowed(app, 12, "Sule", 5, null))
        YbsNotificationManager.notifyRecentTrip(app, trip.tripKey, trip.routeChain, trip.destination)
        assertEquals("ybs_quiet", notifications().single().channelId)

        setLocalHour(12)
        assertTrue(YbsNotificationManager.notifyWatchedStopIfAllowed(app, 12, "Sule", 5, null))
        // At noon the stop alert posts on the reminders channel, next to the earlier quiet one.
        assertEquals(setOf("ybs_quiet", "ybs_reminders"), notifications().map { it.channelId }.toSet())
    }

    @Test
    fun tappingNotificationOpensMainActivityWithTarget() {
        YbsNotificationManager.notifyRecentTrip(app, trip.tripKey, trip.routeChain, trip.destination)
        // savedIntent is the intent the notification's PendingIntent would open.
        val intent = shadowOf(notifications().single().contentIntent).savedIntent

        assertEquals(MainActivity::class.java.name, intent.component?.className)
        assertEquals(YbsNotificationTarget.trip("36:4:12"), YbsNotificationTarget.fromIntent(intent))
    }

    @Test
    fun geofenceRequestIdsRoundTrip() {
        YbsNotificationManager.registerWatchedStop(app, sule)
        YbsNotificationManager.startTripTracking(app, trip, 16.7, 96.1)

        assertEquals(sule, YbsNotificationManager.watchedStopGeofenceFromRequestId(app, "ybs_stop:12"))
        assertEquals(trip, YbsNotificationManager.parseTripGeofenceRequestId(app, "ybs_trip:36:4:12"))
        // Each parser maps the other kind, an unknown stop and an older trip to null.
        assertNull(YbsNotificationManager.parseTripGeofenceRequestId(app, "ybs_stop:12"))
        assertNull(YbsNotificationManager.watchedStopGeofenceFromRequestId(app, "ybs_trip:36:4:12"))
        assertNull(YbsNotificationManager.watchedStopGeofenceFromRequestId(app, "ybs_stop:13"))
        // An unknown trip id gives null, since only the trip now tracked matches.
        assertNull(YbsNotificationManager.parseTripGeofenceRequestId(app, "ybs_trip:1:2:3"))

        YbsNotificationManager.unregisterWatchedStop(app, 12)
        YbsNotificationManager.stopTripTracking(app)
        assertNull(YbsNotificationManager.watchedStopGeofenceFromRequestId(app, "ybs_stop:12"))
        // After unregistering and stopping, neither id resolves any more.
        assertNull(YbsNotificationManager.parseTripGeofenceRequestId(app, "ybs_trip:36:4:12"))
        // Stopping tracking also stops the tracking service.
        assertNotNull(shadowOf(app).nextStoppedService)
    }

    // Leaves out the tracking service's own ongoing notification.
    private fun notifications(): List<Notification> =
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.filter { it.channelId != "ybs_tracking" }

    /**
     * Builds a location at Sule's longitude. elapsedRealtimeNanos follows the same milliseconds,
     * so both clocks see the locations 60 s apart.
     */
    private fun fix(latitude: Double, atMillis: Long) = Location(LocationManager.GPS_PROVIDER).also {
        it.latitude = latitude
        it.longitude = 96.1586
        it.time = atMillis
        it.elapsedRealtimeNanos = atMillis * 1_000_000
    }

    private fun broadcast(intent: Intent) {
        app.sendBroadcast(intent)
        // Idling the main looper delivers the broadcast to the receiver before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    // The extras Play services puts on a geofencing broadcast, as GeofencingEvent.fromIntent reads them.
    private fun geofencingIntent(transition: Int, vararg requestIds: String): Intent {
        // Each geofence is written to a Parcel and marshalled to bytes, since the geofence list
        // extra holds byte arrays. Only the request id differs between entries.
        val geofences = ArrayList(requestIds.map { requestId ->
            val geofence = Geofence.Builder()
                .setRequestId(requestId)
                .setCircularRegion(16.7745, 96.1586, 200f)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                .build()
            val parcel = Parcel.obtain()
            (geofence as Parcelable).writeToParcel(parcel, 0)
            parcel.marshall().also { parcel.recycle() }
        })
        // An explicit intent, so the broadcast reaches YbsStopGeofenceReceiver directly.
        return Intent(app, YbsStopGeofenceReceiver::class.java)
            .putExtra("com.google.android.location.intent.extra.transition", transition)
            .putExtra("com.google.android.location.intent.extra.geofence_list", geofences)
    }

    private fun setLocalHour(hour: Int) {
        // Takes the current UTC hour and picks a GMT offset that makes the local hour equal hour.
        // For example, at 09 UTC, asking for 12 gives (12 − 9 + 24) % 24 = 3, so GMT+3.
        val utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+" + (hour - utcHour + 24) % 24))
    }

    private companion object {
        /**
         * The extra key under which the triggering location rides on a geofencing broadcast.
         */
        const val LOCATION = "com.google.android.location.intent.extra.triggering_location"
    }
}
