/*
 * Adapts a stop click into a call to openStopDetail. It forwards the clicked stop together with
 * the three shared Compose states it holds: the selected detail id, the selected tab and the back
 * stack.
 */
package com.lorrolia.ybsway.ui.map

import com.lorrolia.ybsway.data.YbsStop

internal class OpenStopDetailAction(
    private val selectedStopDetailId: androidx.compose.runtime.MutableState<Int?>,
    private val selectedTab: androidx.compose.runtime.MutableState<MainTab>,
    private val backStack: androidx.compose.runtime.MutableState<List<String>>,
) : (YbsStop) -> Unit {
    override fun invoke(stop: YbsStop) {
        openStopDetail(
            selectedStopDetailId = selectedStopDetailId,
            selectedTab = selectedTab,
            backStack = backStack,
            stop = stop
        )
    }
}
