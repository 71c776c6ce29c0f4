/*
 * Draws the bottom-sheet panel of the YPS top-up map in one of two layouts, chosen by whether a
 * station is focused. With no location it lists the stations in view; with a location it shows
 * that station's details, service chips, a directions button and a strip of other nearby stations.
 * The panel holds no state of its own: expansion, the focused station and the lists all come in as
 * constructor values. Every change goes back out through onToggleExpanded, onDismiss or
 * onSelectLocation, so the caller must supply new values for the panel to change.
 */
package com.lorrolia.ybsway.ui.map

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material.icons.filled.Navigation
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.lorrolia.ybsway.data.YpsLocation

/**
 * Holds one frame's inputs; the operator invoke lets a caller render it by calling the instance
 * like a composable function.
 */
internal class YbsMapScreenFocusedYpsPanelContent(
    private val expanded: Boolean,
    private val onToggleExpanded: () -> Unit,
    private val onDismiss: () -> Unit,
    private val location: YpsLocation?,
    private val total: Int,
    private val nearbyLocations: List<YpsLocation>,
    private val visibleNearbyCount: Int,
    private val uriHandler: UriHandler,
    private val onSelectLocation: (YpsLocation) -> Unit
) {
    @Composable
    operator fun invoke() {
        // The expanded flag only raises the height cap from 320 dp to 430 dp; below the cap the
        // panel still sizes to its content.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = if (expanded) 430.dp else 320.dp)
                .padding(start = 14.dp, top = 10.dp, end = 14.dp, bottom = 14.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Dragging up while collapsed expands the panel, and dragging up while expanded does
            // nothing. Dragging down steps back one level, so two downward drags from the expanded
            // state collapse and then dismiss.
            BottomSheetDragHandle(
                onDragUp = {
                    if (!expanded) {
                        onToggleExpanded()
                    }
                },
                onDragDown = {
                    if (expanded) {
                        onToggleExpanded()
                    } else {
                        onDismiss()
                    }
                }
            )

            // This is the overview layout, shown when no station is focused; total is displayed as
            // given and is not checked against the list size.
            if (location == null) {
                Text(
                    text = tr("YPS Top-up Map", "YPS \u1004\u103d\u1031\u1016\u103c\u100a\u1037\u103a\u1019\u103c\u1031\u1015\u102f\u1036"),
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium
                )
                Text(
                    text = tr(
                        "$total stations in this view",
                        "\u1024\u1019\u103c\u1004\u103a\u1000\u103d\u1004\u103a\u1038\u1010\u103d\u1004\u103a \u1014\u1031\u101b\u102c $total \u1001\u102f"
                    ),
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                // visibleNearbyCount must not be negative, because take throws on a negative
                // count. For example, 12 nearby stations with a count of 5 show the first 5 rows,
                // and a count above the list size shows them all.
                nearbyLocations.take(visibleNearbyCount).forEach { item ->
                    TopUpStationRow(location = item, onClick = { onSelectLocation(item) })
                }
                // Leaving the Column lambda early skips the focused layout. Because location is a
                // private val, it is also smart-cast to non-null for every use below.
                return@Column
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                Icon(
                    imageVector = Icons.Filled.CreditCard,
                    contentDescription = null,
                    modifier = Modifier.size(28.dp),
                    tint = EasyOrange
                )
                Column(
                    modifier = Modifier.weight(1f)
                ) {
                    Text(
                        text = getMapLabel(location),
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleMedium
                    )
                    // A blank address, including one of only spaces, is replaced by a generic
                    // service caption instead of leaving an empty line.
                    Text(
                        text = location.address.ifBlank {
                            tr("Top-up service", "\u1004\u103d\u1031\u1016\u103c\u100a\u1037\u103a\u101d\u1014\u103a\u1006\u1031\u102c\u1004\u103a\u1019\u103e\u102f")
                        },
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )
                }
            }

            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // A station with no listed services still shows one chip, taken from the top_up
                // key, so the chip row is never empty.
                items(location.services.ifEmpty { listOf("top_up") }) { service ->
                    QuickIssueChip(label = getYpsServiceLabel(service))
                }
            }

            // The destination URI is built by toGeoUri from the focused location and handed to the
            // platform's UriHandler.
            Button(
                onClick = { uriHandler.openUri(toGeoUri(location)) },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = EasyOrange,
                    contentColor = Color.White
                )
            ) {
                Icon(Icons.Filled.Navigation, contentDescription = null)
                Spacer(Modifier.size(8.dp))
                Text(
                    tr("Open directions", "လမ်းညွှန်ဖွင့်မည်"),
                    fontWeight = FontWeight.Bold
                )
            }

            // If the list's only entry is the focused station, filtering would leave an empty
            // strip, so this section needs at least two entries.
            if (nearbyLocations.size > 1) {
                Text(
                    text = tr("Nearby top-up stations", "\u1021\u1014\u102e\u1038\u101b\u103e\u102d\u1004\u103d\u1031\u1016\u103c\u100a\u1037\u103a\u1014\u1031\u101b\u102c\u1019\u103b\u102c\u1038"),
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.labelLarge
                )
                // Filtering happens before take, so the count applies to the other stations. For
                // example, 6 entries including the focused one with a count of 4 leave 5 others,
                // and 4 are shown. Ids serve as LazyRow keys, which must be unique, so duplicate
                // ids in the list would fail at runtime.
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The focused station itself is left out of its nearby list
                    items(
                        nearbyLocations
                            .filter { it.id != location.id }
                            .take(visibleNearbyCount),
                        key = { it.id }
                    ) { item ->
                        TopUpStationTicket(location = item, onClick = { onSelectLocation(item) })
                    }
                }
            }
        }
    }
}
