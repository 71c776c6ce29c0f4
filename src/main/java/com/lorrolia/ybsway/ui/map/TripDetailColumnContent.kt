/*
 * Builds the detail card for one planned trip inside a column. From top to bottom it shows the
 * chain of route badges, the start and end stop labels, the stats chips and the action buttons. A
 * tracking status card is added below while a trip is tracked. Each button hands the same legs
 * list to its callback, so the caller decides what saving, reminding, mapping or tracking does.
 */
package com.lorrolia.ybsway.ui.map

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * Expects a non-empty legs list, because the header calls first() and last(), which throw
 * NoSuchElementException on an empty list.
 */
@Composable
internal fun ColumnScope.TripDetailColumnContent(
    legs: List<TripMapLeg>,
    rideStops: Int,
    walkMeters: Int,
    estimatedMinutes: Int,
    activeTrackedTrip: RecentTripSummary?,
    trackingThisTrip: Boolean,
    tripTrackingDistanceMeters: Int,
    onOpenTripMap: (List<TripMapLeg>) -> Unit,
    onTrackDestination: (List<TripMapLeg>) -> Unit,
    onStopTracking: () -> Unit,
    onOpenSettings: () -> Unit,
    onSaveTrip: (List<TripMapLeg>) -> Unit,
    onRemindTrip: (List<TripMapLeg>) -> Unit
) {
    Column(
        modifier = Modifier.padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Arrows go only between badges, so three legs render as badge, arrow, badge, arrow,
            // badge.
            legs.forEachIndexed { index, leg ->
                if (index > 0) {
                    Text("->", color = AppTextSecondary, fontWeight = FontWeight.Bold)
                }
                RouteBadge(routeCode = leg.route, color = toColor(leg.route))
            }
        }
        // Only the first leg's origin and the last leg's destination appear here, so transfer
        // stops are left out of this title.
        Text(
            text = "${getMapLabel(legs.first().fromStop)} -> ${getMapLabel(legs.last().toStop)}",
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
        )
        // A lazy, horizontally scrolling row keeps the chips usable when they are wider than the
        // card.
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            item { TripRideStopsChip(rideStops = rideStops) }
            // A zero or negative walk distance drops the walk chip, leaving three chips instead of
            // four.
            if (walkMeters > 0) {
                item { TripWalkChip(walkMeters = walkMeters) }
            }
            item { TripEstimateChip(minutes = estimatedMinutes) }
            item { TripLegsChip(legs = legs) }
        }
        Button(
            onClick = { onOpenTripMap(legs) },
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = AppPrimaryButtonMinHeight),
            shape = AppButtonShape,
            colors = ButtonDefaults.buttonColors(containerColor = EasyOrange, contentColor = Color.White)
        ) {
            ViewOnMapLabel()
        }
        // Giving both buttons weight(1f) splits the row width evenly between them.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            TextButton(onClick = { onSaveTrip(legs) }, modifier = Modifier.weight(1f)) {
                SaveTripLabel()
            }
            TextButton(onClick = { onRemindTrip(legs) }, modifier = Modifier.weight(1f)) {
                RemindTripLabel()
            }
        }
        // The click always calls onTrackDestination; only the label changes with trackingThisTrip,
        // and stopping goes through the status card below.
        OutlinedButton(
            onClick = { onTrackDestination(legs) },
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = AppPrimaryButtonMinHeight),
            shape = AppButtonShape
        ) {
            TrackingActionLabel(isActive = trackingThisTrip)
        }
        // Only shown while some trip is being tracked.
        activeTrackedTrip?.let {
            // The status card also appears when the tracked trip is a different one, and
            // trackingThisTrip tells the card which case applies.
            TripTrackingStateCard(
                trip = it,
                trackingThisTrip = trackingThisTrip,
                tripTrackingDistanceMeters = tripTrackingDistanceMeters,
                onStopTracking = onStopTracking,
                onOpenSettings = onOpenSettings
            )
        }
    }
}
