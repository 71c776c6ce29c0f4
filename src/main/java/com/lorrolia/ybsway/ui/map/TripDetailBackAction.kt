/*
 * A no-argument callback that delegates to goBack, passing backStack first, then selectedTab,
 * focusedStopId and focusedYpsId, matching the constructor's order.
 */
package com.lorrolia.ybsway.ui.map

import androidx.compose.runtime.MutableState

internal class TripDetailBackAction(
    private val backStack: MutableState<List<String>>,
    private val selectedTab: MutableState<MainTab>,
    private val focusedStopId: MutableState<Int?>,
    private val focusedYpsId: MutableState<Int?>,
) : () -> Unit {
    override fun invoke() {
        goBack(backStack, selectedTab, focusedStopId, focusedYpsId)
    }
}
