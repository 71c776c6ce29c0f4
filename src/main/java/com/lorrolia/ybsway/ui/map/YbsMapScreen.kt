package com.lorrolia.ybsway.ui.map

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material.icons.filled.DirectionsBus
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.lorrolia.ybsway.data.YbsDataset
import com.lorrolia.ybsway.data.YbsRoute
import com.lorrolia.ybsway.data.YbsStop
import com.lorrolia.ybsway.data.YpsLocation
import com.lorrolia.ybsway.notifications.YbsNotificationEvent

@Composable
internal fun YbsMapScreen(
    padding: PaddingValues,
    dataset: YbsDataset,
    stopTarget: MutableState<StopTarget>,
    selectedTab: MutableState<MainTab>,
    backStack: MutableState<List<String>>,
    startStopId: MutableState<Int?>,
    startPlaceId: MutableState<String?>,
    endStopId: MutableState<Int?>,
    endPlaceId: MutableState<String?>,
    routeWayStartStopId: MutableState<Int?>,
    routeWayEndStopId: MutableState<Int?>,
    tripMapLegKeys: MutableState<List<String>>,
    pendingMapSearchQuery: MutableState<String?>,
    mapMode: MutableState<MapMode>,
    mapLayer: MutableState<MapLayer>,
    focusedYpsId: MutableState<Int?>,
    focusedStopId: MutableState<Int?>,
    selectedRouteId: MutableState<String?>,
    context: Context,
    locationPromptFeature: MutableState<LocationPromptFeature?>,
    locationPromptIssue: MutableState<LocationAccessIssue?>,
    locationPromptStopId: MutableState<Int?>,
    locationPromptTripLegKeys: MutableState<List<String>>,
    showNotificationPermissionPrompt: MutableState<Boolean>,
    selectedStopDetailId: MutableState<Int?>,
    pendingWatchStopId: MutableState<Int?>,
    recentRouteIds: MutableState<List<String>>,
    activeTrackedTripKey: MutableState<String?>,
    tripTrackingDistanceMeters: MutableState<Int>,
    notificationEvents: MutableState<List<YbsNotificationEvent>>,
    stopReminderNotificationsEnabled: MutableState<Boolean>,
    watchedStopIds: MutableState<List<Int>>,
    recentStopIds: MutableState<List<Int>>,
    tripReminderNotificationsEnabled: MutableState<Boolean>,
) {
    Column(modifier = Modifier.padding(padding).fillMaxSize()) {
        YbsTopBar(
            title = tr("Map", "မြေပုံ"),
            onBack = remember(backStack, selectedTab, focusedStopId, focusedYpsId) {
                BackAction(backStack, selectedTab, focusedStopId, focusedYpsId)
            },
            onHome = remember(selectedTab, backStack, focusedStopId, focusedYpsId) {
                GoHomeFunction75(selectedTab, backStack, focusedStopId, focusedYpsId)
            },
        )
    }
}

// Drag up only expands; drag down collapses first and dismisses only from the collapsed state, as
// the callers decide. A tap calls onClick.
@Composable
internal fun BottomSheetDragHandle(
    onClick: (() -> Unit)? = null,
    onDragUp: (() -> Unit)? = null,
    onDragDown: (() -> Unit)? = null,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(20.dp)
            .clickable(enabled = onClick != null) { onClick?.invoke() }
            .pointerInput(onDragUp, onDragDown) {
                var total = 0f
                detectVerticalDragGestures(
                    onDragStart = { total = 0f },
                    onDragEnd = { if (total < 0) onDragUp?.invoke() else if (total > 0) onDragDown?.invoke() },
                ) { _, amount -> total += amount }
            },
        contentAlignment = Alignment.Center,
    ) {
        Box(Modifier.size(width = 40.dp, height = 4.dp).background(AppBorder, RoundedCornerShape(2.dp)))
    }
}

@Composable
internal fun StopIconBox(size: Dp) {
    Box(
        modifier = Modifier.size(size).background(EasyOrange.copy(alpha = 0.16f), RoundedCornerShape(14.dp)),
        contentAlignment = Alignment.Center,
    ) {
        Icon(Icons.Filled.DirectionsBus, null, tint = EasyOrange, modifier = Modifier.size(size / 2))
    }
}

@Composable
private fun MapPill(text: String, color: Color = EasyOrange, onClick: (() -> Unit)? = null) {
    Text(
        text = text,
        style = MaterialTheme.typography.labelMedium,
        fontWeight = FontWeight.Bold,
        maxLines = 1,
        modifier = Modifier
            .background(color.copy(alpha = 0.16f), RoundedCornerShape(50))
            .clickable(enabled = onClick != null) { onClick?.invoke() }
            .padding(horizontal = 12.dp, vertical = 6.dp),
    )
}

