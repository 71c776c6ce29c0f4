/*
 * A no-argument callback that calls goHome with the selectedTab, backStack, focusedStopId and
 * focusedYpsId holders bound at construction.
 */
package com.lorrolia.ybsway.ui.map

import androidx.compose.runtime.MutableState

internal class MapHomeAction(
    private val selectedTab: MutableState<MainTab>,
    private val backStack: MutableState<List<String>>,
    private val focusedStopId: MutableState<Int?>,
    private val focusedYpsId: MutableState<Int?>,
) : () -> Unit {
    override fun invoke() {
        goHome(selectedTab, backStack, focusedStopId, focusedYpsId)
    }
}
