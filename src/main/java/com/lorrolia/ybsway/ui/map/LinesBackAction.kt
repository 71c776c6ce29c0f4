/*
 * Wraps a goBack call as a reusable no-argument callback that hands over the same four state
 * holders it captured when it was built.
 */
package com.lorrolia.ybsway.ui.map

import androidx.compose.runtime.MutableState

internal class LinesBackAction(
    private val backStack: MutableState<List<String>>,
    private val selectedTab: MutableState<MainTab>,
    private val focusedStopId: MutableState<Int?>,
    private val focusedYpsId: MutableState<Int?>,
) : () -> Unit {
    override fun invoke() {
        goBack(backStack, selectedTab, focusedStopId, focusedYpsId)
    }
}
