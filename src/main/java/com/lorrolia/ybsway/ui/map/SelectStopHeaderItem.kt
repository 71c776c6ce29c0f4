/*
 * Renders the search header for choosing a start or end stop and wires the shared query state and
 * the dataset lookups into StopSearchHeaderCard. The query text is read from and written back to
 * the MutableState. The match count is the sum of the stop, place and route result lists.
 * Searching trims the text, picks a stop to focus on and hands both to onOpenMapSearch.
 */
package com.lorrolia.ybsway.ui.map

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.lorrolia.ybsway.data.YbsDataset
import com.lorrolia.ybsway.data.YbsPlace
import com.lorrolia.ybsway.data.YbsRoute
import com.lorrolia.ybsway.data.YbsStop
import kotlin.collections.firstOrNull
import kotlin.text.trim

internal class SelectStopHeaderItem(
    private val target: StopTarget,
    private val startStop: YbsStop?,
    private val endStop: YbsStop?,
    private val stops: List<YbsStop>,
    private val places: List<YbsPlace>,
    private val routes: List<YbsRoute>,
    private val query: MutableState<String>,
    private val selectedStopId: Int?,
    private val dataset: YbsDataset,
    private val onOpenMapSearch: (String, YbsStop?) -> Unit,
    private val onSwitchTarget: (StopTarget) -> Unit,
    private val onUseNearestStop: () -> Unit,
) {

    @androidx.compose.runtime.Composable
    operator fun invoke(scope: LazyItemScope) {
        val value = selectStopQuery(query)
        // Sum of all three result lists: for example, 3 stops, 2 places and 1 route show 6.
        val matchedCount = (stops.size + places.size + routes.size)
        // Each callback is remembered with the values it captures, so it is rebuilt when the query
        // state, selection, dataset or search callback changes. The nearest-stop action is offered
        // only for the Start target; for the end target the card gets null.
        StopSearchHeaderCard(
            target = target,
            startStop = startStop,
            endStop = endStop,
            query = value,
            matchedCount = matchedCount,
            onQueryChange = remember(query) { { setSelectStopQuery(query, it) } },
            onClear = remember(query) { { setSelectStopQuery(query, "") } },
            onSearch = remember(selectedStopId, dataset, onOpenMapSearch) {
                { rawValue ->
                    val q = rawValue.trim()
                    // Prefer the selected stop, then the first matching stop, then the stop nearest the first matching place
                    val focus = selectedStopId?.let(dataset.stopsById::get)
                        ?: q.takeIf(String::isNotBlank)?.let {
                            // The place fallback runs only when no stop matches. If the first
                            // place has no nearby stops, the focus stays null.
                            dataset.searchStops(it).firstOrNull()
                                ?: dataset.searchPlaces(it).firstOrNull()?.let { place ->
                                    dataset.nearbyStopsForPlace(place).firstOrNull()
                                }
                        }
                    // The trimmed query is passed even when it is blank, together with a focus
                    // stop that may be null.
                    onOpenMapSearch(q, focus)
                }
            },
            onSwitchTarget = onSwitchTarget,
            onUseNearestStop = if (target == StopTarget.Start) onUseNearestStop else null,
        )
    }
}
