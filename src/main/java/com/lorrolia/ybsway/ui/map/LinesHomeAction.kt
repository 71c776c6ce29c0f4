/*
 * Packages a goHome call as a no-argument callback, passing the stored holders in the same order
 * as the constructor takes them.
 */
package com.lorrolia.ybsway.ui.map

import androidx.compose.runtime.MutableState

internal class LinesHomeAction(
    private val selectedTab: MutableState<MainTab>,
    private val backStack: MutableState<List<String>>,
    private val focusedStopId: MutableState<Int?>,
    private val focusedYpsId: MutableState<Int?>,
) : () -> Unit {
    override fun invoke() {
        goHome(selectedTab, backStack, focusedStopId, focusedYpsId)
    }
}
