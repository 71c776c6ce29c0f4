/*
 * Builds the body of a stop detail sheet opened from the map. From top to bottom it shows a header
 * with the stop's labels, optional trip and selection status pills, a horizontally scrolling row
 * of route pills, a reminder health pill, and the action buttons. The constructor holds every
 * input as a value or callback, and invoke only reads them. The one write this code makes itself
 * is flipping showAllRoutes. Every button hands its action back through a callback, so the effect
 * of a tap is decided by the caller.
 */
package com.lorrolia.ybsway.ui.map

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.lorrolia.ybsway.data.YbsRoute
import com.lorrolia.ybsway.data.YbsStop

/**
 * Wraps the sheet's inputs so the composable is called as StopMapDialogContent(...)(). The routes
 * list drives the count text and the threshold for the more chip, while visibleRoutes is what
 * actually gets drawn, so the two lists may differ in length.
 */
internal class StopMapDialogContent(
    private val onDismiss: () -> Unit,
    private val tripStopContext: TripStopContext?,
    private val startStop: YbsStop?,
    private val endStop: YbsStop?,
    private val selectionTarget: StopTarget,
    private val routes: List<YbsRoute>,
    private val visibleRoutes: List<YbsRoute>,
    private val onOpenRoute: (YbsRoute) -> Unit,
    private val showAllRoutes: MutableState<Boolean>,
    private val reminderHealth: StopReminderHealthStatus,
    private val onFixReminderHealth: () -> Unit,
    private val onSelectStop: () -> Unit,
    private val onSetEnd: () -> Unit,
    private val onSetStart: () -> Unit,
    private val watched: Boolean,
    private val stop: YbsStop,
    private val onMoreInfo: () -> Unit,
    private val onToggleNotify: () -> Unit,
) {
    /**
     * Lays everything out in one horizontally centered column with 10dp gaps. The top padding is
     * smaller than the other sides, leaving the drag handle close to the sheet edge.
     */
    @Composable
    operator fun invoke() {
        Column(
            modifier =
                Modifier.padding(
                    start = 18.dp,
                    top = 10.dp,
                    end = 18.dp,
                    bottom = 18.dp,
                ),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Both the drag handle and the close icon call onDismiss, so the sheet has two ways to
            // close that behave the same.
            BottomSheetDragHandle(onClick = onDismiss)
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                StopIconBox(size = 52.dp)
                Spacer(Modifier.width(12.dp))
                // weight(1f) gives the label column whatever width is left after the 52dp icon,
                // the 12dp spacer and the close button. Long labels therefore ellipsize instead of
                // pushing the close button out of the row.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = stop.mapLabel,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleLarge,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // The secondary label is skipped when it is blank, so stops without route
                    // detail get a one-line header.
                    if (stop.routeDetailLabel.isNotBlank()) {
                        Text(
                            text = stop.routeDetailLabel,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.bodySmall,
                            color = AppTextSecondary,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                }
                IconButton(onClick = onDismiss) {
                    Icon(
                        imageVector = Icons.Filled.Close,
                        contentDescription = tr(default = "Close", my = "\u1015\u102d\u1010\u103a\u101b\u1014\u103a"),
                    )
                }
            }
            // The trip pill appears only when a trip context exists. The same tripStopContext is
            // also passed to the notify button content further down.
            if (tripStopContext != null) {
                TripStopContextPill(tripStopContext = tripStopContext)
            }
            // The selection pill is always composed, even when both stops are null. How nulls are
            // shown is left to StopSelectionStatusPill.
            StopSelectionStatusPill(
                startStop = startStop,
                endStop = endStop,
                selectionTarget = selectionTarget,
            )
            // The whole route section, header included, is left out when routes is empty, even if
            // visibleRoutes is not.
            if (routes.isNotEmpty()) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    // The count comes from routes.size, not visibleRoutes.size. For example, with
                    // 9 routes and 6 visible, the text reads "9 bus lines pass here".
                    Text(
                        text =
                            tr(
                                default = "${routes.size} bus lines pass here",
                                my = "YBS \u1000\u102c\u1038\u101c\u102d\u102f\u1004\u103a\u1038 ${routes.size} \u1001\u102f \u1016\u103c\u1010\u103a\u101e\u1014\u103a\u1038\u101e\u100a\u103a",
                            ),
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                LazyRow(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Items are keyed by routeId, so each routeId in visibleRoutes must be unique,
                    // because LazyRow throws on a duplicate key.
                    items(visibleRoutes, key = { route -> route.routeId }) { route ->
                        StopRoutePill(
                            route = route,
                            onClick = { onOpenRoute(route) },
                        )
                    }
                    // The chip is added only when there are more than 6 routes, so with exactly 6
                    // it does not appear. Tapping it flips the shared showAllRoutes flag. This
                    // code never reads that flag, so any change to visibleRoutes has to come from
                    // the caller recomposing with a new list.
                    if (routes.size > 6) {
                        item {
                            StopMoreRoutesChip(
                                routeCount = routes.size,
                                onClick = { showAllRoutes.value = !showAllRoutes.value },
                            )
                        }
                    }
                }
            }
            StopReminderHealthPill(
                reminderHealth = reminderHealth,
                onFix = onFixReminderHealth,
            )
            // The primary button runs onSelectStop, and its label follows selectionTarget through
            // StopMapDialogButtonContent.
            Button(
                onClick = onSelectStop,
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .heightIn(min = 50.dp),
                colors =
                    ButtonDefaults.buttonColors(
                        containerColor = EasyOrange,
                        contentColor = Color.White,
                    ),
                shape = RoundedCornerShape(14.dp),
            ) {
                StopMapDialogButtonContent(selectionTarget = selectionTarget)
            }
            // The secondary action sets the opposite end of the trip from the current target.
            val outlinedAction = if (selectionTarget == StopTarget.Start) onSetEnd else onSetStart
            // When the target is Start, this button calls onSetEnd; for every other target it
            // calls onSetStart. Its label is chosen from the same selectionTarget.
            OutlinedButton(
                onClick = outlinedAction,
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .heightIn(min = 46.dp),
                border = BorderStroke(1.dp, AppBorder),
                shape = RoundedCornerShape(14.dp),
            ) {
                StopMapDialogOutlinedContent(selectionTarget = selectionTarget)
            }
            // The two text buttons split the row evenly through weight(1f), whatever their label
            // lengths.
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                TextButton(
                    onClick = onMoreInfo,
                    modifier = Modifier.weight(1f),
                ) {
                    StopMapDialogMoreInfoContent()
                }
                TextButton(
                    onClick = onToggleNotify,
                    modifier = Modifier.weight(1f),
                ) {
                    // The notify label depends on both watched and tripStopContext. The tap itself
                    // only calls onToggleNotify, so watched changes only when the caller passes a
                    // new value.
                    StopMapDialogNotifyContent(
                        watched = watched,
                        tripStopContext = tripStopContext,
                    )
                }
            }
            // The watching note is shown only while watched is true, and it is clipped to one line
            // with an ellipsis.
            if (watched) {
                Text(
                    text =
                        tr(
                            default = "Watching this stop. YBS Way will notify when you are nearby.",
                            my = "\u1024\u1019\u103e\u1010\u103a\u1010\u102d\u102f\u1004\u103a\u1000\u102d\u102f \u1005\u1031\u102c\u1004\u1037\u103a\u1000\u103c\u100a\u1037\u103a\u1014\u1031\u101e\u100a\u103a\u104b \u1021\u1014\u102e\u1038\u101b\u1031\u102c\u1000\u103a\u101c\u103b\u103e\u1004\u103a \u1021\u101e\u102d\u1015\u1031\u1038\u1015\u102b\u1019\u100a\u103a\u104b",
                        ),
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}
