/*
 * Shows a full-width "Load more" button for a lazy list of stops. Each click raises the shared
 * visible-stop limit by 24 but never past the number of stops, so the list can reveal more rows
 * without going out of range.
 */
package com.lorrolia.ybsway.ui.map

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.lorrolia.ybsway.data.YbsStop
import kotlin.ranges.coerceAtMost

internal class LoadMoreStopsItem(
    private val visibleStopLimit: MutableState<Int>,
    private val stops: List<YbsStop>,
) {
    private fun loadMoreStops(stops: List<YbsStop>, visibleStopLimit: MutableState<Int>) {
        // For example, a limit of 10 with 30 stops becomes 34 and is capped to 30. Any later click
        // leaves it at 30.
        setSelectStopVisibleLimit(visibleStopLimit, (selectStopVisibleLimit(visibleStopLimit) + 24).coerceAtMost(stops.size))
    }

    @androidx.compose.runtime.Composable
    operator fun invoke(scope: LazyItemScope) {
        // The click lambda is remembered against the stops and the limit state, so recomposition
        // reuses it until either of them changes.
        TextButton(onClick = remember(stops, visibleStopLimit) { { loadMoreStops(stops, visibleStopLimit) } }, modifier = Modifier.fillMaxWidth()) { Text("Load more", style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.primary) }
    }
}
