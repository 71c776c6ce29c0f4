/*
 * Shows one trip whose leg keys are held in tripDetailLegKeys. It resolves those keys against the
 * dataset, passes totals and tracking state to TripDetailColumnContent, and wires the buttons to
 * open the map, start or stop destination tracking, save the trip and set a reminder. A trip key
 * is the leg keys joined by "|", the same form the tracked trip key is split from, so the two can
 * be compared as strings. The reminder dialog offers fixed times or a date and time picker, and
 * hands epoch millis to scheduleTripReminder. A second dialog covers pending tracking when the
 * rider is already close to the trip's end. Small chip, label and card composables below draw the
 * parts of the trip view.
 */
package com.lorrolia.ybsway.ui.map

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.lorrolia.ybsway.data.YbsDataset
import com.lorrolia.ybsway.notifications.YbsNotificationEvent
import java.util.Calendar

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
                TripDetailBackAction(backStack, selectedTab, focusedStopId, focusedYpsId)
            },
            onHome = remember(selectedTab, backStack, focusedStopId, focusedYpsId) {
                TripDetailHomeAction(selectedTab, backStack, focusedStopId, focusedYpsId)
            },
        )
        // The value is read here, in composition, so replacing the key list redraws the screen
        // with the new trip.
        val legKeys = tripDetailLegKeys.value
        // Remember keys compare by equals, so a new list with the same keys reuses the resolved
        // legs. The legs are resolved again only for a new dataset or different keys.
        val legs = remember(dataset, legKeys) { legKeys.toTripMapLegs(dataset) }
        // Only a trip with no resolvable legs is refused here. A trip that resolves to fewer legs
        // than keys is still shown with those legs, whereas recentTrips in YbsAppContent drops
        // such a trip.
        if (legs.isEmpty()) {
            Text(tr("This trip is no longer in the bus data.", "ဤခရီးစဉ် ဘတ်စ်ဒေတာတွင် မရှိတော့ပါ။"), modifier = Modifier.padding(16.dp))
            return@Column
        }
        // For example, legs "a" and "b" give the key "a|b". A leg key that itself held "|" would
        // split into extra parts when the key is read back.
        val trip = RecentTripSummary(legKeys.joinToString("|"), legKeys, legs)
        // Rebuilt on each composition from the persisted key. It is null when nothing is tracked
        // or when none of the tracked legs resolve, so the content then sees no tracked trip.
        val activeTrackedTrip = activeTrackedTripKey.value?.let { key ->
            key.split("|").let { keys -> RecentTripSummary(key, keys, keys.toTripMapLegs(dataset)) }.takeIf { it.legs.isNotEmpty() }
        }
        // Cached on context only. The trip is passed at call time, so the cached action still
        // opens the trip now shown.
        val onOpenTripMap = remember(context) {
            OpenRecentTripAction(
                context, tripMapLegKeys, selectedRouteId, routeWayStartStopId, routeWayEndStopId, focusedStopId,
                focusedYpsId, pendingMapSearchQuery, mapMode, selectedTab, backStack, recentRouteIds, recentTripKeys,
            )
        }
        // Non-null while the reminder dialog is open; it holds the trip the dialog was opened for.
        var remindTrip by remember { mutableStateOf<RecentTripSummary?>(null) }
        Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
            // trackingThisTrip is a plain string compare of the tracked key against this trip's
            // key, so the same legs in the same order count as the same trip.
            TripDetailColumnContent(
                legs = legs,
                rideStops = trip.totalStops,
                walkMeters = trip.transferWalkMeters,
                estimatedMinutes = trip.estimatedMinutes,
                activeTrackedTrip = activeTrackedTrip,
                trackingThisTrip = activeTrackedTrip?.key == trip.key,
                tripTrackingDistanceMeters = tripTrackingDistanceMeters.value,
                onOpenTripMap = { onOpenTripMap(trip) },
                onTrackDestination = remember(context) {
                    // Cached on context. It gets the tracked key, distance and pending legs
                    // holders, which the already-near dialog below also reads.
                    StartDestinationTrackingAction(
                        context, locationPromptFeature, locationPromptIssue, locationPromptStopId, locationPromptTripLegKeys,
                        tripTrackingDistanceMeters, pendingTrackingLegKeys, activeTrackedTripKey, showNotificationPermissionPrompt,
                        notificationEvents,
                    )
                },
                onStopTracking = remember(context) { ClearTrackedTripAction(context, activeTrackedTripKey, tripTrackingDistanceMeters) },
                onOpenSettings = { navigateTo(selectedTab, backStack, MainTab.Settings) },
                onSaveTrip = {
                    recordRecentTrip(context, recentTripKeys, trip.key)
                    Toast.makeText(context, tr("Trip saved to recent trips", "ခရီးစဉ်ကို မကြာသေးမီစာရင်းတွင် သိမ်းပြီး"), Toast.LENGTH_SHORT).show()
                },
                onRemindTrip = { remindTrip = trip },
            )
        }
        // TripReminderDialog calls onDismiss before onPick, so remindTrip is already null when the
        // reminder is scheduled. The trip reaches the callback through TripReminderAction, which
        // is built on each composition with reminderTrip.
        remindTrip?.let { reminderTrip ->
            TripReminderDialog(
                onPick = TripReminderAction(
                    { picked, triggerAtMillis ->
                        scheduleTripReminder(context, tripReminderNotificationsEnabled, showNotificationPermissionPrompt, picked, triggerAtMillis)
                        Toast.makeText(context, tr("Reminder set", "သတိပေးချက် သတ်မှတ်ပြီး"), Toast.LENGTH_SHORT).show()
                    },
                    reminderTrip,
                ),
                context = context,
                onDismiss = { remindTrip = null },
            )
        }
        // A rider already within the tracking distance confirms here instead of "Track this trip?".
        val pendingLegs = pendingTrackingLegKeys.value.toTripMapLegs(dataset)
        // The emptiness check comes first, so isAlreadyNearDestination runs only while tracking is
        // pending and last() below never sees an empty list. The check runs again on each
        // recomposition while keys are pending.
        if (pendingLegs.isNotEmpty() && isAlreadyNearDestination(context, pendingLegs, tripTrackingDistanceMeters.value)) {
            // Dismissing clears pendingTrackingLegKeys, which empties pendingLegs and closes the
            // dialog on the next composition. The stop named in the text is the toStop of the last
            // leg.
            AlertDialog(
                onDismissRequest = { pendingTrackingLegKeys.value = emptyList() },
                confirmButton = {
                    StartTrackingButton(
                        pendingLegs, pendingTrackingLegKeys, context, locationPromptFeature, locationPromptIssue, locationPromptStopId,
                        locationPromptTripLegKeys, tripTrackingDistanceMeters, activeTrackedTripKey, showNotificationPermissionPrompt,
                        notificationEvents,
                    )
                },
                dismissButton = { ClearPendingTrackingButton(pendingTrackingLegKeys) },
                title = { Text(tr("Already near", "နီးနေပြီ")) },
                text = { AlreadyWithinDistanceText(pendingLegs.last().toStop.mapLabel, tripTrackingDistanceMeters) },
            )
        }
    }
}

