/*
 * Turns startDestinationTracking into a (List<TripMapLeg>) -> Unit callback by binding a Context
 * and nine location-prompt, tracking and notification state holders up front. Each call passes all
 * of them through unchanged and appends the trip legs given to that call.
 */
package com.lorrolia.ybsway.ui.map

import android.content.Context
import androidx.compose.runtime.MutableState
import com.lorrolia.ybsway.notifications.YbsNotificationEvent

internal class StartDestinationTrackingAction(
    private val context: Context,
    private val locationPromptFeature: MutableState<LocationPromptFeature?>,
    private val locationPromptIssue: MutableState<LocationAccessIssue?>,
    private val locationPromptStopId: MutableState<Int?>,
    private val locationPromptTripLegKeys: MutableState<List<String>>,
    private val tripTrackingDistanceMeters: MutableState<Int>,
    private val pendingTrackingLegKeys: MutableState<List<String>>,
    private val activeTrackedTripKey: MutableState<String?>,
    private val showNotificationPermissionPrompt: MutableState<Boolean>,
    private val notificationEvents: MutableState<List<YbsNotificationEvent>>,
) : (List<TripMapLeg>) -> Unit {
    override fun invoke(tripLegs: List<TripMapLeg>) {
        // Order matters beyond type checking: locationPromptTripLegKeys and pendingTrackingLegKeys
        // are both MutableState<List<String>>, so swapping them would compile yet hand the wrong
        // holder to startDestinationTracking.
        startDestinationTracking(
            context,
            locationPromptFeature,
            locationPromptIssue,
            locationPromptStopId,
            locationPromptTripLegKeys,
            tripTrackingDistanceMeters,
            pendingTrackingLegKeys,
            activeTrackedTripKey,
            showNotificationPermissionPrompt,
            notificationEvents,
            tripLegs,
        )
    }
}
