package com.lorrolia.ybsway.ui.map

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.lorrolia.ybsway.data.YbsDataset
import com.lorrolia.ybsway.notifications.YbsNotificationEvent

@Composable
internal fun TripDetailScreen(
    padding: PaddingValues,
    dataset: YbsDataset,
    selectedTab: MutableState<MainTab>,
    backStack: MutableState<List<String>>,
    routeWayStartStopId: MutableState<Int?>,
    routeWayEndStopId: MutableState<Int?>,
    tripMapLegKeys: MutableState<List<String>>,
    pendingMapSearchQuery: MutableState<String?>,
    mapMode: MutableState<MapMode>,
    focusedYpsId: MutableState<Int?>,
    focusedStopId: MutableState<Int?>,
    selectedRouteId: MutableState<String?>,
    context: Context,
    tripDetailLegKeys: MutableState<List<String>>,
    locationPromptFeature: MutableState<LocationPromptFeature?>,
    locationPromptIssue: MutableState<LocationAccessIssue?>,
    locationPromptStopId: MutableState<Int?>,
    locationPromptTripLegKeys: MutableState<List<String>>,
    pendingTrackingLegKeys: MutableState<List<String>>,
    showNotificationPermissionPrompt: MutableState<Boolean>,
    recentRouteIds: MutableState<List<String>>,
    activeTrackedTripKey: MutableState<String?>,
    tripTrackingDistanceMeters: MutableState<Int>,
    notificationEvents: MutableState<List<YbsNotificationEvent>>,
    recentTripKeys: MutableState<List<String>>,
    tripReminderNotificationsEnabled: MutableState<Boolean>,
) {
    Column(modifier = Modifier.padding(padding).fillMaxSize()) {
        YbsTopBar(
            title = tr("Trip detail", "ခရီးစဉ်အသေးစိတ်"),
            onBack = remember(backStack, selectedTab, focusedStopId, focusedYpsId) {
                GoBackFunction68(backStack, selectedTab, focusedStopId, focusedYpsId)
            },
            onHome = remember(selectedTab, backStack, focusedStopId, focusedYpsId) {
                GoHomeFunction60(selectedTab, backStack, focusedStopId, focusedYpsId)
            },
        )
    }
}

@Composable
private fun TripChip(text: String) {
    AssistChip(onClick = {}, label = { Text(text, maxLines = 1) })
}

@Composable
internal fun TripRideStopsChip(rideStops: Int) = TripChip(tr("$rideStops stops", "မှတ်တိုင် $rideStops ခု"))

@Composable
internal fun TripWalkChip(walkMeters: Int) = TripChip(tr("Walk $walkMeters m", "လမ်းလျှောက် $walkMeters m"))

@Composable
internal fun TripEstimateChip(minutes: Int) = TripChip(tr("About $minutes min", "ခန့်မှန်း $minutes မိနစ်"))

@Composable
internal fun TripLegsChip(legs: List<TripMapLeg>) =
    TripChip(legs.joinToString(" > ") { it.route.label })

@Composable
internal fun ViewOnMapLabel() = Text(tr("View on map", "မြေပုံတွင်ကြည့်"))

@Composable
internal fun SaveTripLabel() = Text(tr("Save trip", "ခရီးစဉ် သိမ်း"))

@Composable
internal fun RemindTripLabel() = Text(tr("Remind me", "သတိပေးပါ"))

@Composable
internal fun TrackingActionLabel(isActive: Boolean) =
    Text(if (isActive) tr("Tracking this trip", "ဤခရီးကို tracking လုပ်နေသည်") else tr("Track destination", "ဆုံးမှတ် tracking"))

@Composable
internal fun TripTrackingStateCard(
    trip: RecentTripSummary,
    trackingThisTrip: Boolean,
    tripTrackingDistanceMeters: Int,
    onStopTracking: () -> Unit,
    onOpenSettings: () -> Unit,
) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(
                if (trackingThisTrip) tr("Tracking this trip", "ဤခရီးကို tracking လုပ်နေသည်")
                else tr("Another trip is tracked", "အခြားခရီးကို tracking လုပ်နေသည်"),
                fontWeight = FontWeight.Bold,
            )
            Text(
                tr(
                    "Alert within $tripTrackingDistanceMeters m of ${trip.endStop.mapLabel}",
                    "${trip.endStop.mapLabel} မှ $tripTrackingDistanceMeters m အတွင်း သတိပေးမည်",
                ),
                color = AppTextSecondary,
            )
            Row {
                TextButton(onClick = onStopTracking) { Text(tr("Stop tracking", "Tracking ရပ်ရန်")) }
                TextButton(onClick = onOpenSettings) { Text(tr("Settings", "ဆက်တင်")) }
            }
        }
    }
}
