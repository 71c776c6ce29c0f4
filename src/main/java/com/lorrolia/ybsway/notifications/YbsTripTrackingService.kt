package com.lorrolia.ybsway.notifications

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import com.lorrolia.ybsway.R

/**
 * Follows the platform's location updates while a trip is tracked and posts the "destination
 * nearby" notification once the rider is within the chosen distance of the destination.
 */
class YbsTripTrackingService : Service(), LocationListener {
    private var locationManager: LocationManager? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        YbsNotificationManager.ensureChannels(this)
        val trip = YbsNotificationManager.trackedTrip(this)
        val notification = NotificationCompat.Builder(this, YbsNotificationManager.TRACKING_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentTitle("Tracking your trip")
            .setContentText(trip?.destination.orEmpty())
            .setOngoing(true)
            .build()
        ServiceCompat.startForeground(this, NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
        // A restart after the trip was cleared has nothing to follow.
        if (trip == null) {
            stopSelf()
            return START_NOT_STICKY
        }
        if (locationManager == null) {
            val manager = getSystemService(LOCATION_SERVICE) as LocationManager
            manager.getProviders(true).forEach { provider ->
                manager.requestLocationUpdates(provider, UPDATE_INTERVAL_MS, 0f, this, Looper.getMainLooper())
            }
            locationManager = manager
        }
        return START_STICKY
    }

    override fun onLocationChanged(location: Location) {
        val trip = YbsNotificationManager.trackedTrip(this) ?: return
        val prefs = YbsNotificationManager.prefs(this)
        val destination = Location("").apply {
            latitude = prefs.getString(YbsNotificationManager.PREF_TRIP_LAT, null)?.toDoubleOrNull() ?: return
            longitude = prefs.getString(YbsNotificationManager.PREF_TRIP_LNG, null)?.toDoubleOrNull() ?: return
        }
        if (location.distanceTo(destination) > YbsNotificationManager.trackingDistanceMeters(this)) return
        // Within the distance the destination counts as reached, as for the geofence.
        val notified = YbsNotificationManager.notifyTripDestinationNearby(
            context = this,
            tripKey = trip.tripKey,
            routeChain = trip.routeChain,
            destination = trip.destination,
            minutesAway = 0,
        )
        if (notified) {
            stop(this)
        }
    }

    override fun onDestroy() {
        locationManager?.removeUpdates(this)
        super.onDestroy()
    }

    companion object {
        private const val NOTIFICATION_ID = 4101
        private const val UPDATE_INTERVAL_MS = 10_000L

        fun start(context: Context) {
            ContextCompat.startForegroundService(context, Intent(context, YbsTripTrackingService::class.java))
        }

        // Ends tracking as "Stop tracking" does: the saved trip and its geofence go, then the service.
        fun stop(context: Context) {
            YbsNotificationManager.stopTripTracking(context)
        }
    }
}
