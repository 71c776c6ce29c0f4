/*
 * Invoking this calls goHome with the stored selectedTab, backStack, focusedStopId and
 * focusedYpsId holders, in that order, and does nothing else.
 */
package com.lorrolia.ybsway.ui.map

import androidx.compose.runtime.MutableState

internal class RouteDetailHomeAction(
    private val selectedTab: MutableState<MainTab>,
    private val backStack: MutableState<List<String>>,
    private val focusedStopId: MutableState<Int?>,
    private val focusedYpsId: MutableState<Int?>,
) : () -> Unit {
    override fun invoke() {
        goHome(selectedTab, backStack, focusedStopId, focusedYpsId)
    }
}
