package com.lorrolia.ybsway.ui.map

import androidx.compose.runtime.MutableState

internal class GoHomeAction(
    private val selectedTab: MutableState<MainTab>,
    private val backStack: MutableState<List<String>>,
    private val focusedStopId: MutableState<Int>,
    private val focusedYpsId: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        // goHome takes selectedTab before backStack, the reverse of goBack's parameter order.
        goHome(selectedTab, backStack, focusedStopId, focusedYpsId)
    }
}
