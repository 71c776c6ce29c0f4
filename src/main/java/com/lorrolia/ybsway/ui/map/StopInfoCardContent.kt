/*
 * Draws a stop summary row inside a column: an orange notification icon, the stop's map label over
 * a one-line route detail, and an Open button that passes this stop to the given callback.
 */
package com.lorrolia.ybsway.ui.map

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.lorrolia.ybsway.data.YbsStop

internal class StopInfoCardContent(
    private val onOpenStop: (YbsStop) -> Unit,
    private val stop: YbsStop,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null content description leaves the icon without an accessibility label, so the
            // text beside it carries the meaning.
            Icon(
                imageVector = Icons.Filled.Notifications,
                contentDescription = null,
                tint = EasyOrange,
            )
            // Weight 1f gives the text column all width left after the icon and button, pushing
            // the button to the row's end.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = stop.getMapLabel(),
                    fontWeight = FontWeight.Bold,
                )
                // Held to one line with an ellipsis so long route details cannot grow the row's
                // height.
                Text(
                    text = stop.getRouteDetailLabel(),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
            // Keying remember on both values reuses one handler across recompositions and builds a
            // new one only when the callback or stop changes.
            TextButton(
                onClick = remember(onOpenStop, stop) { OpenStopAction(onOpenStop, stop) },
            ) {
                Text("Open")
            }
        }
    }
}
