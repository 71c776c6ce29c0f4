/*
 * Adapts stop selection to a (YbsStop) -> Unit callback. It forwards the stop target, the start
 * and end stop and place states, the context, recents, tab, back stack and focus states to
 * setSelectedStop, with the stop last.
 */
package com.lorrolia.ybsway.ui.map

import android.content.Context
import androidx.compose.runtime.MutableState
import com.lorrolia.ybsway.data.YbsStop

/**
 * Because stopTarget is held as a MutableState, setSelectedStop receives the holder itself and
 * reads whatever value it has when invoke runs, not when the selector was built.
 */
internal class StopSelector(private val stopTarget: MutableState<StopTarget>, private val startStopId: MutableState<Int?>, private val startPlaceId: MutableState<String?>, private val endStopId: MutableState<Int?>, private val endPlaceId: MutableState<String?>, private val context: Context, private val recentStopIds: MutableState<List<Int>>, private val selectedTab: MutableState<MainTab>, private val backStack: MutableState<List<String>>, private val focusedStopId: MutableState<Int?>, private val focusedYpsId: MutableState<Int?>) : (YbsStop) -> Unit {
    override fun invoke(stop: YbsStop) {
        // The stop target is left to its default value.
        setSelectedStop(stopTarget, startStopId, startPlaceId, endStopId, endPlaceId, context, recentStopIds, selectedTab, backStack, focusedStopId, focusedYpsId, stop)
    }
}
