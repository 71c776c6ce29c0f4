/*
 * Renders one nearby stop as a list row: a place icon, then a column with the stop's map label, a
 * route summary line and up to four route badges. The class implements the composable function
 * type, so an instance can be passed wherever a composable lambda is accepted. All layout happens
 * in invoke during composition.
 */
package com.lorrolia.ybsway.ui.map

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Place
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

internal class NearbyStopsChooserStopRow(
    private val stop: com.lorrolia.ybsway.data.YbsStop,
    private val routeCount: Int,
    private val routeLabelsForStop: (com.lorrolia.ybsway.data.YbsStop) -> List<String>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(
            modifier = Modifier.Companion
                .padding(horizontal = 12.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Companion.CenterVertically
        ) {
            Icon(
                imageVector = Icons.Filled.Place,
                contentDescription = null,
                modifier = Modifier.Companion.size(18.dp),
                tint = com.lorrolia.ybsway.ui.map.EasyOrange
            )
            // Weight 1f gives the text column all the width left after the icon and spacing, so
            // long labels are cut with an ellipsis instead of overflowing the row.
            Column(
                modifier = Modifier.Companion.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Companion.Start
            ) {
                Text(
                    text = getMapLabel(stop),
                    fontWeight = FontWeight.Companion.Bold,
                    overflow = TextOverflow.Companion.Ellipsis,
                    maxLines = 1
                )
                // Blank parts are filtered out before joining, so no stray separator appears. For
                // example, a blank detail label with routeCount 3 leaves just the count text,
                // while two non-blank parts become "detail - count".
                val routeText = listOf(
                    getRouteDetailLabel(stop),
                    tr("${routeCount} buses", "YBS ${routeCount} \u1001\u102f")
                ).filter { part -> part.isNotBlank() }.joinToString(" - ")
                // Skips the second line entirely when both parts were blank.
                if (routeText.isNotBlank()) {
                    Text(
                        text = routeText,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        overflow = TextOverflow.Companion.Ellipsis,
                        maxLines = 1
                    )
                }
                Row(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.Companion.Top
                ) {
                    // The provider runs on each recomposition. Only the first four labels become
                    // badges, and any extra labels are dropped with no overflow marker.
                    routeLabelsForStop(stop).take(4).forEach { label ->
                        MiniRouteLabelBadge(label)
                    }
                }
            }
        }
    }
}
