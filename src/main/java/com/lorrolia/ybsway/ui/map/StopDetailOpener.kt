/*
 * Adapts opening a stop's detail to a (YbsStop) -> Unit callback, passing the selected-stop state,
 * tab, back stack and the given stop to openStopDetail.
 */
package com.lorrolia.ybsway.ui.map

import androidx.compose.runtime.MutableState
import com.lorrolia.ybsway.data.YbsStop

internal class StopDetailOpener(private val selectedStopDetailId: MutableState<Int?>, private val selectedTab: MutableState<MainTab>, private val backStack: MutableState<List<String>>) : (YbsStop) -> Unit {
    override fun invoke(stop: YbsStop) {
        openStopDetail(selectedStopDetailId, selectedTab, backStack, stop)
    }
}
