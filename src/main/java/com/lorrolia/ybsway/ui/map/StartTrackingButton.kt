/*
 * Renders the button that confirms destination tracking for the pending trip legs. On click it
 * first clears the pending leg keys. It then passes the legs, the shared location-prompt state,
 * the notification state and the tracking distance to startDestinationTracking.
 */
package com.lorrolia.ybsway.ui.map

import android.content.Context
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import com.lorrolia.ybsway.R
import com.lorrolia.ybsway.notifications.YbsNotificationEvent

import kotlin.collections.emptyList

@Composable
internal fun StartTrackingButton(
    pendingLegs: List<TripMapLeg>,
    pendingTrackingLegKeys: MutableState<List<String>>,
    context: Context,
    locationPromptFeature: MutableState<LocationPromptFeature?>,
    locationPromptIssue: MutableState<LocationAccessIssue?>,
    locationPromptStopId: MutableState<Int?>,
    locationPromptTripLegKeys: MutableState<List<String>>,
    tripTrackingDistanceMeters: MutableState<Int>,
    activeTrackedTripKey: MutableState<String?>,
    showNotificationPermissionPrompt: MutableState<Boolean>,
    notificationEvents: MutableState<List<YbsNotificationEvent>>,
) {
    // The keys are cleared before startDestinationTracking runs, so the pending request is closed
    // first. pendingLegs is a parameter captured when the button was composed, so emptying the
    // keys does not empty the legs passed along.
    Button(
        onClick = {
            pendingTrackingLegKeys.value = emptyList()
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
                pendingLegs,
                true,
            )
        },
    ) {
        // The label comes from string resources, so it follows the app's locale.
        Text(stringResource(R.string.start_tracking))
    }
}
