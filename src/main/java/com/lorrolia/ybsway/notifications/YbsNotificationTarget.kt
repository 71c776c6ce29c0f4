/*
 * Describes where a tapped notification should lead and carries that choice through an Intent's
 * extras. The factory functions each build a target of one type with only its matching id set.
 * applyTo writes the type and every non-null id onto an intent, and fromIntent reads them back,
 * rejecting targets whose required id is absent or invalid.
 */
package com.lorrolia.ybsway.notifications

import android.content.Intent

data class YbsNotificationTarget(
    val type: String,
    val stopId: Int? = null,
    val routeId: String? = null,
    val tripKey: String? = null,
) {
    fun applyTo(intent: Intent): Intent {
        intent.putExtra(EXTRA_TARGET_TYPE, type)
        // Null ids are skipped rather than written, so on the way back fromIntent finds the extra
        // absent and falls back to its default.
        stopId?.let { intent.putExtra(EXTRA_STOP_ID, it) }
        routeId?.let { intent.putExtra(EXTRA_ROUTE_ID, it) }
        tripKey?.let { intent.putExtra(EXTRA_TRIP_KEY, it) }
        return intent
    }

    companion object {
        const val EXTRA_TARGET_TYPE = "ybs.notification.target_type"
        const val EXTRA_STOP_ID = "ybs.notification.stop_id"
        const val EXTRA_ROUTE_ID = "ybs.notification.route_id"
        const val EXTRA_TRIP_KEY = "ybs.notification.trip_key"

        const val TYPE_NOTIFICATIONS = "notifications"
        const val TYPE_STOP = "stop"
        const val TYPE_ROUTE = "route"
        const val TYPE_TRIP = "trip"

        fun notifications(): YbsNotificationTarget {
            return YbsNotificationTarget(type = TYPE_NOTIFICATIONS)
        }

        fun stop(stopId: Int): YbsNotificationTarget {
            return YbsNotificationTarget(
                type = TYPE_STOP,
                stopId = stopId,
            )
        }

        fun route(routeId: String): YbsNotificationTarget {
            return YbsNotificationTarget(
                type = TYPE_ROUTE,
                routeId = routeId,
            )
        }

        fun trip(tripKey: String): YbsNotificationTarget {
            return YbsNotificationTarget(
                type = TYPE_TRIP,
                tripKey = tripKey,
            )
        }

        /**
         * Yields null for a null intent, a missing type, or a known type without a usable id. For
         * example, a stop target whose stop extra is absent reads -1, fails the positive check and
         * is dropped, and a blank route or trip key is dropped the same way.
         */
        fun fromIntent(intent: Intent?): YbsNotificationTarget? {
            if (intent == null) return null
            val type = intent.getStringExtra(EXTRA_TARGET_TYPE) ?: return null
            return when (type) {
                TYPE_STOP -> intent.getIntExtra(EXTRA_STOP_ID, -1)
                    .takeIf { it > 0 }
                    ?.let(::stop)
                TYPE_ROUTE -> intent.getStringExtra(EXTRA_ROUTE_ID)
                    ?.takeIf { it.isNotBlank() }
                    ?.let(::route)
                TYPE_TRIP -> intent.getStringExtra(EXTRA_TRIP_KEY)
                    ?.takeIf { it.isNotBlank() }
                    ?.let(::trip)
                TYPE_NOTIFICATIONS -> notifications()
                // Unknown but non-blank types are kept as a bare target.
                else -> type.takeIf { it.isNotBlank() }?.let(::YbsNotificationTarget)
            }
        }
    }
}