// The quick times, or a date and time from the pickers; the choice goes to onPick as epoch millis.
@Composable
private fun TripReminderDialog(onPick: (Long) -> Unit, context: Context, onDismiss: () -> Unit) {
    // confirmButton is empty because each option in the text is itself the confirming action.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {},
        dismissButton = { TextButton(onClick = onDismiss) { Text(tr("Cancel", "မလုပ်တော့")) } },
        title = { Text(tr("Remind me", "သတိပေးပါ")) },
        text = {
            Column {
                // Options appear in the enum's declaration order; key gives each button its own
                // identity by option name.
                ReminderQuickOption.entries.forEach { option ->
                    key(ReminderOptionName(option)) {
                        // The dialog closes before the choice runs, so the platform pickers open
                        // over the screen and not over this dialog.
                        TextButton(onClick = {
                            onDismiss()
                            if (option == ReminderQuickOption.PickDateTime) pickReminderTime(context, onPick) else onPick(reminderTimeMillis(option))
                        }) { Text(reminderOptionLabel(option)) }
                    }
                }
            }
        },
    )
}

/**
 * These labels describe the times computed in reminderTimeMillis, so a change to one needs the
 * matching change to the other.
 */
private fun reminderOptionLabel(option: ReminderQuickOption): String = when (option) {
    ReminderQuickOption.In30Minutes -> tr("In 30 minutes", "မိနစ် ၃၀ အကြာ")
    ReminderQuickOption.Tomorrow730 -> tr("Tomorrow 7:30 AM", "မနက်ဖြန် နံနက် ၇:၃၀")
    ReminderQuickOption.Weekday730 -> tr("Next weekday 7:30 AM", "နောက်ရုံးဖွင့်ရက် နံနက် ၇:၃၀")
    ReminderQuickOption.PickDateTime -> tr("Pick date and time", "ရက်နှင့်အချိန် ရွေးရန်")
}

