/*
 * Posts a recent-trip notification when a trip reminder broadcast arrives, reading its details
 * from the extras named in the companion.
 */
package com.lorrolia.ybsway.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class YbsTripReminderReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val tripKey = intent.getStringExtra(EXTRA_TRIP_KEY).orEmpty()
        // Without a non-blank trip key nothing is posted, while missing route chain or destination
        // extras become empty strings instead.
        if (tripKey.isBlank()) return
        YbsNotificationManager.notifyRecentTrip(
            context = context,
            tripKey = tripKey,
            routeChain = intent.getStringExtra(EXTRA_ROUTE_CHAIN).orEmpty(),
            destination = intent.getStringExtra(EXTRA_DESTINATION).orEmpty(),
        )
    }

    companion object {
        const val EXTRA_TRIP_KEY = "ybs.trip_reminder.trip_key"
        const val EXTRA_ROUTE_CHAIN = "ybs.trip_reminder.route_chain"
        const val EXTRA_DESTINATION = "ybs.trip_reminder.destination"
    }
}