@Composable
internal fun TripStopContextPill(tripStopContext: TripStopContext) {
    val role = when (tripStopContext.kind) {
        TripStopContextKind.Start -> tr("Trip start", "ခရီးစမှတ်")
        TripStopContextKind.Transfer -> tr("Transfer", "ပြောင်းစီး")
        TripStopContextKind.Destination -> tr("Destination", "ဆုံးမှတ်")
        TripStopContextKind.OnTrip -> tr("On your trip", "ခရီးလမ်းပေါ်")
    }
    MapPill((listOf(role) + tripStopContext.routeLabels).joinToString(" · "))
}

@Composable
internal fun StopSelectionStatusPill(startStop: YbsStop?, endStop: YbsStop?, selectionTarget: StopTarget) {
    MapPill(
        when (selectionTarget) {
            StopTarget.Start -> tr("Choosing start", "စမှတ် ရွေးနေသည်") + (startStop?.let { ": ${it.mapLabel}" } ?: "")
            StopTarget.End -> tr("Choosing destination", "ဆုံးမှတ် ရွေးနေသည်") + (endStop?.let { ": ${it.mapLabel}" } ?: "")
        },
        color = AppTextSecondary,
    )
}

@Composable
internal fun StopRoutePill(route: YbsRoute, onClick: () -> Unit) = MapPill(route.label, toColor(route), onClick)

@Composable
internal fun StopMoreRoutesChip(routeCount: Int, onClick: () -> Unit) =
    MapPill(tr("All $routeCount lines", "လိုင်း $routeCount ခုလုံး"), AppTextSecondary, onClick)

@Composable
internal fun StopReminderHealthPill(reminderHealth: StopReminderHealthStatus, onFix: () -> Unit) {
    val text = when (reminderHealth) {
        StopReminderHealthStatus.Ready -> tr("Reminders ready", "သတိပေးချက် အသင့်")
        StopReminderHealthStatus.NotificationsOff -> tr("Notifications off - fix", "အသိပေးချက် ပိတ်ထား - ပြင်ရန်")
        StopReminderHealthStatus.LocationOff -> tr("Location off - fix", "တည်နေရာ ပိတ်ထား - ပြင်ရန်")
        StopReminderHealthStatus.BackgroundLocationOff -> tr("Background location off - fix", "နောက်ခံတည်နေရာ ပိတ်ထား - ပြင်ရန်")
        StopReminderHealthStatus.BatteryLimited -> tr("Battery may limit reminders", "Battery ကြောင့် ကန့်သတ်နိုင်")
        StopReminderHealthStatus.RemindersOff -> tr("Stop reminders off - fix", "မှတ်တိုင်သတိပေးချက် ပိတ်ထား - ပြင်ရန်")
    }
    MapPill(text, if (reminderHealth == StopReminderHealthStatus.Ready) Color(0xFF2E7D32) else EasyOrange, onFix)
}

@Composable
internal fun StopMapDialogButtonContent(selectionTarget: StopTarget) = Text(
    if (selectionTarget == StopTarget.Start) tr("Set as start", "စမှတ်အဖြစ် ရွေး") else tr("Set as destination", "ဆုံးမှတ်အဖြစ် ရွေး"),
    fontWeight = FontWeight.Bold,
)

@Composable
internal fun StopMapDialogOutlinedContent(selectionTarget: StopTarget) = Text(
    if (selectionTarget == StopTarget.Start) tr("Set as destination", "ဆုံးမှတ်အဖြစ် ရွေး") else tr("Set as start", "စမှတ်အဖြစ် ရွေး"),
)

@Composable
internal fun StopMapDialogMoreInfoContent() = Text(tr("More info", "အသေးစိတ်"))

@Composable
internal fun StopMapDialogNotifyContent(watched: Boolean, tripStopContext: TripStopContext?) = Text(
    when {
        watched -> tr("Stop watching", "စောင့်ကြည့်မှု ရပ်")
        tripStopContext?.kind == TripStopContextKind.Destination -> tr("Alert me here", "ဒီမှာ သတိပေးပါ")
        else -> tr("Notify me", "အသိပေးပါ")
    },
)

@Composable
internal fun TopUpStationRow(location: YpsLocation, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Icon(Icons.Filled.CreditCard, null, tint = EasyOrange)
        Column(Modifier.weight(1f)) {
            Text(getMapLabel(location), fontWeight = FontWeight.Bold, maxLines = 1)
            if (location.address.isNotBlank()) Text(location.address, color = AppTextSecondary, maxLines = 1)
        }
    }
}

@Composable
internal fun TopUpStationTicket(location: YpsLocation, onClick: () -> Unit) {
    Card(onClick = onClick, modifier = Modifier.width(180.dp)) {
        Column(Modifier.padding(10.dp)) {
            Text(getMapLabel(location), fontWeight = FontWeight.Bold, maxLines = 1)
            Text(location.address, color = AppTextSecondary, maxLines = 1, style = MaterialTheme.typography.bodySmall)
        }
    }
}

@Composable
internal fun QuickIssueChip(label: String) = MapPill(label, AppTextSecondary)
