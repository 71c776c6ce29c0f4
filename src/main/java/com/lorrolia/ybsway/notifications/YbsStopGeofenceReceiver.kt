/*
 * Reacts to geofence broadcasts by matching each entered fence's request id against watched stops
 * and against trip destinations. A watched stop leads to a stop notification, subject to the
 * manager's own checks. A trip destination leads to an arrival notice, and trip tracking ends only
 * when that notice is actually posted.
 */
package com.lorrolia.ybsway.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent

class YbsStopGeofenceReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val event = GeofencingEvent.fromIntent(intent) ?: return
        // Errors and any transition other than entering are ignored.
        if (event.hasError() || event.geofenceTransition != Geofence.GEOFENCE_TRANSITION_ENTER) return
        event.triggeringGeofences
            ?.mapNotNull { YbsNotificationManager.watchedStopGeofenceFromRequestId(context, it.requestId) }
            ?.forEach { watchedStop ->
                YbsNotificationManager.notifyWatchedStopIfAllowed(
                    context = context,
                    stopId = watchedStop.stopId,
                    stopName = watchedStop.stopName,
                    routeCount = watchedStop.routeCount,
                    triggeringLocation = event.triggeringLocation,
                )
            }
        // The same fence list is scanned a second time, and mapNotNull drops any id that neither
        // lookup resolves.
        event.triggeringGeofences
            ?.mapNotNull { YbsNotificationManager.parseTripGeofenceRequestId(context, it.requestId) }
            ?.forEach { tripGeofence ->
                val notified = YbsNotificationManager.notifyTripDestinationNearby(
                    context = context,
                    tripKey = tripGeofence.tripKey,
                    routeChain = tripGeofence.routeChain,
                    destination = tripGeofence.destination,
                    minutesAway = 0,
                )
                // If several trip fences fire together, stop can be called more than once.
                if (notified) {
                    YbsTripTrackingService.stop(context)
                }
            }
    }
}
