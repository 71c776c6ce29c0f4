/*
 * Routes a YbsStop to setSelectedStop as a (YbsStop) -> Unit function object. It carries the stop
 * target, the start and end stop and place ids, recent stops, tab, back stack and focus state.
 */
package com.lorrolia.ybsway.ui.map

import android.content.Context
import androidx.compose.runtime.MutableState
import com.lorrolia.ybsway.data.YbsStop

internal class SetSelectedStopHandler(
    private val stopTarget: MutableState<StopTarget>,
    private val startStopId: MutableState<Int?>,
    private val startPlaceId: MutableState<String?>,
    private val endStopId: MutableState<Int?>,
    private val endPlaceId: MutableState<String?>,
    private val context: Context,
    private val recentStopIds: MutableState<List<Int>>,
    private val selectedTab: MutableState<MainTab>,
    private val backStack: MutableState<List<String>>,
    private val focusedStopId: MutableState<Int?>,
    private val focusedYpsId: MutableState<Int?>,
    ) : (YbsStop) -> Unit {
    /**
     * Both the start and end id pairs are handed over together with stopTarget. The handler itself
     * never reads stopTarget or decides which pair the stop affects.
     */
    override fun invoke(stop: YbsStop) {
        setSelectedStop(
            stopTarget = stopTarget,
            startStopId = startStopId,
            startPlaceId = startPlaceId,
            endStopId = endStopId,
            endPlaceId = endPlaceId,
            context = context,
            recentStopIds = recentStopIds,
            selectedTab = selectedTab,
            backStack = backStack,
            focusedStopId = focusedStopId,
            focusedYpsId = focusedYpsId,
            stop = stop,
        )
    }
}
