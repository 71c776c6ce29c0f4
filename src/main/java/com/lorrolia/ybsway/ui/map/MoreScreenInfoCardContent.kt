/*
 * Builds the notification settings section of a card as Compose content stacked inside a column.
 * The class holds each current setting with a matching change callback. InfoCardContent only reads
 * those values and passes user actions to the callbacks, so the setting state is owned by whoever
 * builds the instance. The held Context goes straight to YbsNotificationManager for the sound test
 * and sound settings buttons. Content runs top to bottom: header, toggles, sound buttons, more
 * toggles, distance picker, an optional tracked-trip block and a notification center button.
 */
package com.lorrolia.ybsway.ui.map

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.lorrolia.ybsway.notifications.YbsNotificationManager

/**
 * Every field is a private val, so the toggles and selector show the values given at construction;
 * new values appear only when a new instance is built with them.
 */
internal class MoreScreenInfoCardContent(
    private val watchedStopCount: Int,
    private val serviceAlertNotificationsEnabled: Boolean,
    private val onServiceAlertNotificationsChange: (Boolean) -> Unit,
    private val stopReminderNotificationsEnabled: Boolean,
    private val onStopReminderNotificationsChange: (Boolean) -> Unit,
    private val tripReminderNotificationsEnabled: Boolean,
    private val onTripReminderNotificationsChange: (Boolean) -> Unit,
    private val fareDataNotificationsEnabled: Boolean,
    private val onFareDataNotificationsChange: (Boolean) -> Unit,
    private val quietHoursEnabled: Boolean,
    private val onQuietHoursChange: (Boolean) -> Unit,
    private val tripTrackingDistanceMeters: Int,
    private val onTripTrackingDistanceChange: (Int) -> Unit,
    private val activeTrackedTrip: RecentTripSummary?,
    private val onOpenNotificationCenter: () -> Unit,
    private val context: Context,
    private val onClearTrackedTrip: () -> Unit
) {
    /**
     * The ColumnScope receiver means this must be called inside a Column, which stacks each child
     * below the previous one.
     */
    @Composable
    fun ColumnScope.InfoCardContent() {
        // The count is put into both texts as is, so a count of 3 reads "3 watched stops".
        SettingsCardTitle(
            tr("Notifications", "အသိပေးချက်များ"),
            tr(
                "$watchedStopCount watched stops. Alerts stay on this phone; background stop reminders need location permission and may be limited by battery settings.",
                "စောင့်ကြည့်မှတ်တိုင် $watchedStopCount ခု။ အသိပေးချက်များသည် ဖုန်းထဲတွင်သာ သိမ်းထားသည်။ နောက်ခံမှတ်တိုင်အသိပေးချက်အတွက် တည်နေရာခွင့်ပြုချက်လိုပြီး battery setting ကြောင့် ကန့်သတ်နိုင်သည်။"
            )
        )
        NotificationToggleRow(tr("Service alerts", "ဝန်ဆောင်မှုအသိပေးချက်"), serviceAlertNotificationsEnabled, onServiceAlertNotificationsChange)
        NotificationToggleRow(tr("Stop reminders", "မှတ်တိုင်အသိပေးချက်"), stopReminderNotificationsEnabled, onStopReminderNotificationsChange)
        // Each button takes weight 1f, so the two split the row width evenly. Alignment.Top keeps
        // their tops level if one label wraps.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            OutlinedButton(
                onClick = {
                    // Without notification permission, send the user to the app settings instead
                    if (YbsNotificationManager.canPostNotifications(context)) {
                        // Permission is already granted here, so the reminder sound can be played
                        // straight away.
                        YbsNotificationManager.testReminderSound(context)
                    } else {
                        openAppSettings(context)
                    }
                },
                modifier = Modifier.weight(1f)
            ) {
                Text("Test alert")
            }
            TextButton(
                onClick = { YbsNotificationManager.openReminderSoundSettings(context) },
                modifier = Modifier.weight(1f)
            ) {
                Text("Edit sound")
            }
        }
        NotificationToggleRow(tr("Trip reminders", "ခရီးစဉ်အသိပေးချက်"), tripReminderNotificationsEnabled, onTripReminderNotificationsChange)
        NotificationToggleRow(tr("Fare and data updates", "ခနှုန်း/ဒေတာအသစ်"), fareDataNotificationsEnabled, onFareDataNotificationsChange)
        // The 10 PM to 6 AM range exists only in this label; the callback receives just the
        // Boolean.
        NotificationToggleRow(tr("Quiet hours 10 PM-6 AM", "ည ၁၀ - မနက် ၆ မနှောင့်ယှက်"), quietHoursEnabled, onQuietHoursChange)
        SettingsCardTitle(
            tr("Meter away", "အနီးရောက်အကွာအဝေး"),
            tr("Notify when destination tracking reaches within this distance.", "ဆုံးမှတ် tracking သည် ဤအကွာအဝေးအတွင်းရောက်လျှင် အသိပေးမည်။")
        )
        // The selector gets the current meter value and reports the picked distance through the
        // callback; no range is checked in this class.
        TrackingDistanceSelector(tripTrackingDistanceMeters, onTripTrackingDistanceChange)
        // When activeTrackedTrip is null, the whole tracking block is left out of the column.
        activeTrackedTrip?.let { trip ->
            Column(
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(tr("Tracking active", "Tracking ဖွင့်ထားသည်"), fontWeight = FontWeight.Bold)
                // Shows the route as "start -> end" and cuts long stop names to two lines with an
                // ellipsis.
                Text(
                    getMapLabel(trip.startStop) + " -> " + getMapLabel(trip.endStop),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                // Clearing is handled by the caller. The block goes away only after a new instance
                // gets a null trip.
                TextButton(onClick = onClearTrackedTrip) {
                    Text(tr("Stop tracking", "Tracking ရပ်ရန်"))
                }
            }
        }
        // Fills the width and uses the shared minimum height and shape constants.
        Button(
            onClick = onOpenNotificationCenter,
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = AppPrimaryButtonMinHeight),
            shape = AppButtonShape
        ) {
            Text(tr("Open notification center", "အသိပေးချက်စင်တာဖွင့်ရန်"))
        }
    }
}
