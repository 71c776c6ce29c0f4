/*
 * Packages the next route-search step as a no-argument function, passing the captured start,
 * target, end, tab and back-stack holders through in constructor order.
 */
package com.lorrolia.ybsway.ui.map

import androidx.compose.runtime.MutableState

internal class OpenRouteSearchNextAction(
    private val startStopId: MutableState<Int?>,
    private val stopTarget: MutableState<StopTarget>,
    private val endStopId: MutableState<Int?>,
    private val selectedTab: MutableState<MainTab>,
    private val backStack: MutableState<List<String>>,
) : () -> Unit {
    override fun invoke() {
        openRouteSearchNext(
            startStopId,
            stopTarget,
            endStopId,
            selectedTab,
            backStack,
        )
    }

}