// Tomorrow730 is the next day at 7:30; Weekday730 the first Monday to Friday after today at 7:30.
private fun reminderTimeMillis(option: ReminderQuickOption, now: Calendar = Calendar.getInstance()): Long {
    // In30Minutes is a plain offset from now: 30 × 60,000 = 1,800,000 ms is added, with no
    // rounding.
    if (option == ReminderQuickOption.In30Minutes) return now.timeInMillis + 30 * 60_000L
    // Works on a clone, so a Calendar passed in by the caller is left unchanged.
    val time = (now.clone() as Calendar).apply {
        set(Calendar.HOUR_OF_DAY, 7)
        set(Calendar.MINUTE, 30)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
        // The day always moves on, even before 7:30: at 06:00 on a Monday, Tomorrow730 gives
        // Tuesday 7:30, not Monday.
        add(Calendar.DAY_OF_MONTH, 1)
    }
    if (option == ReminderQuickOption.Weekday730) {
        // Counts from tomorrow and skips weekend days. From Friday evening, Saturday and then
        // Sunday are skipped, giving Monday 7:30; from Monday, Tuesday is kept at once.
        while (time.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || time.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            time.add(Calendar.DAY_OF_MONTH, 1)
        }
    }
    return time.timeInMillis
}

/**
 * Opens a date picker, then a time picker once a date is set; both start at the current date and
 * time, and the time picker uses the 24-hour view.
 */
private fun pickReminderTime(context: Context, onPick: (Long) -> Unit) {
    val time = Calendar.getInstance()
    // onPick runs only when both dialogs are confirmed; cancelling either one calls nothing.
    // DatePickerDialog gives a zero-based month, which is the form Calendar.set expects.
    DatePickerDialog(context, { _, year, month, day ->
        TimePickerDialog(context, { _, hour, minute ->
            time.set(year, month, day, hour, minute, 0)
            onPick(time.timeInMillis)
        }, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), true).show()
    }, time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH)).show()
}

@Composable
private fun TripChip(text: String) {
    // Display only: the chip's click does nothing, and its text is kept to a single line.
    AssistChip(onClick = {}, label = { Text(text, maxLines = 1) })
}

/**
 * Each of these chips only formats its number into the shared TripChip.
 */
@Composable
internal fun TripRideStopsChip(rideStops: Int) = TripChip(tr("$rideStops stops", "မှတ်တိုင် $rideStops ခု"))

@Composable
internal fun TripWalkChip(walkMeters: Int) = TripChip(tr("Walk $walkMeters m", "လမ်းလျှောက် $walkMeters m"))

@Composable
internal fun TripEstimateChip(minutes: Int) = TripChip(tr("About $minutes min", "ခန့်မှန်း $minutes မိနစ်"))

/**
 * Route labels in leg order, joined by " > ": legs on routes labelled 21 and 36 show "21 > 36".
 */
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

/**
 * The alert line names trip.endStop, so it describes whichever trip is passed in; only the heading
 * tells whether that trip is the one on screen.
 */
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
                // Both actions come from the caller; the card keeps no state of its own.
                TextButton(onClick = onStopTracking) { Text(tr("Stop tracking", "Tracking ရပ်ရန်")) }
                TextButton(onClick = onOpenSettings) { Text(tr("Settings", "ဆက်တင်")) }
            }
        }
    }
}
